/*
 * Row of tm_proapp, returned by TmProappService.getProappByCode through BaseService.queryFirst.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmProappReDomain {
	private Integer proappId;
	private String proappCode;
	private String proappName;
	private String tenantCode;
}
