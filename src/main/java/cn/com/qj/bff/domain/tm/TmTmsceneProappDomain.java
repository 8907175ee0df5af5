/*
 * Application link of a tenant scene, stored in tm_tmscene_proapp and handled by the save, get,
 * update, delete and query methods of TmTmsceneService.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmTmsceneProappDomain {
	private Integer tmsceneProappId;
	private String tmsceneCode;
	private String sceneProappCode;
	private String sceneroleCode;
	private String sceneroleName;
	private String proappCode;
	private String proappName;
	private Integer proappSort;
	private String tenantCode;
}
