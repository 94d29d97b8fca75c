/*
 * A serializable schedule entry with read-only fields. The schedule list shows its title and date.
 */
package com.zendebex.aide.committee.plenary.model;

import java.io.Serializable;

/**
 * 全会大会日程实体类
 */
public class MeetingSchedule implements Serializable {

	private static final long serialVersionUID = -1949025713394076213L;

	private String title; // 标题
	private String content; // 内容
	private String date; // 日期

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

}
