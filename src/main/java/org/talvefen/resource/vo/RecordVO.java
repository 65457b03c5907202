/*
 * View type that adds no fields and inherits Record's id and name properties.
 */
package org.talvefen.resource.vo;

import org.talvefen.resource.entity.Record;

/**
 * 上传文件记录视图对象
 */
public class RecordVO extends Record {

	private static final long serialVersionUID = 1L;
}
