/*
 * Holds the content, name and time text views of one list row.
 */
package com.zendebex.aide.shared.notice.holder;

import android.widget.TextView;

public class NoticeSendedInforReplyViewHolder {
	public TextView content;
	public TextView name;
	public TextView time;
}
