/*
 * Holds one feedback entry: an int type code, its text and its creation time. It is read-only and
 * Serializable.
 */
package com.zendebex.aide.settings.model;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class Feedback implements Serializable {

	private static final long serialVersionUID = 818993877142674271L;

	private int type;// 类型 1使用故障 2使用建议
	private String content;// 内容
	private String createTime;// 时间

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
