/*
 * Holds the name and size text views and the file-type icon of one attachment row.
 */
package com.zendebex.aide.shared.notice.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class DownloadViewHolder {
    public TextView name;
    public TextView size;
    public ImageView image;
}
