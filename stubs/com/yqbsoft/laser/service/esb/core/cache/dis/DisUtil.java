package com.yqbsoft.laser.service.esb.core.cache.dis;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the distributed cache client: the sets are kept in this process's memory.
 */
public class DisUtil {
	private static final Map<String, Set<String>> SETS = new ConcurrentHashMap<>();

	/** Pops one member of the set kept under key; null when there is none. */
	public static String spop(String key) {
		Set<String> set = SETS.get(key);
		if (null == set) {
			return null;
		}
		synchronized (set) {
			Iterator<String> iterator = set.iterator();
			if (!iterator.hasNext()) {
				return null;
			}
			String member = iterator.next();
			iterator.remove();
			return member;
		}
	}
}
