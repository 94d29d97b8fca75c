/*
 * Holds one tool row's views and its Tool, stored as the row view's tag so recycled rows and
 * button clicks can reach them.
 */
package com.zendebex.aide.shared.tool.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.shared.tool.model.Tool;

/**
 * 工具列表项的控件持有者
 *
 */
public final class ToolListHolder {

    public TextView name;
    public TextView createTime;
    public TextView remark;
    public ImageView image;
    public Button installation;
    public Button open;
    public Tool tool;
}
