/*
 * A plain data holder for one duty detail record: an activity title plus category text, each with
 * a getter and a setter.
 */
package com.zendebex.aide.committee.duties.model;

/**
 * 履职明细（活动名称与类别）
 */
public class DutiesDetails {

	private String title; // 活动名称
	private String content; // 类别名称

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
