/*
 * Response envelope: the data constructor marks success by setting both code and message to
 * "success", the two-argument constructor carries an error code such as ERRORCODE with a message,
 * and isSuccess compares the code.
 */
package cn.com.qj.bff.core.bean;

import lombok.Getter;

/**
 * 返回前端的结果: errorCode为"success"时成功
 */
@Getter
public class HtmlJsonReBean {
	public static final String ERRORCODE = "error";
	private static final String SUCCESS = "success";
	private String errorCode;
	private String msg;
	private Object dataObj;

	public HtmlJsonReBean(String errorCode, String msg) {
		this.errorCode = errorCode;
		this.msg = msg;
	}

	public HtmlJsonReBean(Object dataObj) {
		this(SUCCESS, SUCCESS);
		this.dataObj = dataObj;
	}

	public boolean isSuccess() {
		return SUCCESS.equals(errorCode);
	}
}
