package com.zendebex.aide.office.schedule.model;

import java.io.Serializable;

/**
 * 日程分组
 */
public class PlanGroup implements Serializable {

	private static final long serialVersionUID = 2551183421363509586L;

	private String id;// 分组id
	private String name;// 分组名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
