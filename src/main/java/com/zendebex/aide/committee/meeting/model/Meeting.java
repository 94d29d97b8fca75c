/*
 * Read-only meeting data filled by JSON parsing. Every field is a string, including the dress code
 * that the check-in popup maps to text.
 */
package com.zendebex.aide.committee.meeting.model;

/**
 * 会议实体类（签到弹窗显示的会议信息）
 */
public class Meeting {

	private String name; // 会议名称
	private String participantsRange; // 参会人员
	/**
	 * Shown as received in both the list row and the popup, with no date parsing.
	 */
	private String startTime; // 会议时间
	private String content; // 会议内容
	private String dresscode; // 着装（1 正装，2 便装）
	private String organDepart; // 组织部门
	private String place; // 会议地点

	public String getName() {
		return name;
	}

	public String getParticipantsRange() {
		return participantsRange;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getContent() {
		return content;
	}

	public String getDresscode() {
		return dresscode;
	}

	public String getOrganDepart() {
		return organDepart;
	}

	public String getPlace() {
		return place;
	}

}
