/*
 * Serializable document category with an id and a display name, read through getters only.
 */
package com.zendebex.aide.office.file.model;

import java.io.Serializable;

/**
 * 文件类型
 */
public class DocType implements Serializable {

	private static final long serialVersionUID = 8824681296965236022L;

	private String id;// 类型id
	private String name;// 类型名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
