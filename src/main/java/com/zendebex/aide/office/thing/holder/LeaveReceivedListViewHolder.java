/*
 * Caches the row TextViews that both leave adapters keep as each row's tag.
 */
package com.zendebex.aide.office.thing.holder;

import android.widget.TextView;

public class LeaveReceivedListViewHolder {
	public TextView title;
	public TextView content;
	public TextView createTime;
	public TextView sendName;
	public TextView noticeReader;
}
