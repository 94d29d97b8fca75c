/*
 * Holds the three text views of one plenary meeting list row.
 */
package com.zendebex.aide.committee.plenary.holder;

import android.widget.TextView;

public class PlenaryMeetingListViewHolder {
	public TextView title,name,time;

}
