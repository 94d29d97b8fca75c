/*
 * Mutable holder for one undertaking unit of a proposal: category, unit, assignment and receipt
 * times, string flags for received, returned and handled on site, plus result and appraisal.
 */
package com.zendebex.aide.committee.proposal.model;

/**
 * 承办单位实体类
 */
public class Contractors {

	/**
	 * id has only a setter, so it can be written but not read back through this class.
	 */
	private String id; // 承办ID
	private String type; // 承办类别
	private String unit; // 承办单位
	/**
	 * Times are kept as raw strings with no parsing or format check, so ordering them needs
	 * parsing elsewhere.
	 */
	private String assignedTime; // 交办时间
	private String receiveTime; // 接收时间
	/**
	 * The yes/no fields are strings rather than booleans, so their values are whatever the source
	 * supplies.
	 */
	private String isReceive; // 是否接收
	private String isReturn; // 是否退回
	private String isSite; // 是否现场办理
	private String upshot; // 办理结果
	private String appraisal; // 评价

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAssignedTime() {
		return assignedTime;
	}
	public void setAssignedTime(String assignedTime) {
		this.assignedTime = assignedTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getIsReceive() {
		return isReceive;
	}
	public void setIsReceive(String isReceive) {
		this.isReceive = isReceive;
	}

	public String getIsReturn() {
		return isReturn;
	}
	public void setIsReturn(String isReturn) {
		this.isReturn = isReturn;
	}

	public String getIsSite() {
		return isSite;
	}
	public void setIsSite(String isSite) {
		this.isSite = isSite;
	}

	public String getUpshot() {
		return upshot;
	}
	public void setUpshot(String upshot) {
		this.upshot = upshot;
	}

	public String getAppraisal() {
		return appraisal;
	}
	public void setAppraisal(String appraisal) {
		this.appraisal = appraisal;
	}

}
