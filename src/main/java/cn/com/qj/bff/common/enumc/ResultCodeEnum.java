/*
 * Result codes returned to callers; TmTmsceneService returns LICENSE_FAIL's code when the licence
 * server refuses.
 */
package cn.com.qj.bff.common.enumc;

/**
 * 服务返回码
 */
public enum ResultCodeEnum {
	LICENSE_FAIL("licenseFail");

	private final String resultCode;

	ResultCodeEnum(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return resultCode;
	}
}
