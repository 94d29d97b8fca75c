/*
 * Caches the title and content text views of one count-info row.
 */
package com.zendebex.aide.committee.duties.holder;

import android.widget.TextView;

/**
 * 人员详细信息中的关于履职的ListView的ViewHolder
 * 
 */
public class DutiesCountListViewHolder {

	public TextView name;
	public TextView count;

}
