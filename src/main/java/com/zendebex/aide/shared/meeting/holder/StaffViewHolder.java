/*
 * Caches one staff row's name label and checkbox, and is stored as that row's tag.
 */
package com.zendebex.aide.shared.meeting.holder;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 人员格子的控件持有者（姓名和是否选中）
 */
public class StaffViewHolder {
	public TextView name;
	public CheckBox cBox;
}
