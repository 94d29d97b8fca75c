package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
 * @Title: periodName.java
 * @Package com.zendebex.aide.committee.proposal.model
 */
public class periodName implements Serializable {

	/**
	 * serialVersionUID（序列化）
	 */
	private static final long serialVersionUID = -7656925889268253477L;

	/**
	 * The field periodName shares the class name, and getPeriodName returns only the field. Both
	 * ids are int and read as 0 when absent.
	 */
	private int periodID;
	// 标识
	private int inId;
	// 名称
	private String periodName;

	/**
	 * periodID set get 函数
	 * 
	 * @return
	 */
	public int getPeriodID() {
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
	 * periodName set get 函数
	 * 
	 * @return
	 */
	public String getPeriodName() {
		return periodName;
	}

	public void setPeriodName(String periodName) {
		this.periodName = periodName;
	}

}
