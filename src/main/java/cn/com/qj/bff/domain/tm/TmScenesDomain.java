/*
 * Scene row plus its tag values, attached by TmSceneService.querySceneAndTagPage.
 */
package cn.com.qj.bff.domain.tm;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TmScenesDomain extends TmSceneReDomain {
	private List<TmScenetagtypeValueReDomain> tmScenetagtypeValueList;
}
