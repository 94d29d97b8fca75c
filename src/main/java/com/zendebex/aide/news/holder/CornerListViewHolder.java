/*
 * Holds the title and time text views of one list row.
 */
package com.zendebex.aide.news.holder;

import android.widget.TextView;

public class CornerListViewHolder {

    public TextView title,

    time;
}
