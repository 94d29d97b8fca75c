/*
 * Serializable record for one recipient of a meeting reminder: who received it, whether and when
 * it was read, reply and status text, department, and the reminder itself as a nested Remind. It
 * holds plain state behind getters and setters; MeetWarnListAdapter reads isRead and getRemind to
 * draw a row.
 */
package com.zendebex.aide.office.warn.model;

import java.io.Serializable;

/**
 * 会议提醒接收人的信息
 */

public class RemindReceive implements Serializable{

	/** 
	 * 序列化
	 */
	private static final long serialVersionUID = 8151242907261738301L;
	private String id;
	private String remindId;//会议提醒安排id
	private String receiveUserId;//接收人id
	/**
	 * The only boolean field; its accessors are isRead and setRead rather than get-prefixed.
	 */
	private boolean isRead;// 是否已读
	 private String readTime;// 已读时间
	 /**
	  * Kept as a String, unlike the boolean read flag.
	  */
	 private String isReplied;// 是否已经回复
	 private String status;// 状态
	 private String receiveUserName;// 接收人姓名
	 private String department;// 接收人所在部门
	 /**
	  * Must be set before this record is shown by MeetWarnListAdapter, which reads title, content,
	  * creation time and sender name from it.
	  */
	 private Remind remind;// 会议提醒安排信息
	 public String getId() {
		 return id;
	 }
	 public void setId(String id) {
		 this.id = id;
	 }
	 public String getRemindId() {
		 return remindId;
	 }
	 public void setRemindId(String remindId) {
		 this.remindId = remindId;
	 }
	 public String getReceiveUserId() {
		 return receiveUserId;
	 }
	 public void setReceiveUserId(String receiveUserId) {
		 this.receiveUserId = receiveUserId;
	 }
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getReadTime() {
		return readTime;
	}
	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}
	public String getIsReplied() {
		return isReplied;
	}
	public void setIsReplied(String isReplied) {
		this.isReplied = isReplied;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReceiveUserName() {
		return receiveUserName;
	}
	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public Remind getRemind() {
		return remind;
	}
	public void setRemind(Remind remind) {
		this.remind = remind;
	}
}
