/*
 * A read-only session-term record. Its field periodName shares the class's name, which Java
 * allows.
 */
package com.zendebex.aide.committee.plenary.model;

/**
 * 届别实体类
 */
public class periodName {

	private String id; // 届别ID
	private String isCurrent; // 是否当前届
	private String periodName; // 届别名称

	public String getId() {
		return id;
	}

	public String getIsCurrent() {
		return isCurrent;
	}

	public String getPeriodName() {
		return periodName;
	}

}
