/*
 * A plain data holder for one meeting record, holding its name, attendance type and a list of
 * discussed topics.
 */
package com.zendebex.aide.committee.duties.model;

import java.util.List;

/**
 * 履职会议记录（会议名称、出席情况及讨论议题）
 */
public class DutiesMeeting {

	private String name; // 会议名称
	private MeetingType type; // 出席情况
	private List<DMeeting> DMeeting; // 讨论议题

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public MeetingType getType() {
		return type;
	}
	public void setType(MeetingType type) {
		this.type = type;
	}

	public List<DMeeting> getDMeeting() {
		return DMeeting;
	}
	public void setDMeeting(List<DMeeting> dMeeting) {
		// Assigns the field. The parameter differs from it only in the case of its first letter.
		DMeeting = dMeeting;
	}

}
