/*
 * Holds the single name TextView of a file-type list row, for reuse between binds.
 */
package com.zendebex.aide.office.file.holder;

import android.widget.TextView;

public class FileTypeListViewHolder {
		// 文件名
		public TextView name;
	}
