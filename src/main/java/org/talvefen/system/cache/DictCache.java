/*
 * Caches each dictionary's key-value map by code and loads it lazily from the classpath on first
 * request.
 */
package org.talvefen.system.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字典缓存，字典 code 取自类路径下的 dict/{code}.properties
 */
public class DictCache {

	private static final Map<String, Map<String, String>> DICTS = new ConcurrentHashMap<>();

	/**
	 * 获取字典的键值 map，字典不存在时返回空 map
	 */
	public static Map<String, String> getKeyValueMap(String code) {
		// computeIfAbsent loads each code at most once; a missing file caches an empty map, and
		// later calls keep getting that same map.
		return DICTS.computeIfAbsent(code, key -> SysCache.load("dict/" + key + ".properties"));
	}
}
