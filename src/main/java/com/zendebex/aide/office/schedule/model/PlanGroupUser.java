package com.zendebex.aide.office.schedule.model;

import java.io.Serializable;

/**
 * 日程分组人员
 */
public class PlanGroupUser implements Serializable {

	private static final long serialVersionUID = 2265239763773934451L;

	private String userId;// 人员id
	private String userName;// 人员姓名

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
