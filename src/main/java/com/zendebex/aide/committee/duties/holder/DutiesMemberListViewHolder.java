/*
 * Caches one member row's four text views; the my-member adapter never sets score.
 */
package com.zendebex.aide.committee.duties.holder;

import android.widget.TextView;

/**
 * 履职人员列表的ViewHolder
 * 
 */
public class DutiesMemberListViewHolder {
	public TextView name; // 姓名
	public TextView number; // 届数
	public TextView sector; // 界别
	public TextView score; // 分数
}
