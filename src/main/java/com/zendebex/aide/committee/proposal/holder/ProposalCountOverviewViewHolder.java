package com.zendebex.aide.committee.proposal.holder;

import android.widget.TextView;

/**
* @Title: ProposalCountOverviewViewHolder.java
* @Package com.zendebex.aide.committee.proposal.holder
* @Description: 提案类型提案总览Holder类
 */
public class ProposalCountOverviewViewHolder {
	//提案名称
	public TextView name;
	//提案数量
	public TextView count;
	//单位
	public TextView unit;
	//总数量
	public TextView scale;
	//数量
	public TextView scaleCount;
}
