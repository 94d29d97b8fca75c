/*
 * Caches the layout, name and mobile text views and head image of one person row.
 */
package com.zendebex.aide.contacts.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 人员ViewHolder
 */
public class ContactsUserViewHolder {
    public LinearLayout userLayout;
    public TextView name, mobile;
    public ImageView head;
}
