/*
 * Carries a row's two text views between getView calls through the row tag.
 */
package com.zendebex.aide.settings.holder;

import android.widget.TextView;

public class FeedbackListViewHolder {
	
	public TextView content=null;//内容
	public TextView time=null;//时间
	
}
