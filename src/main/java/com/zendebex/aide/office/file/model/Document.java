/*
 * Wraps the attachment record of one document.
 */
package com.zendebex.aide.office.file.model;

/**
 * 文件（包含附件信息）
 */
public class Document {
	private DocumentFile file;// 附件

	public DocumentFile getFile() {
		return file;
	}
}
