/*
 * Holds one leave or vacation application as strings with getters only. Nothing in the class
 * assigns its fields, so they stay null unless filled from outside, for example by
 * deserialization.
 */
package com.zendebex.aide.office.thing.model;

import java.io.Serializable;

/**
 * 请假/休假申请
 */
public class Holiday implements Serializable {

	private static final long serialVersionUID = 6338190831321682199L;

	private String id;// 申请id
	private String category;// 类别 1请假 2休假
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private String userName;// 申请人
	private String content;// 内容
	private String createTime;// 申请时间

	public String getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
