/*
 * Serializable holder for five unread counters, one per message category, each starting at 0 and
 * set through plain getters and setters.
 */
package com.zendebex.aide.main.model;

import java.io.Serializable;

public class Subscript implements Serializable {

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -745490907161043453L;

	private int noticeUnread;

	private int workRemindUnread;

	private int meetingRemindUnread;

	private int meetingUnread;
	
	private int meetingRoomApplyUnread;

	public int getNoticeUnread() {
		return noticeUnread;
	}

	public void setNoticeUnread(int noticeUnread) {
		this.noticeUnread = noticeUnread;
	}

	public int getWorkRemindUnread() {
		return workRemindUnread;
	}

	public void setWorkRemindUnread(int workRemindUnread) {
		this.workRemindUnread = workRemindUnread;
	}

	public int getMeetingRemindUnread() {
		return meetingRemindUnread;
	}

	public void setMeetingRemindUnread(int meetingRemindUnread) {
		this.meetingRemindUnread = meetingRemindUnread;
	}

	public int getMeetingUnread() {
		return meetingUnread;
	}

	public void setMeetingUnread(int meetingUnread) {
		this.meetingUnread = meetingUnread;
	}
	
	public int getMeetingRoomApplyUnread() {
		return meetingRoomApplyUnread;
	}
	
	public void setMeetingRoomApplyUnread(int meetingRoomApplyUnread) {
		this.meetingRoomApplyUnread = meetingRoomApplyUnread;
	}
	
}
