/*
 * Bundles two public TextView references, a title and a creation time, for one announcement list
 * row.
 */
package com.zendebex.aide.shared.announcement.holder;

import android.widget.TextView;

public class AnnouncementListViewHolder {
	public TextView title;
	public TextView createTime;
}
