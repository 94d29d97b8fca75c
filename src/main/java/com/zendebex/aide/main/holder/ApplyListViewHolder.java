/*
 * Carries the views of one apply list row so an adapter can keep them on the row's tag for reuse.
 */
package com.zendebex.aide.main.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ApplyListViewHolder {

	public LinearLayout itemLayout;
	public LinearLayout typeLayout;
	public TextView type;
	public TextView name;
	public TextView symbol;
	public ImageView imageView;
	public TextView mark;
	
}
