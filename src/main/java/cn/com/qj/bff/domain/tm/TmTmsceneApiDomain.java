/*
 * Row of tm_tmscene_api, saved and updated by TmTmsceneService through BaseService.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmTmsceneApiDomain {
	private Integer tmsceneApiId;
	private String tmsceneCode;
	private String apiCode;
	private String tenantCode;
}
