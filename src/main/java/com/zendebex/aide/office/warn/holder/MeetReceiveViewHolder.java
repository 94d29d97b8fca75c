/*
 * Holds the five text views of one received meeting reminder row.
 */
package com.zendebex.aide.office.warn.holder;

import android.widget.TextView;

/**
 * 收到的会议提醒列表数据ViewHolder
 *
 */

public class MeetReceiveViewHolder {
	public TextView title;
	public TextView content;
	public TextView createTime;
	public TextView sendName;
	public TextView readState;
}
