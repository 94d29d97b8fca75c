/*
 * Pairs a default attendee's user id with their display name, both kept as plain text.
 */
package com.zendebex.aide.shared.meeting.model;

import java.io.Serializable;

/**
 * 会议模板的默认参会人员
 */
public class MeetingInnerUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 姓名
	 */
	private String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
