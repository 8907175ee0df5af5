/*
 * Signed-in user state, kept in the HTTP session under SpringmvcController.USER_SESSION; its
 * tenant, data tenant and member code feed query maps.
 */
package cn.com.qj.bff.core.auth;

import lombok.Getter;
import lombok.Setter;

/**
 * 登录用户会话: userPcode为用户的会员代码, dataTenant为用户所管理的租户
 */
@Getter
@Setter
public class UserSession {
	private String userCode;
	private String userName;
	private String userPcode;
	private String tenantCode;
	private String dataTenant;
}
