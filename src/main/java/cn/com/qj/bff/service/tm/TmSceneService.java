/*
 * Reads scene definitions, scene applications and scene tag values through BaseService queries.
 * querySceneAndTagPage matches each page of scenes to tag values by scene code, loading all tag
 * values in one unfiltered query.
 */
package cn.com.qj.bff.service.tm;

import cn.com.qj.bff.domain.tm.TmSceneProappReDomain;
import cn.com.qj.bff.domain.tm.TmSceneReDomain;
import cn.com.qj.bff.domain.tm.TmScenesDomain;
import cn.com.qj.bff.domain.tm.TmScenetagtypeValueReDomain;
import cn.com.qj.bff.service.BaseService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 场景定义、场景应用和场景标签
 */
@Service
public class TmSceneService extends BaseService {
	private static final String SCENE = "tm_scene";
	private static final String SCENETAGTYPE_VALUE = "tm_scenetagtype_value";

	public TmSceneReDomain getSceneByCode(String tenantCode, String sceneCode) {
		Map<String, Object> map = new HashMap<>();
		map.put("tenantCode", tenantCode);
		map.put("sceneCode", sceneCode);
		return queryFirst(SCENE, map, TmSceneReDomain.class);
	}

	public SupQueryResult<TmSceneProappReDomain> querySceneProappPage(Map<String, Object> map) {
		return queryDomain("tm_scene_proapp", map, null, TmSceneProappReDomain.class);
	}

	public SupQueryResult<TmSceneReDomain> queryScenePage(Map<String, Object> map) {
		// When the map holds orderStr, it becomes the order by clause and overrides the order
		// flag.
		return queryDomain(SCENE, map, (String) map.get("orderStr"), TmSceneReDomain.class);
	}

	public SupQueryResult<TmSceneReDomain> queryScenesPage(Map<String, Object> map) {
		return queryScenePage(map);
	}

	/** 场景定义, 各带其标签值 */
	public SupQueryResult<TmScenesDomain> querySceneAndTagPage(Map<String, Object> map) {
		SupQueryResult<TmScenesDomain> result = queryDomain(SCENE, map, (String) map.get("orderStr"), TmScenesDomain.class);
		// All tag values are fetched without paging and grouped by sceneCode; groupingBy throws
		// NullPointerException if a value's sceneCode is null.
		Map<String, List<TmScenetagtypeValueReDomain>> valueMap = queryScenetagtypeValueList().stream().collect(Collectors.groupingBy(TmScenetagtypeValueReDomain::getSceneCode));
		// A scene with no tag values gets a null list, because Map.get returns null for an absent
		// key.
		result.getList().forEach(tmScenesDomain -> tmScenesDomain.setTmScenetagtypeValueList(valueMap.get(tmScenesDomain.getSceneCode())));
		return result;
	}

	/** 全部标签值, 按标签类型代码分组 */
	public Map<String, List<TmScenetagtypeValueReDomain>> queryScenetagtypeValues() {
		// Each key is a scenetagtypeCode; a null code makes groupingBy throw NullPointerException.
		return queryScenetagtypeValueList().stream().collect(Collectors.groupingBy(TmScenetagtypeValueReDomain::getScenetagtypeCode));
	}

	private List<TmScenetagtypeValueReDomain> queryScenetagtypeValueList() {
		// An empty map adds no filter, ordering or paging, so the whole table is read.
		return queryDomain(SCENETAGTYPE_VALUE, new HashMap<>(), null, TmScenetagtypeValueReDomain.class).getList();
	}
}
