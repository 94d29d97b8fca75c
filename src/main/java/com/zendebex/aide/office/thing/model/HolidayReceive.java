/*
 * Pairs one receiver's record of a leave application with the application itself, the approval
 * reply once there is one, and a read flag.
 */
package com.zendebex.aide.office.thing.model;

import java.io.Serializable;

/**
 * 请假申请接收人的信息
 */
public class HolidayReceive implements Serializable {

	private static final long serialVersionUID = 1190257359831934778L;

	private String id;// 接收记录id
	private String holidayId;// 申请id
	private Holiday holiday;// 申请信息
	/**
	 * Held as a string rather than a boolean, so a check must compare text such as "1".
	 */
	private String isReplied;// 是否已回复 1已回复
	private HolidayReply reply;// 回复信息
	private boolean isRead;// 是否已读

	public String getId() {
		return id;
	}

	public String getHolidayId() {
		return holidayId;
	}

	public Holiday getHoliday() {
		return holiday;
	}

	public String getIsReplied() {
		return isReplied;
	}

	public HolidayReply getReply() {
		return reply;
	}

	public boolean isRead() {
		return isRead;
	}
}
