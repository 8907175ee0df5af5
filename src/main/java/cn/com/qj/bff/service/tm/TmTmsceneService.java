/*
 * Stores a tenant's selected scenes with their APIs and applications, handling each table with the
 * same BaseService save, get, update, delete and query calls. State changes go through
 * updateColumn, which can require the current value to equal an expected old value. Licence
 * activation and heartbeat go to LicenceServer, whose boolean answer becomes "success" or the
 * LICENSE_FAIL code.
 */
package cn.com.qj.bff.service.tm;

import cn.com.qj.bff.common.enumc.ResultCodeEnum;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.tm.TmTmsceneApiDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneApiReDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneProappDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneProappReDomain;
import cn.com.qj.bff.domain.tm.TmTmsceneReDomain;
import cn.com.qj.bff.service.BaseService;
import cn.com.qj.bff.stub.LicenceServer;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 租户已选择场景及其Api、应用
 */
@Service
public class TmTmsceneService extends BaseService {
	private static final String TMSCENE = "tm_tmscene";
	private static final String TMSCENE_API = "tm_tmscene_api";
	private static final String TMSCENE_PROAPP = "tm_tmscene_proapp";
	@Autowired
	private LicenceServer licenceServer;

	public HtmlJsonReBean saveTmscene(TmTmsceneDomain tmTmsceneDomain) {
		// A code supplied by the caller is kept; a blank one is replaced by a 32-character hex
		// UUID.
		if (StringUtils.isBlank(tmTmsceneDomain.getTmsceneCode())) {
			tmTmsceneDomain.setTmsceneCode(createUUIDString());
		}
		// Each new scene starts at dataState 0, overwriting any value the caller set.
		tmTmsceneDomain.setDataState(0);
		// The result's dataObj is the generated row id.
		return saveDomain(TMSCENE, tmTmsceneDomain);
	}

	public HtmlJsonReBean saveTmsceneSc(TmTmsceneDomain tmTmsceneDomain) {
		return saveTmscene(tmTmsceneDomain);
	}

	public TmTmsceneReDomain getTmscene(Integer tmsceneId) {
		// Null when no row has this id; lowCode is filled only if the table has a matching
		// low_code column.
		return getDomain(TMSCENE, tmsceneId, TmTmsceneReDomain.class);
	}

	public HtmlJsonReBean updateTmscene(TmTmsceneDomain tmTmsceneDomain) {
		// tmsceneId must be set; only the non-null properties are written.
		return updateDomain(TMSCENE, tmTmsceneDomain);
	}

	public HtmlJsonReBean deleteTmscene(Integer tmsceneId) {
		return deleteDomain(TMSCENE, tmsceneId);
	}

	public SupQueryResult<TmTmsceneReDomain> queryTmscenePage(Map<String, Object> map) {
		// Map keys filter as in BaseService.queryDomain; no orderStr is passed here, so only the
		// order flag can sort.
		return queryDomain(TMSCENE, map, null, TmTmsceneReDomain.class);
	}

	/**
	 * Compare-and-set when oldDataState is non-null, e.g. (7, 2, 0) sets data_state to 2 only if
	 * it is currently 0; a mismatch or a missing row gives the error result.
	 */
	public HtmlJsonReBean updateTmsceneState(Integer tmsceneId, Integer dataState, Integer oldDataState) {
		return updateColumn(TMSCENE, "data_state", tmsceneId, dataState, oldDataState);
	}

	/**
	 * The same compare-and-set rule applies to disable_state; a null oldDisableState updates
	 * without a check.
	 */
	public HtmlJsonReBean updateTmsceneDisableState(Integer tmsceneId, Integer disableState, Integer oldDisableState) {
		return updateColumn(TMSCENE, "disable_state", tmsceneId, disableState, oldDisableState);
	}

	public HtmlJsonReBean updateTmsceneTtdeposit(Integer tmsceneId, String tmsceneTtdeposit) {
		// No old value is checked, so the update always applies to an existing row.
		return updateColumn(TMSCENE, "tmscene_ttdeposit", tmsceneId, tmsceneTtdeposit, null);
	}

	public HtmlJsonReBean saveTmsceneApi(TmTmsceneApiDomain tmTmsceneApiDomain) {
		return saveDomain(TMSCENE_API, tmTmsceneApiDomain);
	}

	public TmTmsceneApiReDomain getTmsceneApi(Integer tmsceneApiId) {
		return getDomain(TMSCENE_API, tmsceneApiId, TmTmsceneApiReDomain.class);
	}

	public HtmlJsonReBean updateTmsceneApi(TmTmsceneApiDomain tmTmsceneApiDomain) {
		return updateDomain(TMSCENE_API, tmTmsceneApiDomain);
	}

	public HtmlJsonReBean deleteTmsceneApi(Integer tmsceneApiId) {
		return deleteDomain(TMSCENE_API, tmsceneApiId);
	}

	public SupQueryResult<TmTmsceneApiReDomain> queryTmsceneApiPage(Map<String, Object> map) {
		return queryDomain(TMSCENE_API, map, null, TmTmsceneApiReDomain.class);
	}

	public HtmlJsonReBean saveTmtmsceneproapp(TmTmsceneProappDomain tmTmsceneProappDomain) {
		return saveDomain(TMSCENE_PROAPP, tmTmsceneProappDomain);
	}

	public TmTmsceneProappReDomain getTmtmsceneproapp(Integer tmsceneProappId) {
		return getDomain(TMSCENE_PROAPP, tmsceneProappId, TmTmsceneProappReDomain.class);
	}

	public HtmlJsonReBean updateTmtmsceneproapp(TmTmsceneProappDomain tmTmsceneProappDomain) {
		return updateDomain(TMSCENE_PROAPP, tmTmsceneProappDomain);
	}

	public HtmlJsonReBean deleteTmtmsceneproapp(Integer tmsceneProappId) {
		return deleteDomain(TMSCENE_PROAPP, tmsceneProappId);
	}

	public SupQueryResult<TmTmsceneProappReDomain> queryTmtmsceneproappPage(Map<String, Object> map) {
		return queryDomain(TMSCENE_PROAPP, map, null, TmTmsceneProappReDomain.class);
	}

	/** 向授权服务激活授权码, 被拒绝时返回LICENSE_FAIL */
	public String activateHwCode(Integer tmsceneId, String hwActiveCode) {
		// Unlike the CRUD methods, this returns a bare string, not an HtmlJsonReBean.
		return licenceServer.activate(tmsceneId, hwActiveCode) ? "success" : ResultCodeEnum.LICENSE_FAIL.getResultCode();
	}

	/** 向授权服务做心跳检测, 被拒绝时返回LICENSE_FAIL */
	public String heartbeatHwCode(Integer tmsceneId, String tenantCode) {
		return licenceServer.heartbeat(tmsceneId, tenantCode) ? "success" : ResultCodeEnum.LICENSE_FAIL.getResultCode();
	}
}
