/*
 * Holds one reminder and its linked meeting: title, content, times and place as strings with
 * getters only. It is Serializable so MeetWarnSendListInfoActivity can receive it as the "list"
 * intent extra. That activity also decodes it from JSON with Gson, which fills the private fields
 * directly.
 */
package com.zendebex.aide.office.warn.model;

import java.io.Serializable;

/**
 * 提醒安排信息
 */
public class Remind implements Serializable {

	private static final long serialVersionUID = 4703796972509555233L;

	private String id;// 提醒id
	private String meetingId;// 会议id
	private String title;// 标题
	private String content;// 内容
	private String createTime;// 创建时间
	private String createUserName;// 创建人
	private String executeTime;// 会议时间
	private String remindTime;// 提醒时间
	private String place;// 会议地点

	public String getId() {
		return id;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public String getPlace() {
		return place;
	}
}
