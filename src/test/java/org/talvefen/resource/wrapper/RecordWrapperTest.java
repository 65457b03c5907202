/*
 * Checks that the wrapper's entityVO carries a Record's id and name into the returned RecordVO. It
 * uses distinct non-default values so that a missed copy would show up.
 */
package org.talvefen.resource.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.talvefen.resource.entity.Record;
import org.talvefen.resource.vo.RecordVO;

class RecordWrapperTest {

	@Test
	void entityVOCopiesRecordValues() {
		Record record = new Record();
		record.setId(7L);
		record.setName("photo.jpg");
		RecordVO recordVO = RecordWrapper.build().entityVO(record);
		assertEquals(7L, recordVO.getId());
		assertEquals("photo.jpg", recordVO.getName());
	}
}
