/*
 * Describes one duty document by id, name, extension and size, all kept as strings, with getters
 * only.
 */
package com.zendebex.aide.office.watch.model;

/**
 * 值班文件
 */
public class DutyFile {
	private String id;// 文件id
	private String name;// 文件名
	private String extension;// 扩展名
	private String size;// 大小

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}

	public String getSize() {
		return size;
	}
}
