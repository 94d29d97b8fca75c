package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
 * @Title: periodTime.java
 * @Package com.zendebex.aide.committee.proposal.model
 */
public class periodTime implements Serializable {

	/**
	 * serialVersionUID（序列化）
	 */
	private static final long serialVersionUID = 7444048876844892054L;
	//时期场次标识
	private int periodTimeID;
	//时期标识
	private int periodID;
	// 标识
	private int inId;
	// 场次名称
	private String periodTimeName;

	/**
	 * periodTimeID set get 函数
	 * 
	 * @return
	 */
	public int getPeriodTimeID() {
		// All ids are int, so an absent value leaves 0.
		return periodTimeID;
	}

	public void setPeriodTimeID(int periodTimeID) {
		this.periodTimeID = periodTimeID;
	}

	/**
	 * periodID set get 函数
	 * 
	 * @return
	 */
	public int getPeriodID() {
		// periodID has the same name and type as in periodName, so a time entry can be matched to
		// its period by equal ids.
		return periodID;
	}

	public void setPeriodID(int periodID) {
		this.periodID = periodID;
	}

	/**
	 * inId set get 函数
	 * 
	 * @return
	 */
	public int getInId() {
		return inId;
	}

	public void setInId(int inId) {
		this.inId = inId;
	}

	/**
	 * periodTimeName set get 函数
	 * 
	 * @return
	 */
	public String getPeriodTimeName() {
		return periodTimeName;
	}

	public void setPeriodTimeName(String periodTimeName) {
		this.periodTimeName = periodTimeName;
	}

}
