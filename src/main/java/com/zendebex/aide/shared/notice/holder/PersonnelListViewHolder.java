/*
 * Holds one row's views: a head image, name and time text, a container layout and a button.
 */
package com.zendebex.aide.shared.notice.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersonnelListViewHolder {
	public   ImageView head;
    public   TextView name;
    public   TextView time;
    public   LinearLayout layout;  
    public   Button     viewButton;
}
