/*
 * Serializable bean holding an uploaded file record's id and name, exposed through getter and
 * setter pairs that property-copying code can read and write.
 */
package org.talvefen.resource.entity;

import java.io.Serializable;

/**
 * 上传文件记录实体
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private Long id;

	/**
	 * 上传文件名称
	 */
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
