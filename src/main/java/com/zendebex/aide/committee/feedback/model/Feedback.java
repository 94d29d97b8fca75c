/*
 * A serializable work-feedback record, passed between screens as an intent extra. The yes/no flags
 * are held as strings, and the detail screen treats only "1" as yes, so null or any other value
 * reads as no.
 */
package com.zendebex.aide.committee.feedback.model;

import java.io.Serializable;

/**
 * 工作回访实体类
 */
public class Feedback implements Serializable {

	/**
	 * Fixed so that a serialized Feedback still deserializes after compatible changes to the
	 * class. Changing this value makes earlier serialized forms fail to read.
	 */
	private static final long serialVersionUID = -4207711930286648823L;

	private String id; // ID
	private String title; // 标题
	private String content; // 内容
	private String createTime; // 提交时间
	/**
	 * The detail screen shows "是" only for "1".
	 */
	private String isReply; // 是否需要回复
	private String createUserId; // 提交人ID
	private String tel; // 联系方式
	private String name; // 委员姓名
	/**
	 * When this is "1", the detail screen shows answerContent; any other value shows that there is
	 * no answer yet.
	 */
	private String isAnswer; // 是否已答复
	private String answerID; // 答复ID
	private String answerContent; // 答复内容

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsReply() {
		return isReply;
	}
	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getIsAnswer() {
		return isAnswer;
	}
	public void setIsAnswer(String isAnswer) {
		this.isAnswer = isAnswer;
	}

	public void setAnswerID(String answerID) {
		this.answerID = answerID;
	}

	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

}
