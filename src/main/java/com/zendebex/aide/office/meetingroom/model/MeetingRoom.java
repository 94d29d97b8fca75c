/*
 * Meeting room id and name, read-only through getters.
 */
package com.zendebex.aide.office.meetingroom.model;

/**
 * 会议室
 */
public class MeetingRoom {
	private String id;// 会议室id
	private String name;// 会议室名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
