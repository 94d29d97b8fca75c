package com.zendebex.aide.committee.proposal.holder;

import android.widget.TextView;

/**
* @Title: TypeListViewHolder.java
* @Package com.zendebex.aide.committee.proposal.holder
* @Description: 提案节点ViewHolder类
 */
public class TypeListViewHolder {
	//提案节点名称
	public TextView name;
}
