/*
 * Describes one notice attachment: its file name, extension, server-relative path and size.
 */
package com.zendebex.aide.shared.notice.model;

import java.io.Serializable;

/**
 * 通知附件
 */
public class NoticeFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 扩展名（如 jpg、doc）
	 */
	private String extension;
	/**
	 * 下载路径（相对于服务器地址）
	 */
	private String path;
	/**
	 * 文件大小
	 */
	private String size;

	public String getFileName() {
		return fileName;
	}

	public String getExtension() {
		return extension;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The size is kept as text, so no unit or number is implied here.
	 */
	public String getSize() {
		return size;
	}
}
