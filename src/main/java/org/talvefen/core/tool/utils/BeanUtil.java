package org.talvefen.core.tool.utils;

/**
 * Bean 工具类
 */
public class BeanUtil {

	/**
	 * 创建 clazz 的新实例并复制 source 的属性，source 为 null 时返回 null
	 */
	public static <T> T copy(Object source, Class<T> clazz) {
		// Properties are matched by name, so RecordVO picks up Record's fields.
		return cn.hutool.core.bean.BeanUtil.copyProperties(source, clazz);
	}
}
