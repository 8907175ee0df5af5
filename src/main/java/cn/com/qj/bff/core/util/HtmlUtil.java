/*
 * Flattens servlet request parameters to one value per name, keeping the first value; a name with
 * an empty value array maps to null.
 */
package cn.com.qj.bff.core.util;

import java.util.HashMap;
import java.util.Map;

public class HtmlUtil {
	/** 请求参数转为一个名称一个值(取第一个值) */
	public static Map<String, Object> tranMap(Map<String, String[]> parameterMap) {
		Map<String, Object> map = new HashMap<>();
		parameterMap.forEach((name, values) -> map.put(name, values.length > 0 ? values[0] : null));
		return map;
	}
}
