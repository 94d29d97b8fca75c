package com.zendebex.aide.office.schedule.model;

/**
 * 日程安排
 */
public class Plan {
	private String id;// 日程id
	private String userName;// 人员姓名
	private String startDate;// 开始时间
	private String endDate;// 结束时间
	private String content;// 内容

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getContent() {
		return content;
	}
}
