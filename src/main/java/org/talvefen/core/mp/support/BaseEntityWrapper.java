package org.talvefen.core.mp.support;

/**
 * 实体包装基类，将实体转换为视图对象
 *
 * @param <E> 实体类型
 * @param <V> 视图类型
 */
public abstract class BaseEntityWrapper<E, V> {

	/**
	 * 单个实体转换为视图对象
	 */
	public abstract V entityVO(E entity);
}
