/*
 * Tenant scene as TmTmsceneService reads it back, with an added lowCode property.
 */
package cn.com.qj.bff.domain.tm;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmTmsceneReDomain extends TmTmsceneDomain {
	private String lowCode;
}
