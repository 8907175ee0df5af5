package com.yqbsoft.laser.service.tool.util;

import java.util.Objects;

/**
 * Stand-in for the framework's string helpers. The text "null" (String.valueOf of a missing value) counts as blank.
 */
public class StringUtils {
	public static boolean isBlank(String str) {
		return null == str || str.trim().isEmpty() || "null".equals(str);
	}

	public static boolean isBlank(Object obj) {
		return null == obj || isBlank(obj.toString());
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isEmpty(String str) {
		return null == str || str.isEmpty();
	}

	public static boolean equals(String str1, String str2) {
		return Objects.equals(str1, str2);
	}
}
