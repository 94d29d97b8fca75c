package com.zendebex.aide.committee.proposal.holder;

import android.widget.Button;
import android.widget.TextView;

/**
* @Title: ProposalReplyViewHolder.java
* @Package com.zendebex.aide.committee.proposal.holder
* @Description: 提案回复信息Holder类
 */
public class ProposalReplyViewHolder {
	//回复结果
	public TextView upshot;
	//承办单位
	public TextView unit;
	//是否现场办理
	public TextView isSite;
	//观点和反馈情况
	public TextView appraisal;
	//提案办理附件名称
	public TextView annex;
	//附件控件
	public Button feedbackButton;
}
