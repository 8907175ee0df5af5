package cn.com.qj.bff.stub;

import cn.com.qj.bff.core.auth.UserInfo;
import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.springmvc.SpringmvcController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the sign-in service: no password, no token. Whoever calls it is signed in as the user given
 * (userCode, userName, userPcode, tenantCode, dataTenant); the user's info (userInfoCode = userPcode) goes beside it.
 */
@Controller
@RequestMapping("/web/stub/signin")
public class SigninCon {
	@RequestMapping("login.json")
	@ResponseBody
	public HtmlJsonReBean login(HttpServletRequest request, UserSession userSession) {
		request.getSession().setAttribute(SpringmvcController.USER_SESSION, userSession);
		request.getSession().setAttribute(SpringmvcController.USER_INFO, new UserInfo(userSession.getUserPcode(), userSession.getUserName()));
		return new HtmlJsonReBean(userSession);
	}
}
