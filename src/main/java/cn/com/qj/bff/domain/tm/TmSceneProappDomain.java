/*
 * Scene-to-application link stored in tm_scene_proapp; Lombok supplies the setters that
 * BaseService's row mapper uses to fill it.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmSceneProappDomain {
	private Integer sceneProappId;
	private String sceneProappCode;
	private String sceneCode;
	private String sceneroleCode;
	private String sceneroleName;
	private String proappCode;
	private String proappName;
	private Integer proappSort;
	private String tenantCode;
}
