/*
 * Serializable holder for one proposal that carries both the fields a list row needs and the full
 * detail set: subject, sponsor and co-signers, contact details, openness, attachment, assignment
 * opinion and undertaking unit. Every field is a String with plain accessors and no validation, so
 * empty or null values pass through unchanged. Being Serializable, an instance can travel as an
 * Intent extra, which is how ActivityHelper passes map values.
 */
package com.zendebex.aide.committee.proposal.model;

import java.io.Serializable;

/**
 * 提案实体类（列表行与提案详情；存入 propsal.db 时以 id 为主键）
 */
public class Proposal implements Serializable {

	/**
	 * Declared explicitly so the serialization identity is a fixed value rather than one computed
	 * from the class shape.
	 */
	private static final long serialVersionUID = 3518394761082934151L;

	/**
	 * Two instances with the same id describe the same stored record, yet equals is not
	 * overridden, so collections still compare them by reference.
	 */
	private String id; // 提案ID
	private String type; // 提案类别
	/**
	 * Both dates are raw strings; comparing or sorting them needs parsing first.
	 */
	private String date; // 提案日期
	private String content; // 案由
	private String sponsorName; // 提案人
	private String createTime; // 提交时间
	private String vinculumName; // 联名人
	private String committeeMember; // 提案编号
	private String phone; // 联系电话
	private String mailbox; // 电子邮箱
	private String code; // 邮编
	private String address; // 通讯地址
	private String manner; // 征求意见方式
	/**
	 * A string flag rather than a boolean; the accepted values are set by the data source.
	 */
	private String isOpen; // 是否公开
	private String mark; // 备注
	/**
	 * unit and undertakeOrganName are independent fields, and setting one leaves the other
	 * unchanged.
	 */
	private String unit; // 承办单位
	private String annexName; // 附件名称
	/**
	 * annexName is the text to display and annexURl the location of the same attachment; set them
	 * together so they stay matched.
	 */
	private String annexURl; // 附件URL
	private String annexOther; // 其他附件
	private String opinion; // 交办意见
	private String category; // 承办类别
	/**
	 * The underscore appears in both the field and its accessors, so any code that maps by
	 * property name must use exactly this spelling.
	 */
	private String undertake_ID; // 承办ID
	private String undertakeOrganName; // 承办单位名称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getSponsorName() {
		return sponsorName;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getVinculumName() {
		return vinculumName;
	}
	public void setVinculumName(String vinculumName) {
		this.vinculumName = vinculumName;
	}

	public String getCommitteeMember() {
		return committeeMember;
	}
	public void setCommitteeMember(String committeeMember) {
		this.committeeMember = committeeMember;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMailbox() {
		return mailbox;
	}
	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getManner() {
		return manner;
	}
	public void setManner(String manner) {
		this.manner = manner;
	}

	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAnnexName() {
		return annexName;
	}
	public void setAnnexName(String annexName) {
		this.annexName = annexName;
	}

	public String getAnnexURl() {
		return annexURl;
	}
	public void setAnnexURl(String annexURl) {
		this.annexURl = annexURl;
	}

	/**
	 * annexOther has only a setter, so it can be written but never read out through this class.
	 */
	public void setAnnexOther(String annexOther) {
		this.annexOther = annexOther;
	}

	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	public String getUndertake_ID() {
		return undertake_ID;
	}
	public void setUndertake_ID(String undertake_ID) {
		this.undertake_ID = undertake_ID;
	}

	public String getUndertakeOrganName() {
		return undertakeOrganName;
	}
	public void setUndertakeOrganName(String undertakeOrganName) {
		this.undertakeOrganName = undertakeOrganName;
	}

}
