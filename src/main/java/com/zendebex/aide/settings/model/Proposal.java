/*
 * Holds one dish suggestion with its id, text and creation time, exposed through getters only.
 */
package com.zendebex.aide.settings.model;

/**
 * 菜品建议
 */
public class Proposal {
	private String id;// 建议id
	private String content;// 内容
	private String createTime;// 时间

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
