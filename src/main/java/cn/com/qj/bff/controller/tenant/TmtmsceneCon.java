/*
 * Serves JSON endpoints that create, read, update, delete and page through tenant-selected scene
 * records (TmTmsceneDomain) and their API and proapp link rows. Most endpoints stamp the request
 * tenant and delegate to TmTmsceneService. The richer save paths work in a set order: resolve the
 * target tenant from assemdataTenantParam, fill member and user fields from the session, derive a
 * domain into the scene's JSON config, copy scene-level proapp templates into link rows through
 * saveProappCommon, and only then save the scene. Listing endpoints merge scene definitions from
 * TmSceneService with the tenant's opened scenes, and proapp endpoints join environment rows with
 * proapp definitions from TmProappService. Further endpoints build a one-line paid order through
 * OcService and handle renewal, enable or disable, renewal type, and hardware code activation and
 * heartbeat.
 */
package cn.com.qj.bff.controller.tenant;

import cn.com.qj.bff.common.enumc.ResultCodeEnum;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.core.util.HtmlUtil;
import cn.com.qj.bff.domain.oc.OcContractGoodsDomain;
import cn.com.qj.bff.domain.oc.OrderDomain;
import cn.com.qj.bff.domain.oc.PackageDomain;
import cn.com.qj.bff.domain.oc.TypeBean;
import cn.com.qj.bff.domain.tm.TmProappEnvReDomain;
import cn.com.qj.bff.domain.tm.TmProappReDomain;
import cn.com.qj.bff.domain.tm.TmSceneProappDomain;
import cn.com.qj.bff.domain.tm.TmSceneProappReDomain;
import cn.com.qj.bff.domain.tm.TmSceneReDomain;
import cn.com.qj.bff.domain.tm.TmScenesDomain;
import cn.com.qj.bff.domain.tm.TmScenetagtypeValueReDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneApiDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneApiReDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneProappDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneProappReDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneReDomain;
import cn.com.qj.bff.service.oc.OcService;
import cn.com.qj.bff.service.tm.TmProappService;
import cn.com.qj.bff.service.tm.TmSceneService;
import cn.com.qj.bff.service.tm.TmTenantService;
import cn.com.qj.bff.service.tm.TmTmsceneService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.esb.core.cache.dis.DisUtil;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.DateUtil;
import com.yqbsoft.laser.service.tool.util.DateUtils;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *  TmTmsceneCon 描述: 租户已选择场景 
 *  
 * 
 */
@Controller
@RequestMapping(value = "/web/tm/Tmtmscene", name = "租户选择场景")
public class TmtmsceneCon extends SpringmvcController {
	/**
	 * Prefix for every log key written here, such as CODE + ".saveTmtmscene".
	 */
	private static String CODE = "tm.Tmtmscene.con";
	 /**
	  * Main store for scene records, their API rows and their proapp link rows. Almost every
	  * endpoint ends in one of its calls.
	  */
	 @Autowired
	 private TmTmsceneService tmTmsceneService;
	 /**
	  * Used only by saveOrder, both to read order settings and to create the order.
	  */
	 @Autowired
	 private OcService ocService;
	 @Autowired
	 private TmTenantService tmTenantService;
	 /**
	  * Source of scene definitions, scene-proapp templates and tag values. Nothing is written back
	  * through it here.
	  */
	 @Autowired
	 private TmSceneService tmSceneService;
		/**
		 * Reads proapp environment pages and proapp definitions for the site-domain endpoint and
		 * setProappOfEnvResult.
		 */
		@Autowired
		private TmProappService tmProappService;
	    /**
	     * Supplies this controller's context name to the SpringmvcController base.
	     */
	    @Override
	    protected String getContext() {
	        return "Tmtmscene";
	     }
	
	
    /**
     * 添加租户选择场景
     * @param tmTmsceneDomain
     * @return
     */
    @RequestMapping(value = "saveTmtmscene.json", name = "增加租户选择场景")
    @ResponseBody
    public HtmlJsonReBean saveTmtmscene(HttpServletRequest request, TmTmsceneDomain tmTmsceneDomain) {
	    // Only a null binding is rejected here. Field checks are left to saveTmscene.
	    if (null == tmTmsceneDomain) {
	    	logger.error(CODE + ".saveTmtmscene", "param is null");
	        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	    }
	    // The tenant always comes from the request, replacing any tenantCode bound from the form.
	    tmTmsceneDomain.setTenantCode(getTenantCode(request));
	    return tmTmsceneService.saveTmscene(tmTmsceneDomain);
    }

    
    /**
     * Shared body of saveTmsceneForPlat. The scene arrives as one JSON string rather than form
     * fields. It is parsed with the non-default binder, stamped with the request tenant and saved.
     * A null string returns the "null" error bean.
     */
    private HtmlJsonReBean saveTmsceneCommon(HttpServletRequest request , String paramStr) {
        if (null == paramStr) {
        	logger.error(CODE + ".saveTmsceneForPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        
        TmTmsceneDomain tmTmsceneDomain = JsonUtil.buildNonDefaultBinder().getJsonToObject(paramStr,TmTmsceneDomain.class) ;
        tmTmsceneDomain.setTenantCode(getTenantCode(request));
        return tmTmsceneService.saveTmscene(tmTmsceneDomain);
}
    
    @RequestMapping(value = "saveTmsceneForPlat.json", name = "增加租户选择场景给平台")
    @ResponseBody
    public HtmlJsonReBean saveTmsceneForPlat(HttpServletRequest request , String paramStr) {
    	// Plain JSON-string save under the request tenant, without the tenant resolution, domain
    	// and link-row steps of saveTmsceneForPlatSc.
    	return saveTmsceneCommon(request , paramStr);
    } 
    
    @RequestMapping(value = "saveTmsceneForPlatSc.json", name = "增加租户选择场景给星云")
    @ResponseBody
    public HtmlJsonReBean saveTmsceneForPlatSc(HttpServletRequest request, String paramStr) {
        // Tenant resolution order: first the dataTenant value from assemdataTenantParam. If that
        // is blank, the request tenant is used, unless it equals the fixed code written to
        // tenantCode below. In that case tenantCode stays blank and the call is rejected as
        // "tenant not opened".
        Map<String, Object> sceneParam = assemdataTenantParam(request);
        logger.error( CODE + ".sceneParam=====" + JsonUtil.buildNonDefaultBinder().toJson(sceneParam));
        if (null == sceneParam) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户数据错误!");
        }
        String tenantCode = (String) sceneParam.get("dataTenant");
        
        if(StringUtils.isBlank(tenantCode)){
			if(!getTenantCode(request).equals("00000000")){
				tenantCode =getTenantCode(request);
			}
        }
        
        if (null == paramStr || StringUtils.isEmpty(tenantCode)) {
            logger.error( CODE + ".saveTmsceneForPlat", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误-租户未开通");
        }
        logger.error(CODE + ".paramStr=========" + paramStr, "paramStr参数打印");
        // The JSON must parse to an object and the request must carry user info. Both are needed
        // because user info is read again below for the member fields.
        TmTmsceneDomain tmTmsceneDomain = JsonUtil.buildNonDefaultBinder().getJsonToObject(paramStr,TmTmsceneDomain.class) ;
        if (null == tmTmsceneDomain||null==getUserInfo(request)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "json格式错误!");
        }
        String userInfoCode = getUserInfo(request).getUserInfoCode();
        String memberName = getUserInfo(request).getUserName();
        String userCode = getUserSession(request).getUserCode();
        String userName = getUserSession(request).getUserName();
        // The record is stored under the fixed tenant code, while the resolved tenant goes into
        // tmsceneTenant. tmsceneTenant is the field the ForSc queries filter on.
        tmTmsceneDomain.setTenantCode("00000000");
        tmTmsceneDomain.setTmsceneTenant(tenantCode);
        // Member code and name come from the user info; user code and name come from the session.
        tmTmsceneDomain.setMemberCode(userInfoCode);
        tmTmsceneDomain.setMemberName(memberName);
        tmTmsceneDomain.setUserCode(userCode);
        tmTmsceneDomain.setUserName(userName);
        // A tmsceneCode sent by the caller is kept; otherwise getNo draws one keyed by the
        // resolved tenant. The code must be set here because saveProappCommon copies it into every
        // link row before the scene itself is saved.
        if(StringUtils.isBlank(tmTmsceneDomain.getTmsceneCode())){
        	tmTmsceneDomain.setTmsceneCode(getNo(null,"TmTmscene","tmTmscene",tenantCode));
        }
        // Only "op" scenes get a domain in their config and proapp link rows. Other scene types
        // are saved as sent.
        if("op".equals(tmTmsceneDomain.getSceneType())){
            String tmsceneConf = tmTmsceneDomain.getTmsceneConf();
            // tmsceneConf must be a JSON object with string values. The map is edited and then
            // serialised back into the record below.
            Map<String, String>    tmsceneConfMap  =  JsonUtil.buildNormalBinder().getJsonToMap(tmsceneConf,String.class,String.class);
            String domain = tmsceneConfMap.get("domain");
            logger.error(CODE + ".domain." + domain, ":获取前端传过来的domain" );
            // A non-blank domain sent by the client is kept unchanged.
            if(domain!=null && !StringUtils.isBlank(domain)){
            	tmsceneConfMap.put("domain", domain);
            }else{
            	// Otherwise the domain is the tenant code plus the server name from its first dot
            	// onward. Example: tenant "t01" and server name "a.b.c" give "t01.b.c"; a name
            	// with no dot, "host", gives "t01.host". A blank server name ends the request with
            	// a null body.
            	String serverName = request.getServerName();
                if (StringUtils.isBlank(serverName)){
            		logger.error(CODE + ".serverName", ":获取域名为空" );
                	return null;
                }
                String address = serverName.contains(".") ? serverName.substring(serverName.indexOf(".")) : "." + serverName;
                tmsceneConfMap.put("domain", tenantCode+address);
                logger.error(CODE + ".domain." + tmsceneConfMap.get("domain"), ":修改之后的domain" );
                String domainStr = tmsceneConfMap.get("domain");
                // When the derived domain contains one fixed substring, that host suffix is
                // replaced with another. Domains sent by the client skip this step.
                if(domainStr.contains("jdcloud")){
                	domainStr = domainStr.replace("jdcloud.com", "tenantcloud.example");
                	tmsceneConfMap.put("domain", domainStr);
                }
            }
            tmTmsceneDomain.setTmsceneConf(JsonUtil.buildNormalBinder().toJson(tmsceneConfMap));
            // Filters for the scene-proapp template query: the request params plus ordering, fuzzy
            // matching, proappSort "0" and, when present, the scene's sceneroleCode.
            Map<String, Object> sortParam = assemMapParam(request);
     	    if (null != sortParam) {
     	    	sortParam.put("order", true);
                sortParam.put("fuzzy", true);
          		sortParam.put("proappSort", "0");
          		if(null!=tmTmsceneDomain.getSceneroleCode()){
          			sortParam.put("sceneroleCode", tmTmsceneDomain.getSceneroleCode());
          		}
     	    }
     	    // The same filter map is used for two passes, first with proappSort "0" and then "1",
     	    // so templates of both sorts get link rows. The second pass keeps every other filter
     	    // from the first.
     	    saveProappCommon(tmTmsceneDomain,sortParam);
     	    sortParam.put("proappSort", "1");
     	    saveProappCommon(tmTmsceneDomain,sortParam);
        }
        // The scene record is saved only after its link rows have been written.
        return tmTmsceneService.saveTmsceneSc(tmTmsceneDomain);
}
    
	/**
	 * Copies each scene-proapp template matched by sortParam into a new TmTmsceneProappDomain.
	 * Each copy is tied to the scene's tmsceneCode, set to the fixed tenant code and saved with
	 * its own call. A null or empty page saves nothing. Each save result is discarded, so later
	 * rows are still attempted after one fails.
	 */
	private void saveProappCommon(TmTmsceneDomain tmTmsceneDomain,Map<String, Object> sortParam) {
		
		SupQueryResult<TmSceneProappReDomain> sceneProappResult = tmSceneService.querySceneProappPage(sortParam);
 	    if(null!=sceneProappResult){
 	    	if(ListUtil.isNotEmpty(sceneProappResult.getList())){
 	    		for (TmSceneProappDomain tmSceneProappDomain : sceneProappResult.getList()) {
 	    			TmTmsceneProappDomain	tmTmsceneProappDomain = new  TmTmsceneProappDomain();
 	    			tmTmsceneProappDomain.setSceneProappCode(tmSceneProappDomain.getSceneProappCode());
 	    			tmTmsceneProappDomain.setSceneroleCode(tmSceneProappDomain.getSceneroleCode());
 	    			tmTmsceneProappDomain.setSceneroleName(tmSceneProappDomain.getSceneroleName());
 	    			tmTmsceneProappDomain.setProappCode(tmSceneProappDomain.getProappCode());
 	    			tmTmsceneProappDomain.setProappName(tmSceneProappDomain.getProappName());
 	    			tmTmsceneProappDomain.setTmsceneCode(tmTmsceneDomain.getTmsceneCode());
 	    			tmTmsceneProappDomain.setProappSort(tmSceneProappDomain.getProappSort());
 	    			tmTmsceneProappDomain.setTenantCode("00000000");
 	    			
 	    			if(null!=tmTmsceneProappDomain){
 	    				// The new row is added to the scene's own link list only when that list
 	    				// already has entries.
 	    				if(ListUtil.isNotEmpty(tmTmsceneDomain.getTmTmsceneProappDomainList())){
 	    					tmTmsceneDomain.getTmTmsceneProappDomainList().add(tmTmsceneProappDomain);
 	    				}
 	    				tmTmsceneService.saveTmtmsceneproapp(tmTmsceneProappDomain);
 	    			}
				}
 	    	}
 	    }
		
	}

	/**
	 * Shared lookup for getTmscene and getTmsceneForSc. A blank id returns a null body instead of
	 * an error bean; otherwise the stored record is returned.
	 */
	private TmTmsceneReDomain getTmsceneCommon(Integer tmsceneId) {
			    if (StringUtils.isBlank(tmsceneId)) {
			    	logger.error(CODE + ".getTmscene", "param is null");
			        return null;
			    }
			    return tmTmsceneService.getTmscene(tmsceneId);
	}

    /**
     * 获取租户选择场景信息
     * @param tmsceneId
     * @return
     */
    @RequestMapping(value = "getTmscene.json", name = "获取租户选择场景信息")
    @ResponseBody
    public TmTmsceneReDomain getTmscene(Integer tmsceneId) {
    	// Same lookup as getTmsceneForSc. Both routes share getTmsceneCommon.
    	return getTmsceneCommon(tmsceneId);
    }
    
    
    @RequestMapping(value = "getTmsceneForSc.json", name = "获取指定应用信息")
    @ResponseBody
    public TmTmsceneReDomain getTmsceneForSc(Integer tmsceneId) {
    	return getTmsceneCommon(tmsceneId);
}


    /**
     * 更新租户选择场景
     * @param tmTmsceneDomain
     * @return
     */
    @RequestMapping(value = "updateTmscene.json", name = "更新租户选择场景")
    @ResponseBody
    public HtmlJsonReBean updateTmscene(HttpServletRequest request,TmTmsceneDomain tmTmsceneDomain) {
		    if (null == tmTmsceneDomain) {
		    	logger.error(CODE + ".updateTmscene", "param is null");
		        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		    }
		
		    // Any tenantCode in the form is replaced by the request tenant before the update is
		    // passed on.
		    tmTmsceneDomain.setTenantCode(getTenantCode(request));
		    return tmTmsceneService.updateTmscene(tmTmsceneDomain);
    }
    
    
    /**
     * 更新租户选择场景
     * @param tmTmsceneDomain
     * @return
     */
    @RequestMapping(value = "updateTmsceneToNow.json", name = "更新租户选择场景")
    @ResponseBody
    public HtmlJsonReBean updateTmsceneToNow(HttpServletRequest request,TmTmsceneDomain tmTmsceneDomain) {
		    // Same steps as updateTmscene, including its log key, under a separate URL.
		    if (null == tmTmsceneDomain) {
		    	logger.error(CODE + ".updateTmscene", "param is null");
		        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		    }
		
		    tmTmsceneDomain.setTenantCode(getTenantCode(request));
		    return tmTmsceneService.updateTmscene(tmTmsceneDomain);
    }
    
    
            /**
             * 删除租户选择场景
             * @param tmsceneId
             * @return
             */
            @RequestMapping(value = "deleteTmscene.json", name = "删除租户选择场景")
            @ResponseBody
            public HtmlJsonReBean deleteTmscene(Integer tmsceneId) {
                    // A blank id returns the "null" error bean. Otherwise the service result is
                    // returned as is.
                    if (StringUtils.isBlank(tmsceneId)) {
                    	logger.error(CODE + ".deleteTmscene", "param is null");
                        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
                    }

                    return tmTmsceneService.deleteTmscene(tmsceneId);
            }
            
    /**
     * Sends the request params plus order and fuzzy flags to the scene page query. No tenant scope
     * is added at this level.
     */
    private SupQueryResult<TmTmsceneReDomain> queryTmsceneCommon(HttpServletRequest request) {
	    Map<String, Object> param = assemMapParam(request);
	    if (null != param) {
	    	param.put("order", true);
	        param.put("fuzzy", true);
	    }
	    return tmTmsceneService.queryTmscenePage(param);
    }

	   /**
       * 查询租户选择场景分页列表
       * @param request
       * @return
       */
      @RequestMapping(value = "queryTmscenePage.json", name = "查询租户选择场景分页列表")
      @ResponseBody
      public SupQueryResult<TmTmsceneReDomain> queryTmscenePage(HttpServletRequest request) {
		  // Unscoped page of scene records; see queryTmscenePageForSc for the tenant-scoped
		  // version.
		  return queryTmsceneCommon(request);	
      }
      

    
    /**
     * 根据应用场景查询租户选择场景分页列表给星云
     * @param request
     * @return
     */
    @RequestMapping(value = "queryTmscenePageForSc.json", name = "根据应用场景查询租户选择场景分页列表给星云")
    @ResponseBody
    public SupQueryResult<TmTmsceneReDomain> queryTmscenePageForSc(HttpServletRequest request,String sceneType) {
		        // A missing sceneType returns a null body rather than an error bean.
		        if(StringUtils.isBlank(sceneType)){
                     logger.error(CODE + ".querySceneTreePageForSc.sceneType" );
					 return null;
				}
		        // Unlike the plain page query, this one filters by tmsceneTenant, taken from
		        // dataTenant. A blank dataTenant returns null.
		        Map<String, Object> param = assemdataTenantParam(request);
		        
		        logger.debug(CODE + ".querySceneTreePageForSc", param.toString()+"=======tenantCode:"+param.get("dataTenant"));
		        
		        if(StringUtils.isBlank((String)param.get("dataTenant"))){
					logger.error(CODE + ".querySceneTreePageForSc.tenantCode", param.toString()+"=======tenantCode:"+param.get("dataTenant"));
		        	return null;
				}
		        
		        param.put("tmsceneTenant", param.get("dataTenant"));
			    param.put("order", true);
			    param.put("fuzzy", true);
			    param.put("sceneType", sceneType);
				SupQueryResult<TmTmsceneReDomain> tmTmsceneReDomainSupQueryResult = tmTmsceneService.queryTmscenePage(param);
				// A null or empty page returns null, so callers such as queryScenePage treat it as
				// "no opened scenes".
				if(null==tmTmsceneReDomainSupQueryResult||ListUtil.isEmpty(tmTmsceneReDomainSupQueryResult.getList())){
					logger.error( CODE + ".querySceneTreePageForSc.tmTmsceneReDomainSupQueryResult" );
					return null;
				}
				List<TmTmsceneReDomain> list = tmTmsceneReDomainSupQueryResult.getList();
				List<TmTmsceneReDomain> newList = new ArrayList<>();
				// Rows are grouped by sceneCode and newList is rebuilt group by group. The
				// returned order therefore follows the grouping map's key order, not the page
				// order, while the page totals stay as the service returned them.
				Map<String, List<TmTmsceneReDomain>> sceneCodeMap = list.stream().collect(Collectors.groupingBy(TmTmsceneDomain::getSceneCode));
				for(String sceneCode:sceneCodeMap.keySet()){
					// Each group's scene definition is read under the fixed tenant code. If any
					// one definition is missing, the whole call returns null.
					TmSceneReDomain tmSceneReDomain = tmSceneService.getSceneByCode("00000000",sceneCode);
					if(null==tmSceneReDomain){
						logger.error( CODE + ".querySceneTreePageForSc.tmSceneReDomain" , sceneCode);
						return null;
					}
					List<TmTmsceneReDomain> tmTmsceneReDomains = sceneCodeMap.get(sceneCode);
					if(ListUtil.isEmpty(tmTmsceneReDomains)){
						logger.error( CODE + ".querySceneTreePageForSc.tmTmsceneReDomains" , sceneCode);
						return null;
					}
					// lowCode reflects the scene flow: sceneFlow "1" gives lowCode "0", and any
					// other value gives "1". Example: scene A with sceneFlow "1" and two rows
					// returns both rows with lowCode "0".
					if("1".equals(tmSceneReDomain.getSceneFlow())){
						tmTmsceneReDomains.forEach(tmTmsceneReDomain -> tmTmsceneReDomain.setLowCode("0"));
						newList.addAll(tmTmsceneReDomains);
					}else{
						tmTmsceneReDomains.forEach(tmTmsceneReDomain -> tmTmsceneReDomain.setLowCode("1"));
						newList.addAll(tmTmsceneReDomains);
					}
				}
				 tmTmsceneReDomainSupQueryResult.setList(newList);
				return tmTmsceneReDomainSupQueryResult;
	}
    
    
    @RequestMapping(value = "queryTmsceneByProappForSc.json", name = "根据产品查询租户选择场景分页列表给星云")
    @ResponseBody
    public SupQueryResult<TmTmsceneReDomain> queryTmsceneByProappForSc(HttpServletRequest request,String sceneType,String sceneroleCode) {
    	// Uses the same tenant scoping as queryTmscenePageForSc and adds sceneroleCode, which may
    	// be null, but skips the lowCode step. A blank sceneType or a missing dataTenant returns
    	// null.
    	if(StringUtils.isBlank(sceneType)){
 					return null;
 				}
 		        Map<String, Object> param = assemdataTenantParam(request);
 		        logger.error(CODE+ ".querySceneTreePageForSc", param.toString());
 		        String tenantCode = (String) param.get("dataTenant");
 				 if(null!=tenantCode){
 						
 					    param.put("tmsceneTenant", tenantCode);
 					    param.put("order", true);
 					    param.put("fuzzy", true);
 					    param.put("sceneroleCode", sceneroleCode);
 					    param.put("sceneType", sceneType);
 						return tmTmsceneService.queryTmscenePage(param);
 					 }
 			      
 				return null;
	}

    
    
    /**
     * 更新租户选择场景状态
     * @param tmsceneId
     * @return
     */
    @RequestMapping(value = "updateTmsceneState.json", name = "更新租户选择场景状态")
    @ResponseBody
    public HtmlJsonReBean updateTmsceneState(String tmsceneId,Integer dataState,Integer oldDataState) {
            // The id arrives as text and is converted with Integer.valueOf, which throws
            // NumberFormatException for non-numeric input.
            if (StringUtils.isBlank(tmsceneId)) {
            	logger.error(CODE + ".updateTmsceneState", "param is null");
                return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
            }

            // Both the target state and the old state are passed to the service without checks
            // here.
            return tmTmsceneService.updateTmsceneState(Integer.valueOf(tmsceneId), dataState, oldDataState);
    }
    
    @RequestMapping(value = "saveTmsceneApi.json", name = "增加租户选择场景Api")
    @ResponseBody
    public HtmlJsonReBean saveTmsceneApi(HttpServletRequest request, TmTmsceneApiDomain tmTmsceneApiDomain) {
	    // Only a null binding is rejected. The API row is then stamped with the request tenant and
	    // saved.
	    if (null == tmTmsceneApiDomain) {
	    	logger.error(CODE + ".saveTmsceneApi", "param is null");
	    	
	        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	    }

	    tmTmsceneApiDomain.setTenantCode(getTenantCode(request));
	    return tmTmsceneService.saveTmsceneApi(tmTmsceneApiDomain);
    }
    
    
    
    @RequestMapping(value = "saveTmtmsceneproapp.json", name = "增加租户选择场景proapp")
    @ResponseBody
    public HtmlJsonReBean saveTmtmsceneproapp(HttpServletRequest request, TmTmsceneProappDomain tmTmsceneProappDomain) {
	    // Saves one proapp link row under the request tenant. saveProappCommon uses the same
	    // service call for the rows it builds, but with the fixed tenant code.
	    if (null == tmTmsceneProappDomain) {
	    	logger.error(CODE + ".saveTmtmsceneproapp", "param is null");
	    	
	        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	    }

	    tmTmsceneProappDomain.setTenantCode(getTenantCode(request));
	    return tmTmsceneService.saveTmtmsceneproapp(tmTmsceneProappDomain);
    }
    
    
	/**
	 * 获取租户选择场景信息
	 * @param tmsceneApiId
	 * @return
	 */
	 @RequestMapping(value = "getTmtmsceneApi.json", name = "获取租户选择场景信息Api")
	 @ResponseBody
	 public TmTmsceneApiReDomain getTmtmsceneApi(Integer tmsceneApiId) {
	        // A blank id returns a null body, not an error bean.
	        if (StringUtils.isBlank(tmsceneApiId)) {
	        	logger.error(CODE + ".getTmtmsceneApi", "param is null");
	            return null;
	        }

	        return tmTmsceneService.getTmsceneApi(tmsceneApiId);
	  }

	  /**
	   * 更新租户选择场景
	   * @param tmTmsceneApiDomain
	   * @return
	   */
	  @RequestMapping(value = "updateTmtmsceneApi.json", name = "更新租户选择场景Api")
	  @ResponseBody
	  public HtmlJsonReBean updateTmtmsceneApi(HttpServletRequest request,TmTmsceneApiDomain tmTmsceneApiDomain) {
	  		    // The request tenant replaces any tenantCode bound from the form before the
	  		    // update.
	  		    if (null == tmTmsceneApiDomain) {
	  		    	logger.error(CODE + ".updateTmtmsceneApi", "param is null");
	  		        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	  		    }
	  		
	  		    tmTmsceneApiDomain.setTenantCode(getTenantCode(request));
	  		    return tmTmsceneService.updateTmsceneApi(tmTmsceneApiDomain);
	      }

	      /**
	       * 删除租户选择场景
	       * @param tmsceneApiId
	       * @return
	       */
	      @RequestMapping(value = "deleteTmtmsceneApi.json", name = "删除租户选择场景Api")
	      @ResponseBody
	      public HtmlJsonReBean deleteTmtmsceneApi(Integer tmsceneApiId) {
	              // A blank id returns the "null" error bean; otherwise the service's delete
	              // result is returned.
	              if (StringUtils.isBlank(tmsceneApiId)) {
	              	logger.error(CODE + ".deleteTmtmsceneApi", "param is null");
	                  return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	              }

	              return tmTmsceneService.deleteTmsceneApi(tmsceneApiId);
	      }
	      
	      /**
	      * 查询租户选择场景分页列表
	      * @param request
	      * @return
	      */
	     @RequestMapping(value = "queryTmsceneApiPage.json", name = "查询租户选择场景Api分页列表")
	     @ResponseBody
	     public SupQueryResult<TmTmsceneApiReDomain> queryTmsceneApiPage(HttpServletRequest request) {
	   		    // Request params plus order and fuzzy flags are passed to the API page query with
	   		    // no tenant filter added.
	   		    Map<String, Object> param = assemMapParam(request);
	   		    if (null != param) {
	   		    	param.put("order", true);
	   		        param.put("fuzzy", true);
	   		    }
	   		    return tmTmsceneService.queryTmsceneApiPage(param);	
	     }
	      
		/**
		 * 获取租户选择场景信息
		 * @param tmsceneProappId
		 * @return
		 */
		 @RequestMapping(value = "getTmtmsceneProapp.json", name = "获取租户选择场景信息Proapp")
		 @ResponseBody
		 public TmTmsceneProappReDomain getTmtmsceneProapp(Integer tmsceneProappId) {
		        // A blank id returns a null body; otherwise the stored proapp link row is
		        // returned.
		        if (StringUtils.isBlank(tmsceneProappId)) {
		        	logger.error(CODE + ".getTmtmsceneProapp", "param is null");
		            return null;
		        }
		
		        return tmTmsceneService.getTmtmsceneproapp(tmsceneProappId);
		  }
		
		  /**
		   * 更新租户选择场景
		   * @param tmTmsceneProappDomain
		   * @return
		   */
		  @RequestMapping(value = "updateTmtmsceneProapp.json", name = "更新租户选择场景Proapp")
		  @ResponseBody
		  public HtmlJsonReBean updateTmtmsceneProapp(HttpServletRequest request,TmTmsceneProappDomain tmTmsceneProappDomain) {
		  		    if (null == tmTmsceneProappDomain) {
		  		    	logger.error(CODE + ".updateTmtmsceneProapp", "param is null");
		  		        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		  		    }
		  		
		  		    // The request tenant replaces the form's tenantCode before the update.
		  		    tmTmsceneProappDomain.setTenantCode(getTenantCode(request));
		  		    return tmTmsceneService.updateTmtmsceneproapp(tmTmsceneProappDomain);
		      }
		
		      /**
		       * 删除租户选择场景
		       * @param tmsceneProappId
		       * @return
		       */
		      @RequestMapping(value = "deleteTmtmsceneProapp.json", name = "删除租户选择场景Proapp")
		      @ResponseBody
		      public HtmlJsonReBean deleteTmtmsceneProapp(Integer tmsceneProappId) {
		              // A blank id returns the "null" error bean; otherwise the delete result is
		              // returned.
		              if (StringUtils.isBlank(tmsceneProappId)) {
		              	logger.error(CODE + ".deleteTmtmsceneProapp", "param is null");
		                  return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
		              }
		
		              return tmTmsceneService.deleteTmtmsceneproapp(tmsceneProappId);
		      }
		      
			/**
			 * Request params plus order and fuzzy flags are passed to the proapp link page query.
			 * It is shared by queryTmsceneProappPage.
			 */
			private SupQueryResult<TmTmsceneProappReDomain> queryTmsceneProappPageCommon(HttpServletRequest request) {
				Map<String, Object> param = assemMapParam(request);
				if (null != param) {
					param.put("order", true);
					param.put("fuzzy", true);
				}
				return tmTmsceneService.queryTmtmsceneproappPage(param);
			}

		      /**
		      * 查询租户选择场景分页列表
		      * @param request
		      * @return
		      */
		     @RequestMapping(value = "queryTmsceneProappPage.json", name = "查询租户选择场景Proapp分页列表")
		     @ResponseBody
		     public SupQueryResult<TmTmsceneProappReDomain> queryTmsceneProappPage(HttpServletRequest request) {
		    	 return queryTmsceneProappPageCommon(request);
		     }
		     
		     
			 /**
		     * 查询全部场景中已开通的场景定义分页列表
		     * @param request
		     * @return
		     */
		     @RequestMapping(value = "querySceneSelectPage.json", name = "查询全部场景中已开通的场景定义分页列表")
		     @ResponseBody
		     public SupQueryResult<TmSceneReDomain> queryScenePage(HttpServletRequest request) {
		    	 // orderStr sorts the scene definitions by SCENE_ORDER in ascending order.
		    	 Map<String, Object> param = assemMapParam(request);
		    	 if (null != param) {
		    		 param.put("order", true);
		    		 param.put("fuzzy", true);
		    		 param.put("orderStr","SCENE_ORDER asc");
		          }
		    	 // Acts as a set of the scene codes the current tenant has opened; keys and values
		    	 // are the same code.
		    	 Map<String, String> mapStr = new HashMap<>();
		    	 logger.info(CODE + ".queryScenePage", param.toString());
		    	 SupQueryResult<TmSceneReDomain> tmSceneReDomainList = tmSceneService.queryScenePage(param);
		    	 if(ListUtil.isNotEmpty(tmSceneReDomainList.getList())){
		    		 // Reuses queryTmscenePageForSc with "op", so "opened" means the tenant has
		    		 // op-type scene records. A null result there leaves the set empty and every
		    		 // definition gets flag 0.
		    		 SupQueryResult<TmTmsceneReDomain>  tmsceneReDomainSupQueryResult = queryTmscenePageForSc(request,"op"); 
		    		 if(null!=tmsceneReDomainSupQueryResult && ListUtil.isNotEmpty(tmsceneReDomainSupQueryResult.getList())){
		    			 for (TmTmsceneReDomain tmTmsceneReDomain : tmsceneReDomainSupQueryResult.getList()) {
		    				 mapStr.put(tmTmsceneReDomain.getSceneCode(), tmTmsceneReDomain.getSceneCode());
						}
		    		 }
		    		 // dataStateStr marks each definition: 1 when its code is in the opened set, 0
		    		 // otherwise. Example: definitions A and B with opened set {A} give A=1 and
		    		 // B=0.
		    		 for (TmSceneReDomain tmSceneReDomain : tmSceneReDomainList.getList()) {
		    			 String sceneCode = mapStr.get(tmSceneReDomain.getSceneCode());
		    			 if(StringUtils.isNotBlank(sceneCode)){
		    				 tmSceneReDomain.setDataStateStr(1);
		    			 }else{
		    				 tmSceneReDomain.setDataStateStr(0);
		    			 }
					}
		    	 }
		    	 
		    	 return tmSceneReDomainList;
		     }
		    
		     
		     /**
			    * 查询全部场景中已开通的场景定义分页列表[添加返回字段标签和场景]
			    * @param request
			    * @return
			    */
			    @RequestMapping(value = "queryNewSceneSelectPage.json", name = "查询全部场景中已开通的场景定义分页列表[添加返回字段标签和场景]")
			    @ResponseBody
			    public SupQueryResult<TmScenesDomain> queryNewSceneSelectPage(HttpServletRequest request) {
			   	 // Same opened-scene marking as queryScenePage, but over scenes with their tags
			   	 // from querySceneAndTagPage.
			   	 Map<String, Object> param = assemMapParam(request);
			   	 if (null != param) {
			   		 param.put("order", true);
			   		 param.put("fuzzy", true);
			   		 param.put("orderStr","SCENE_ORDER asc");
			         }
			   	 Map<String, String> mapStr = new HashMap<>();
			   	 logger.info(CODE + ".queryScenePage", param.toString());
			   	 SupQueryResult<TmScenesDomain> tmSceneReDomainList = tmSceneService.querySceneAndTagPage(param);
			   	 if(ListUtil.isNotEmpty(tmSceneReDomainList.getList())){
			   		 SupQueryResult<TmTmsceneReDomain>  tmsceneReDomainSupQueryResult = queryTmscenePageForSc(request,"op");
			   		 if(null!=tmsceneReDomainSupQueryResult && ListUtil.isNotEmpty(tmsceneReDomainSupQueryResult.getList())){
			   			 for (TmTmsceneReDomain tmTmsceneReDomain : tmsceneReDomainSupQueryResult.getList()) {
			   				 mapStr.put(tmTmsceneReDomain.getSceneCode(), tmTmsceneReDomain.getSceneCode());
						}
			   		 }
			   		 // Each scene-with-tags row is marked 1 when its code is among the tenant's op
			   		 // scenes, otherwise 0.
			   		 for (TmScenesDomain tmSceneReDomain : tmSceneReDomainList.getList()) {
			   			 String sceneCode = mapStr.get(tmSceneReDomain.getSceneCode());
			   			 if(StringUtils.isNotBlank(sceneCode)){
			   				 tmSceneReDomain.setDataStateStr(1);
			   			 }else{
			   				 tmSceneReDomain.setDataStateStr(0);
			   			 }
					}
			   	 }
			   	 
			   	 return tmSceneReDomainList;
			    }


		     
		     @RequestMapping(value = "queryTmsceneProappPageForSc.json", name = "根据场景查站点域名给星云")
		    @ResponseBody
		     public SupQueryResult<TmProappEnvReDomain> queryTmsceneProappPageForSc(HttpServletRequest request,@RequestParam(required = false )String tmsceneCode,@RequestParam(required = false )String proappSort) {
		    	 // Works in two modes. With a tmsceneCode, environments are collected per proapp
		    	 // linked to that scene; without one, the environment page is queried directly
		    	 // with the tenant-scoped request params. In both modes the proapp definitions are
		    	 // attached before the result is returned. A null param map returns null.
		    	 Map<String, Object> channelParam = assemdataTenantParam(request);
		    	 if(null==channelParam){
		    		 return null;
		    	 }
		    	 String tenantCode = (String) channelParam.get("dataTenant");
		    	 if(StringUtils.isNotBlank(tenantCode)){
		    		 channelParam.put("order", true);
		    		 channelParam.put("fuzzy", true);
		    		 // The proappSort filter only affects the direct query mode; siteParam never
		    		 // carries it.
		    		 if(StringUtils.isNotBlank(proappSort)){
		    			 channelParam.put("proappSort", proappSort);
		    		 }
		    		 channelParam.put("tenantCode", tenantCode);
		    	 }
		    	 SupQueryResult<TmProappEnvReDomain> tmProappEnvResult = new SupQueryResult<>();
		    	 // siteParam is reused through the loop. tmsceneCode stays set from the link
		    	 // query, while proappCode, memberCode and tenantCode are overwritten for each
		    	 // link.
		    	 Map<String, Object> siteParam = new HashMap<>();
		    	 if(StringUtils.isNotBlank(tmsceneCode)){
		    		 siteParam.put("tmsceneCode", tmsceneCode);
		    		 SupQueryResult<TmTmsceneProappReDomain> tmTmsceneProappResult = tmTmsceneService.queryTmtmsceneproappPage(siteParam);
		    		 if(ListUtil.isNotEmpty(tmTmsceneProappResult.getList())){
		    			 for (TmTmsceneProappReDomain tmTmsceneProapp : tmTmsceneProappResult.getList()) {
							siteParam.put("proappCode", tmTmsceneProapp.getProappCode());
							siteParam.put("memberCode", String.valueOf(channelParam.get("memberCode")));
							siteParam.put("tenantCode", tenantCode);
							SupQueryResult<TmProappEnvReDomain> proappEnvResult = tmProappService.queryProappEnvPage(siteParam);
							if(ListUtil.isNotEmpty(proappEnvResult.getList())){
								// Only the first environment row per linked proapp is kept. The
								// result therefore holds at most one row per link and carries no
								// page totals of its own.
								tmProappEnvResult.getList().add(proappEnvResult.getList().get(0));
							}
						}
		    		 }
		    		 setProappOfEnvResult(request, tmProappEnvResult);
		    		return tmProappEnvResult;
		    	 }
		    	 // Without a tmsceneCode, the service's environment page is returned as it is,
		    	 // only enriched with definitions.
		    	 tmProappEnvResult = tmProappService.queryProappEnvPage(channelParam);
		    	setProappOfEnvResult(request, tmProappEnvResult);
		    	return tmProappEnvResult;
			    	 
		     }
		     
		     
			/**
			 * Attaches to each environment row the proapp definition found by its proappCode. The
			 * lookup uses the request tenant, not the dataTenant used for the environment query.
			 * One map is reused with proappCode replaced for each row. An empty list is left
			 * untouched.
			 */
			private void setProappOfEnvResult(HttpServletRequest request, SupQueryResult<TmProappEnvReDomain> tmProappEnvResult) {
				if(ListUtil.isNotEmpty(tmProappEnvResult.getList())){
					Map<String, Object> mapStr = new HashMap<>();
					mapStr.put("tenantCode", getTenantCode(request));
		    		 for (TmProappEnvReDomain tmProappEnvReDomain : tmProappEnvResult.getList()) {
						mapStr.put("proappCode", tmProappEnvReDomain.getProappCode());
						TmProappReDomain tmProappReDomain = tmProappService.getProappByCode(mapStr);
						tmProappEnvReDomain.setTmProappReDomain(tmProappReDomain);
					}
		    	 }
			}
		     
		     
		     
		    /**
		     * 根据当前用户查目标租户选择场景分页列表给星云
		     * @param request
		     * @return
		     */
		    @RequestMapping(value = "queryTmsceneByUserForSc.json", name = "根据当前用户查目标租户选择场景分页列表给星云")
		    @ResponseBody
		    public SupQueryResult<TmTmsceneReDomain> queryTmsceneByUserForSc(HttpServletRequest request) {
			        // When there is a dataTenant, the query is limited to that tenant's op scenes.
			        // Without one, the request params go to the page query unchanged.
			        Map<String, Object> param = assemdataTenantParam(request);
			        logger.error( CODE + ".queryReScenePageForSc" , param.toString());
			        String tenantCode = (String) param.get("dataTenant");
					 if(null!=param&&null!=tenantCode){
							
						    param.put("tmsceneTenant", tenantCode);
						    param.put("order", true);
						    param.put("fuzzy", true);
						    param.put("sceneType", "op");
						 }
				      
					return tmTmsceneService.queryTmscenePage(param);
	        }
		    
		    
		    /**
		     * 根据当前租户查选择应用分页列表给星云
		     * @param request
		     * @return
		     */
		    @RequestMapping(value = "queryTmsceneByTenaForSc.json", name = "根据当前租户查选择应用分页列表给星云")
		    @ResponseBody
		    public SupQueryResult<TmTmsceneReDomain> queryTmsceneByTenaForSc(HttpServletRequest request) {
		        // Same as queryTmsceneByUserForSc, but limited to "app" scenes of the resolved
		        // tenant.
		        Map<String, Object> param = assemdataTenantParam(request);
		        logger.error( CODE + ".queryReScenePageForSc" , param.toString());
		        String tenantCode = (String) param.get("dataTenant");
				 if(null!=param&&null!=tenantCode){
					    param.put("order", true);
					    param.put("fuzzy", true);
					    param.put("sceneType", "app");
					    param.put("tmsceneTenant", tenantCode);
					 }
			      
				return tmTmsceneService.queryTmscenePage(param);
	        }
    
    
    
    @RequestMapping(value = "saveProductOrder.json", name = "增加住户开通付费场景")
    @ResponseBody
    public HtmlJsonReBean saveProductOrder(HttpServletRequest request, String orderDomainStr) {
	    // Requires the JSON string and a session. The parsed scene is then ordered through
	    // saveOrder, with its tmsceneCode used as both the order's bill code and the goods code.
	    if (null == orderDomainStr) {
	    	logger.error(CODE + ".saveProductOrder", "param is null");
	        return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
	    }
	    UserSession userSession = getUserSession(request);
	    if (null == userSession) {
	    	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "usersession is null");
	    }
	    TmTmsceneDomain tmTmsceneDomain =  JsonUtil.buildNormalBinder().getJsonToObject(orderDomainStr, TmTmsceneDomain.class);
	    if (null == tmTmsceneDomain) {
	    	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "tmTmsceneDomain is null");
	    }
	    tmTmsceneDomain.setTenantCode(getTenantCode(request));
	    assemdataTenantParam(request);
	    // The member code comes from the session's userPcode and the member name from the
	    // session's userName.
	    tmTmsceneDomain.setMemberCode(userSession.getUserPcode());
	    tmTmsceneDomain.setMemberName(userSession.getUserName());
	    return saveOrder(request,tmTmsceneDomain, tmTmsceneDomain.getTmsceneCode());
}
    
    
	
    
	/**
	 * Builds one OrderDomain holding one PackageDomain with one OcContractGoodsDomain line and
	 * submits it through OcService.createOcOrder as contract type "100". When order settings exist
	 * for that type under the scene's tenant, they supply the balance and payment mode. Whatever
	 * createOcOrder returns, including null, is passed back to the caller.
	 */
	private HtmlJsonReBean saveOrder(HttpServletRequest request,TmTmsceneDomain tmTmsceneDomain, String code) {
		if (null == tmTmsceneDomain) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "tmTmsceneDomain1 is   null");
		}
		OrderDomain orderDomain = new OrderDomain();
		// "100" is used both to read the order settings and as the contract type of the order.
		String shoppingType = "100";
		Map<String, Object> map = new HashMap<String, Object>();
		TypeBean typeBean = ocService.getOcSetting(shoppingType, tmTmsceneDomain.getTenantCode());
		if (null != typeBean) {
			orderDomain.setContractBlance(typeBean.getBlance());
			orderDomain.setContractPmode(typeBean.getPmode());
			map.put("contractBlance", typeBean.getBlance());
			map.put("contractPmode", typeBean.getPmode());
		}
		// The channel code and its name come from the request.
		orderDomain.setChannelCode(getNowChannel(request));
		// The order's payment mode follows the scene's deposit type.
		orderDomain.setContractPumode(tmTmsceneDomain.getSceneDeposittype());
		orderDomain.setChannelName(getChannelName(orderDomain.getChannelCode(), request));
		orderDomain.setContractType(shoppingType);
		orderDomain.setGoodsReceiptMem(tmTmsceneDomain.getMemberName()); // 收货人
		orderDomain.setGoodsReceiptPhone("");
		// 订单一对一
		orderDomain.setContractNbillcode(code);
		List<PackageDomain> packageList = new ArrayList<PackageDomain>();
		orderDomain.setPackageList(packageList);
		// 自动续费处理自动续费时间设置的有效期
		if(StringUtils.isNotBlank(tmTmsceneDomain.getEndDate()) ){
			// The effective date is parsed from the first ten characters of endDate as yyyy-MM-dd,
			// so any time part is dropped. A value shorter than ten characters makes substring
			// throw.
			String s=tmTmsceneDomain.getEndDate();
			String dateStr=s.substring(0, 10);
			orderDomain.setContractEffectivedate(DateUtils.getDateToString(dateStr, "yyyy-MM-dd"));
		}
		
		
		// 包装
		PackageDomain packageDomain = new PackageDomain();
		packageList.add(packageDomain);
		// The buyer fields of both the package and the goods line use the tenant member code from
		// the request, as code and as name.
		String memberCode = getTenantMemberCode(request);
		packageDomain.setMemberCode(memberCode);
		packageDomain.setMemberName(memberCode);
		List<OcContractGoodsDomain> contractGoodsList = new ArrayList<OcContractGoodsDomain>();
		packageDomain.setContractGoodsList(contractGoodsList);
		OcContractGoodsDomain ocContractGoodsDomain = new OcContractGoodsDomain();
		contractGoodsList.add(ocContractGoodsDomain);
		// Goods line: app code from the request and type "0". The deposit amount fills inbound
		// money, line money, unit price and price-set price, with quantity 1, so the line total
		// equals one deposit. Example: a deposit of 99.00 gives price 99.00, money 99.00 and count
		// 1.
		ocContractGoodsDomain.setAppmanageIcode(getProappCode(request));
		ocContractGoodsDomain.setContractGoodsGtype("0");
		// 保证金金额
		ocContractGoodsDomain.setContractGoodsInmoney(tmTmsceneDomain.getTmsceneDepositamt());
		ocContractGoodsDomain.setContractGoodsMoney(tmTmsceneDomain.getTmsceneDepositamt());
		ocContractGoodsDomain.setContractGoodsPrice(tmTmsceneDomain.getTmsceneDepositamt());
		ocContractGoodsDomain.setPricesetNprice(tmTmsceneDomain.getTmsceneDepositamt());
		ocContractGoodsDomain.setGoodsCamount(new BigDecimal("1"));
		ocContractGoodsDomain.setGoodsNum(new BigDecimal("1"));
		ocContractGoodsDomain.setGoodsName(tmTmsceneDomain.getSceneName());// 名称
		// The scene code serves as goods code and number and as SKU code and number. The scene
		// name serves as both goods name and SKU name.
		ocContractGoodsDomain.setGoodsNo(code);// 订单单号
		ocContractGoodsDomain.setGoodsCode(code);
		ocContractGoodsDomain.setSkuCode(code);
		ocContractGoodsDomain.setSkuNo(code);
		ocContractGoodsDomain.setSkuName(tmTmsceneDomain.getSceneName());
		// The seller fields take the scene's member code and name.
		ocContractGoodsDomain.setMemberBcode(tmTmsceneDomain.getMemberCode());// 商家code
		ocContractGoodsDomain.setMemberBname(tmTmsceneDomain.getMemberName());// 商家名称
		ocContractGoodsDomain.setMemberCode(memberCode);
		ocContractGoodsDomain.setMemberName(memberCode);

		UserSession userSession = getUserSession(request);
		// Sets the scene's tenant on the session object before that object is passed to
		// createOcOrder.
		userSession.setTenantCode(tmTmsceneDomain.getTenantCode());
		List<OrderDomain> orderDomainList = new ArrayList<>();
		orderDomainList.add(orderDomain);
		map.put("contractType", shoppingType);
		// 调用下单接口
		HtmlJsonReBean htmlJsonReBean = ocService.createOcOrder(orderDomainList, shoppingType, userSession, getProappCode(request), getOauthEnvCode(request), null);
		if (null != htmlJsonReBean && htmlJsonReBean.isSuccess()) {	
			 return htmlJsonReBean;
		}

		return htmlJsonReBean;
	}
	/**
	 * Standalone check that runs the same ten-character cut and yyyy-MM-dd parse as saveOrder and
	 * prints the parsed value.
	 */
	public static void main(String[] args) {
		String s="2026-04-12 13-31-26";
		String dateStr=s.substring(0, 10);
		System.out.println(DateUtils.getDateToString(dateStr, "yyyy-MM-dd"));
		
	}
    
    
	@RequestMapping(value = "updateTmSceneEndDate.json", name = "手动续费产品")
	@ResponseBody
	public HtmlJsonReBean updateTmSceneEndDate(HttpServletRequest request) {
        // Manual renewal: reads tmSceneId, sceneEnd and sceneDepositamt from the request params,
        // checks the end date against now, loads the record, then sets the new end date and
        // deposit amount and updates it.
        Map<String, Object> param = assemMapParam(request);
        String tmSceneId = String.valueOf(param.get("tmSceneId"));
        String sceneEnd = String.valueOf(param.get("sceneEnd"));
        String sceneDepositamt = String.valueOf(param.get("sceneDepositamt"));

        if(StringUtils.isBlank(tmSceneId) || StringUtils.isBlank(sceneEnd) || StringUtils.isBlank(sceneDepositamt)){
        	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数不能为空");
        }
        //过期时间不能小于当前时间
        Date endDate = DateUtil.getDateToString(sceneEnd, "yyyy-MM-dd");
        if(DateUtil.checkMax(new Date(),endDate)){
        	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "有效期结束时间必须大于当前时间");
        }
        //查询续费产品信息
        TmTmsceneReDomain tmScene = tmTmsceneService.getTmscene(Integer.valueOf(tmSceneId));
        if(tmScene == null){
        	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "续费产品不存在！");
        }
        // new BigDecimal throws NumberFormatException when the amount text is not numeric.
        BigDecimal amt = new BigDecimal(sceneDepositamt);
        tmScene.setTmsceneEnd(endDate);
        tmScene.setSceneDepositamt(amt);
        HtmlJsonReBean htmlJsonReBean = tmTmsceneService.updateTmscene(tmScene);
        // The state is changed through updateTmsceneState, with target 2 and old state 0, only
        // after the update succeeds.
        if(htmlJsonReBean.isSuccess()){
        	tmTmsceneService.updateTmsceneState(Integer.valueOf(tmSceneId), 2, 0);
        }
		return htmlJsonReBean;
	}
    
    @RequestMapping(value = "updateTmSceneDisableState.json", name = "启用、禁用产品")
	@ResponseBody
	public HtmlJsonReBean updateTmSceneDisableState(HttpServletRequest request) {
        // Switches a scene between disable states 0 and 1. Any other state text is rejected before
        // Integer.valueOf is called, so only the id conversion can throw on bad input.
        Map<String, Object> param = assemMapParam(request);
        String tmSceneId = String.valueOf(param.get("tmSceneId"));
        String disableState = String.valueOf(param.get("disableState"));

        if(StringUtils.isBlank(tmSceneId) || StringUtils.isBlank(disableState)){
        	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数不能为空");
        }
        //只能是 0 1
        if(!disableState.equals("0") && !disableState.equals("1")){
        	return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "状态只能为0或1");
        }
        // The third argument is passed as null to the service.
        return tmTmsceneService.updateTmsceneDisableState(Integer.valueOf(tmSceneId), Integer.valueOf(disableState),null);
	}
    
    @RequestMapping(value = "queryTmScenePageForBoss.json", name = "查询用户下开通的所有产品")
    @ResponseBody
    public HtmlJsonReBean queryTmScenePageForBoss(HttpServletRequest request) {
    	// Reads the raw request parameters through HtmlUtil.tranMap, not assemMapParam.
    	// userInfoCode is then copied to memberCode and sceneType is fixed to "op".
    	Map<String, Object> resultMap = HtmlUtil.tranMap(request.getParameterMap());
    	 if(resultMap == null){
    		 return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数为空");
    	 }
    	String userInfoCode = String.valueOf(resultMap.get("userInfoCode"));
		if(StringUtils.isBlank(userInfoCode)){
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数为空");
		}
		resultMap.put("memberCode", userInfoCode);
		resultMap.put("sceneType", "op");
		SupQueryResult<TmTmsceneReDomain> result = tmTmsceneService.queryTmscenePage(resultMap);
		// A null page is wrapped as an empty SupQueryResult rather than returned as an error.
		if(result == null){
			return new HtmlJsonReBean(new SupQueryResult());
		}
		return new HtmlJsonReBean(result);
       
    }
    
    
    @RequestMapping(value = "updateTmsceneTtdeposit.json", name = "更改自动续费类型")
    @ResponseBody
    public HtmlJsonReBean updateTmsceneTtdeposit(HttpServletRequest request, Integer tmsceneId,String tmsceneTtdeposit) {
        // Both the id and a non-blank renewal type are required.
        if (null == tmsceneId || StringUtils.isBlank(tmsceneTtdeposit)) {
        	logger.error(CODE + ".updateTmsceneTtdeposit", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        // 用于判断是否是自己配置的场景代码
        UserSession userSession = getUserSession(request);
        // The caller's userPcode must match the stored record's memberCode. A missing record and a
        // mismatch return the same "null" error.
        String memberCode = userSession.getUserPcode();
        TmTmsceneReDomain tmTmscene = tmTmsceneService.getTmscene(tmsceneId);
        if(null != tmTmscene && StringUtils.equals(memberCode, tmTmscene.getMemberCode())){
        	return tmTmsceneService.updateTmsceneTtdeposit(tmsceneId, tmsceneTtdeposit);
        }else{
        	logger.error(CODE + ".updateTmsceneTtdeposit", "tmTmscene is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        
    }

	/**
	 * Follows the same tenant resolution, member and user stamping, domain derivation and proapp
	 * link copying as saveTmsceneForPlatSc, with three differences: tmsceneCode is always drawn
	 * from getNo, the op config also gets an mmodelCode, and coverPayment sets the end date and
	 * deposit type before saving. On success it returns the saved scene, re-read by tmsceneCode.
	 */
	@RequestMapping(value = "saveTmsceneForPlatScNew.json", name = "增加租户选择场景给星云")
	@ResponseBody
	public HtmlJsonReBean saveTmsceneForPlatScNew(HttpServletRequest request, String paramStr) {
		Map<String, Object> sceneParam = assemdataTenantParam(request);
		logger.error( CODE + ".sceneParam=====" + JsonUtil.buildNonDefaultBinder().toJson(sceneParam));
		if (null == sceneParam) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "用户数据错误!");
		}
		String tenantCode = (String) sceneParam.get("dataTenant");
		
		if(StringUtils.isBlank(tenantCode)){
			if(!getTenantCode(request).equals("00000000")){
				tenantCode =getTenantCode(request);
			}
		}
		
		if (null == paramStr || StringUtils.isEmpty(tenantCode)) {
			logger.error( CODE + ".saveTmsceneForPlat", "param is null");
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "参数错误-租户未开通");
		}
		logger.error(CODE + ".paramStr=========" + paramStr, "paramStr参数打印");
		TmTmsceneDomain tmTmsceneDomain = JsonUtil.buildNonDefaultBinder().getJsonToObject(paramStr,TmTmsceneDomain.class) ;
		if (null == tmTmsceneDomain||null==getUserInfo(request)) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "json格式错误!");
		}
		String userInfoCode = getUserInfo(request).getUserInfoCode();
		String memberName = getUserInfo(request).getUserName();
		String userCode = getUserSession(request).getUserCode();
		String userName = getUserSession(request).getUserName();
		tmTmsceneDomain.setTenantCode("00000000");
		tmTmsceneDomain.setTmsceneTenant(tenantCode);
		tmTmsceneDomain.setMemberCode(userInfoCode);
		tmTmsceneDomain.setMemberName(memberName);
		tmTmsceneDomain.setUserCode(userCode);
		tmTmsceneDomain.setUserName(userName);
		// getNo is called with the current tmsceneCode in the tenant slot, so the pool key is
		// built from that code. Even a code sent by the caller is replaced, either by the popped
		// value or by createUUIDString().
		tmTmsceneDomain.setTmsceneCode(getNo(null,"TmTmscene","tmTmscene",tmTmsceneDomain.getTmsceneCode()));
		if("op".equals(tmTmsceneDomain.getSceneType())){
			String tmsceneConf = tmTmsceneDomain.getTmsceneConf();
			Map<String, String>    tmsceneConfMap  =  JsonUtil.buildNormalBinder().getJsonToMap(tmsceneConf,String.class,String.class);
			String domain = tmsceneConfMap.get("domain");
			logger.error(CODE + ".domain." + domain, ":获取前端传过来的domain" );
			// A non-blank client domain is kept. Otherwise the domain is derived from the server
			// name exactly as in saveTmsceneForPlatSc.
			if(domain!=null && !StringUtils.isBlank(domain)){
				tmsceneConfMap.put("domain", domain);
			}else{
				String serverName = request.getServerName();
				if (StringUtils.isBlank(serverName)){
					logger.error(CODE + ".serverName", ":获取域名为空" );
					return null;
				}
				String address = serverName.contains(".") ? serverName.substring(serverName.indexOf(".")) : "." + serverName;
				tmsceneConfMap.put("domain", tenantCode+address);
				logger.error(CODE + ".domain." + tmsceneConfMap.get("domain"), ":修改之后的domain" );
				String domainStr = tmsceneConfMap.get("domain");
				if(domainStr.contains("jdcloud")){
					domainStr = domainStr.replace("jdcloud.com", "tenantcloud.example");
					tmsceneConfMap.put("domain", domainStr);
				}
			}
			// mmodelCode is drawn from the "PfsMmodel" pool of the resolved tenant and stored in
			// the config next to domain.
			String mmodelNo = getNo(null,"PfsMmodel","pfsMmodel",tenantCode);
			tmsceneConfMap.put("mmodelCode", mmodelNo);
        	tmTmsceneDomain.setTmsceneConf(JsonUtil.buildNormalBinder().toJson(tmsceneConfMap));
			Map<String, Object> sortParam = assemMapParam(request);
			if (null != sortParam) {
				sortParam.put("order", true);
				sortParam.put("fuzzy", true);
				sortParam.put("proappSort", "0");
				if(null!=tmTmsceneDomain.getSceneroleCode()){
					sortParam.put("sceneroleCode", tmTmsceneDomain.getSceneroleCode());
				}
			}
			saveProappCommon(tmTmsceneDomain,sortParam);
			sortParam.put("proappSort", "1");
			saveProappCommon(tmTmsceneDomain,sortParam);
		}
		//支付
		coverPayment(tmTmsceneDomain);
		logger.info(CODE + ".saveTmsceneSc.tmTmsceneDomain" , JsonUtil.buildNormalBinder().toJson(tmTmsceneDomain));
		HtmlJsonReBean htmlJsonReBean = tmTmsceneService.saveTmsceneSc(tmTmsceneDomain);
		// A failed save is returned as is. Link rows already written by saveProappCommon are not
		// removed.
		if(!htmlJsonReBean.isSuccess()){
			return htmlJsonReBean;
		}
		
		Map<String, Object> map = new HashMap<>();
		// The result is re-read by tmsceneCode alone, so the response carries the stored record as
		// a page rather than the save bean.
		map.put("tmsceneCode", tmTmsceneDomain.getTmsceneCode());
		SupQueryResult<TmTmsceneReDomain> queryResult = tmTmsceneService.queryTmscenePage(map);
		logger.debug( CODE + ".queryTmscenePage" + JsonUtil.buildNormalBinder().toJson(queryResult));
		return new HtmlJsonReBean(queryResult);

	}
	
	
	 /**
	  * Pops a ready-made number through DisUtil.spop, stored under tenantCode + notype + tableName
	  * + columnName; notype defaults to "0". Example: tenant "t01", no notype, "TmTmscene" and
	  * "tmTmscene" give the key "t010TmTmscenetmTmscene". When the pop is blank,
	  * createUUIDString() is returned instead.
	  */
	 public String getNo(String notype, String tableName, String columnName,String tenantCode) {
		    if(StringUtils.isBlank(notype)){
		    	notype="0";
		    }
			String key = tenantCode + notype + tableName + columnName;
			String no = DisUtil.spop(key);
			if(StringUtils.isNotBlank(no)){
				return no;
			}
			return createUUIDString();
	    }
	 
	 /**
	  * When the deposit type is blank, the end date is set to 15 days after now and the type to
	  * "1". Any other deposit type sets the end date to now. Example: a scene saved on day D with
	  * no type gets end D+15 and type "1".
	  */
	 public void coverPayment(TmTmsceneDomain tmTmsceneDomain) {
		 if(StringUtils.isBlank(tmTmsceneDomain.getSceneDeposittype())){
			 	int days =15;
			 	tmTmsceneDomain.setTmsceneEnd(DateUtils.addDays(new Date(),days));
			 	tmTmsceneDomain.setSceneDeposittype("1");
		 }else{
			 //付费类型,写入有效期结束时间
			 tmTmsceneDomain.setTmsceneEnd(new Date());
		 }
		    
	    }

	 
	 /**
	     * 查询全部场景中已开通的场景定义分页列表
	     * @param request
	     * @return
	     */
	     @RequestMapping(value = "queryScenesPage.json", name = "查询全部场景中已开通的场景定义分页列表")
	    @ResponseBody
	     public SupQueryResult<TmSceneReDomain> queryScenesPage(HttpServletRequest request) {
	    	 // Same opened-scene marking as queryScenePage, over definitions from
	    	 // TmSceneService.queryScenesPage.
	    	 Map<String, Object> param = assemMapParam(request);
	    	 if (null != param) {
	    		 param.put("order", true);
	    		 param.put("fuzzy", true);
	    		 param.put("orderStr","SCENE_ORDER asc");
	          }
	    	 Map<String, String> mapStr = new HashMap<>();
	    	 logger.info(CODE + ".queryScenePage", param.toString());
	    	 SupQueryResult<TmSceneReDomain> tmSceneReDomainList = tmSceneService.queryScenesPage(param);
	    	 if(ListUtil.isNotEmpty(tmSceneReDomainList.getList())){
	    		 SupQueryResult<TmTmsceneReDomain>  tmsceneReDomainSupQueryResult = queryTmscenePageForSc(request,"op"); 
	    		 if(null!=tmsceneReDomainSupQueryResult && ListUtil.isNotEmpty(tmsceneReDomainSupQueryResult.getList())){
	    			 for (TmTmsceneReDomain tmTmsceneReDomain : tmsceneReDomainSupQueryResult.getList()) {
	    				 mapStr.put(tmTmsceneReDomain.getSceneCode(), tmTmsceneReDomain.getSceneCode());
					}
	    		 }
	    		 for (TmSceneReDomain tmSceneReDomain : tmSceneReDomainList.getList()) {
	    			 String sceneCode = mapStr.get(tmSceneReDomain.getSceneCode());
	    			 if(StringUtils.isNotBlank(sceneCode)){
	    				 tmSceneReDomain.setDataStateStr(1);
	    			 }else{
	    				 tmSceneReDomain.setDataStateStr(0);
	    			 }
				}
	    	 }
	    	 
	    	 return tmSceneReDomainList;
	     }
	     
	     @RequestMapping(value = "queryScenetagtypeValues.json", name = "查询全部场景中已开通的场景定义分页列表")
	     @ResponseBody
	     public Map<String, List<TmScenetagtypeValueReDomain>> queryScenetagtypeValues(HttpServletRequest request) {
	    	 // Returns the tag type values from TmSceneService as a map of lists. The request is
	    	 // not used.
	    	 return tmSceneService.queryScenetagtypeValues();
	     }
	 
	
	 
	 @RequestMapping(value = "activateHwCode.json", name = "激活授权码")
	 @ResponseBody
	 public HtmlJsonReBean activateHwCode(HttpServletRequest request) {
		 // Reads tmsceneId and hwActiveCode from the request params. Only the LICENSE_FAIL result
		 // code counts as failure; any other returned code, including null, is reported as
		 // success.
		 Map<String, Object> param = assemMapParam(request);
		 String tmsceneId = String.valueOf(param.get("tmsceneId"));
		 String hwActiveCode = String.valueOf(param.get("hwActiveCode"));
		 
		 if(StringUtils.isBlank(tmsceneId) || StringUtils.isBlank(hwActiveCode)){
			 return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数不能为空");
		 }
		 
		 String ruturnCode = tmTmsceneService.activateHwCode(Integer.valueOf(tmsceneId), hwActiveCode);
		 if(ResultCodeEnum.LICENSE_FAIL.getResultCode().equals(ruturnCode)){
			 return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "激活失败");
		 }else{
			 return new HtmlJsonReBean("success", "激活成功");
		 }
	 }
	  @RequestMapping(value = "heartbeatHwCode.json", name = "授权码心跳检测" )
	  @ResponseBody
	  public HtmlJsonReBean heartbeatHwCode(HttpServletRequest request,String tenantCode) {
		  Map<String, Object> param = assemMapParam(request);
		  String tmsceneId = String.valueOf(param.get("tmsceneId"));
		  
		  if(StringUtils.isBlank(tmsceneId) || StringUtils.isBlank(tenantCode)){
			  return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "必要参数不能为空");
		  }
		  
		  // The id is put in front of the tenant code before the heartbeat call. Example: id "12"
		  // and tenant "t01" give "12t01". The same result-code rule as activateHwCode applies.
		  tenantCode = tmsceneId + tenantCode;
		  String ruturnCode = tmTmsceneService.heartbeatHwCode(Integer.valueOf(tmsceneId), tenantCode);
		  if(ResultCodeEnum.LICENSE_FAIL.getResultCode().equals(ruturnCode)){
			  return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "心跳检测失败");
		  }else{
			  return new HtmlJsonReBean("success", "心跳检测成功");
		  }
	  }
}
