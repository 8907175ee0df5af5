/*
 * Tag value row of tm_scenetagtype_value; TmSceneService groups these by sceneCode or by
 * scenetagtypeCode.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmScenetagtypeValueReDomain {
	private Integer scenetagtypeValueId;
	private String scenetagtypeCode;
	private String scenetagtypeValueCode;
	private String scenetagtypeValueName;
	private String sceneCode;
}
