/*
 * Carries the approver's answer to a leave application: the decision as a string flag, the time,
 * the opinion and the approver's name, all read-only.
 */
package com.zendebex.aide.office.thing.model;

import java.io.Serializable;

/**
 * 请假审批回复
 */
public class HolidayReply implements Serializable {

	private static final long serialVersionUID = 4321817024747718001L;

	private String isAgree;// 是否同意 1同意 0不同意
	private String replyTime;// 审批时间
	private String content;// 审批意见
	private String replyUserName;// 审批人

	public String getIsAgree() {
		return isAgree;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getContent() {
		return content;
	}

	public String getReplyUserName() {
		return replyUserName;
	}
}
