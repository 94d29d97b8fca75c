/*
 * Holds the icon, name and size views of one personal file list row.
 */
package com.zendebex.aide.office.file.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class PersonalFileListViewHolder {
	// 图标
	public ImageView image;
	// 文件名
	public TextView name;
	// 文件大小
	public TextView size;
}
