/*
 * Row of tm_proapp_env as listed by TmProappService.queryProappEnvPage; Lombok supplies the
 * setters that the row mapper calls.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmProappEnvReDomain {
	private Integer proappEnvId;
	private String proappCode;
	private String memberCode;
	private String tenantCode;
	private Integer proappSort;
	private String domain;
	private TmProappReDomain tmProappReDomain;
}
