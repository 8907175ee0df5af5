/*
 * Signed-in user details, kept in the HTTP session under SpringmvcController.USER_INFO.
 */
package cn.com.qj.bff.core.auth;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 登录用户信息: userInfoCode为用户的会员代码
 */
@Getter
@AllArgsConstructor
public class UserInfo {
	private String userInfoCode;
	private String userName;
}
