/*
 * Scene definition row of tm_scene, returned by TmSceneService lookups and queries, with Lombok
 * accessors for the row mapper.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmSceneReDomain {
	private Integer sceneId;
	private String sceneCode;
	private String sceneName;
	private String sceneType;
	private String sceneFlow;
	private Integer sceneOrder;
	private String tenantCode;
	private Integer dataStateStr;
}
