/*
 * Links a meeting to the user's seat number. Both fields are read-only here and are filled by JSON
 * parsing.
 */
package com.zendebex.aide.committee.meeting.model;

/**
 * 参会人员实体类
 */
public class MeetingUser {

	private Meeting meeting; // 所参加的会议
	private String seat; // 座位号

	public Meeting getMeeting() {
		return meeting;
	}

	public String getSeat() {
		return seat;
	}

}
