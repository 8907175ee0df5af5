/*
 * Base for controllers: reads the signed-in user from HTTP session attributes and builds query
 * maps from request parameters. Session values for tenant, data tenant and member replace any
 * client values under those keys. Application, auth environment, channel and tenant member codes
 * are fixed per deployment by bff properties.
 */
package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.core.auth.UserInfo;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.util.HtmlUtil;

import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 控制器基类: 登录用户取自HTTP会话, 本部署的应用、认证环境、渠道和租户会员取自配置
 */
public abstract class SpringmvcController {
	public static final String USER_SESSION = "userSession";
	public static final String USER_INFO = "userInfo";
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * None of these placeholders has a default, so startup fails if a property is missing.
	 */
	@Value("${bff.proappCode}")
	private String proappCode;
	@Value("${bff.oauthEnvCode}")
	private String oauthEnvCode;
	@Value("${bff.channelCode}")
	private String channelCode;
	@Value("${bff.channelName}")
	private String channelName;
	@Value("${bff.tenantMemberCode}")
	private String tenantMemberCode;

	protected abstract String getContext();

	protected UserSession getUserSession(HttpServletRequest request) {
		// getSession() creates a session if none exists; the attribute stays null until sign-in
		// stores it.
		return (UserSession) request.getSession().getAttribute(USER_SESSION);
	}

	protected UserInfo getUserInfo(HttpServletRequest request) {
		return (UserInfo) request.getSession().getAttribute(USER_INFO);
	}

	protected String getTenantCode(HttpServletRequest request) {
		UserSession userSession = getUserSession(request);
		return null == userSession ? null : userSession.getTenantCode();
	}

	protected Map<String, Object> assemMapParam(HttpServletRequest request) {
		Map<String, Object> param = HtmlUtil.tranMap(request.getParameterMap());
		// It is put after flattening, so the session tenant replaces any tenantCode request
		// parameter; it is null when nobody is signed in.
		param.put("tenantCode", getTenantCode(request));
		return param;
	}

	/** 未登录时为null; 否则为请求参数加上用户管理的租户dataTenant和会员代码memberCode */
	protected Map<String, Object> assemdataTenantParam(HttpServletRequest request) {
		UserSession userSession = getUserSession(request);
		if (null == userSession) {
			return null;
		}
		Map<String, Object> param = assemMapParam(request);
		// These also overwrite request parameters with the same names.
		param.put("dataTenant", userSession.getDataTenant());
		param.put("memberCode", userSession.getUserPcode());
		return param;
	}

	protected String getProappCode(HttpServletRequest request) {
		return proappCode;
	}

	protected String getOauthEnvCode(HttpServletRequest request) {
		return oauthEnvCode;
	}

	protected String getNowChannel(HttpServletRequest request) {
		return channelCode;
	}

	protected String getChannelName(String code, HttpServletRequest request) {
		return channelName;
	}

	protected String getTenantMemberCode(HttpServletRequest request) {
		return tenantMemberCode;
	}

	protected String createUUIDString() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
