/*
 * Links a received notice record, which has its own id separate from the Meeting's id field, to
 * the Meeting it announces.
 */
package com.zendebex.aide.shared.meeting.model;

import java.io.Serializable;

/**
 * （收到的）会议通知
 */
public class MeetingUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 对应的会议
	 */
	private Meeting meeting;

	public String getId() {
		return id;
	}

	public Meeting getMeeting() {
		return meeting;
	}
}
