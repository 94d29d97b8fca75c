/*
 * Caches the layout, name text and image views of one department list row.
 */
package com.zendebex.aide.contacts.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 部门ViewHolder
 */
public class ContactsDepViewHolder {
    public LinearLayout depLayout;
    public TextView name;
    public ImageView image;
}
