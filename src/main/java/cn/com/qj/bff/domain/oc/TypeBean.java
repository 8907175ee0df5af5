/*
 * Order settings row that OcService.getOcSetting reads from oc_setting.
 */
package cn.com.qj.bff.domain.oc;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TypeBean {
	private String contractType;
	private String tenantCode;
	private String blance;
	private String pmode;
}
