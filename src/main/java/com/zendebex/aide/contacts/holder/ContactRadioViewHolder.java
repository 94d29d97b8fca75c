/*
 * Holds the head image, name text and check box of one single-select contact row.
 */
package com.zendebex.aide.contacts.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 单选回显
 */
public class ContactRadioViewHolder {
    public ImageView head;
    public TextView name;
    public CheckBox childBox;
}
