package com.yqbsoft.laser.service.tool.util;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the framework's JSON binder; hands on to Jackson. Text that is not such JSON gives null.
 */
public class JsonUtil {
	private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** Leaves null properties out of toJson. */
	public static JsonUtil buildNonDefaultBinder() {
		JsonUtil binder = new JsonUtil();
		binder.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		return binder;
	}

	public static JsonUtil buildNormalBinder() {
		return new JsonUtil();
	}

	public <T> T getJsonToObject(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyClass, Class<V> valueClass) {
		try {
			return mapper.readValue(json, mapper.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
		} catch (Exception e) {
			return null;
		}
	}

	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			return null;
		}
	}
}
