/*
 * Turns Record entities into RecordVO view objects by copying matching properties; build returns a
 * fresh wrapper, and entityVO throws NullPointerException when the copy yields null.
 */
package org.talvefen.resource.wrapper;

import java.util.Objects;

import org.talvefen.core.mp.support.BaseEntityWrapper;
import org.talvefen.core.tool.utils.BeanUtil;
import org.talvefen.resource.entity.Record;
import org.talvefen.resource.vo.RecordVO;

/**
 * 包装类,返回视图层所需的字段
 */
public class RecordWrapper extends BaseEntityWrapper<Record, RecordVO> {

	public static RecordWrapper build() {
		return new RecordWrapper();
	}

	@Override
	public RecordVO entityVO(Record record) {
		return Objects.requireNonNull(BeanUtil.copy(record, RecordVO.class));
	}

}
