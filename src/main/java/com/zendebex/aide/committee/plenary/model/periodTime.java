/*
 * Read-only holder for one term's name and the string flag marking whether it is the current term.
 */
package com.zendebex.aide.committee.plenary.model;

/**
 * 届次实体类
 */
public class periodTime {

	private String isCurrent; // 是否当前届次
	private String periodTimeName; // 届次名称

	public String getIsCurrent() {
		return isCurrent;
	}

	public String getPeriodTimeName() {
		return periodTimeName;
	}

}
