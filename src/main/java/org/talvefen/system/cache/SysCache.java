/*
 * Reads system parameters from the classpath once, during class initialization, and serves lookups
 * from that map. The load helper is shared with DictCache for dictionary files.
 */
package org.talvefen.system.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统参数缓存，参数取自类路径下的 param.properties
 */
public class SysCache {

	/**
	 * Filled during class initialization, so an IOException thrown while reading surfaces as an
	 * initialization error on first use of SysCache.
	 */
	private static final Map<String, String> PARAMS = load("param.properties");

	/**
	 * 获取系统参数值，未设置时返回 null
	 */
	public static String getParamByKey(String paramKey) {
		return PARAMS.get(paramKey);
	}

	/**
	 * 以 UTF-8 读取类路径下的 properties 文件，文件不存在时返回空 map
	 */
	static Map<String, String> load(String resource) {
		Map<String, String> map = new HashMap<>();
		// A missing resource gives null here rather than an exception, which leads to the empty
		// map.
		InputStream is = SysCache.class.getClassLoader().getResourceAsStream(resource);
		if (is == null) {
			return map;
		}
		// try-with-resources closes the reader and, with it, the underlying stream.
		try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
			Properties props = new Properties();
			props.load(reader);
			props.stringPropertyNames().forEach(key -> map.put(key, props.getProperty(key)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return map;
	}
}
