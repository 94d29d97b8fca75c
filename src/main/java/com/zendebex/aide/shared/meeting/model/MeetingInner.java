/*
 * Describes a meeting template: its name, a category code as text and the users invited by
 * default.
 */
package com.zendebex.aide.shared.meeting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 会议模板（会议类型）
 */
public class MeetingInner implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 会议名称
	 */
	private String name;
	/**
	 * 类别（1 全委会，2 常委会，其他）
	 */
	private String category;
	/**
	 * 默认参会人员
	 */
	private List<MeetingInnerUser> miuList;

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * Returns the stored list itself, so edits made by a caller change this template.
	 */
	public List<MeetingInnerUser> getMiuList() {
		return miuList;
	}
}
