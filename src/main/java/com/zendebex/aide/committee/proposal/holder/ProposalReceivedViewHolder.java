package com.zendebex.aide.committee.proposal.holder;

import android.widget.TextView;

/**
* @Title: ProposalReceivedViewHolder.java
* @Package com.zendebex.aide.committee.proposal.holder
* @Description: 提案已收到提案Holder类
 */
public class ProposalReceivedViewHolder {
	//提案类别 委员 政协
	public TextView type;
	//提案题目
	public TextView title;
	//契合点
	public TextView category;
	//联名人
	public TextView number;
	//提案人
	public TextView name;
	//提案内容
	public TextView content;
	//提案日期
	public TextView time;
}
