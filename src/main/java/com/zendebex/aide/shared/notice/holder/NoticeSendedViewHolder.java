/*
 * Caches the title, content, time and sender name views of one sent-notice row.
 */
package com.zendebex.aide.shared.notice.holder;

import android.widget.TextView;

public class NoticeSendedViewHolder {

    // 标题
    public TextView title;
    // 内容
    public TextView content;
    // 创建时间
    public TextView time;
    // 发送人姓名
    public TextView sendName;
}
