/*
 * Caches the title, content, time, sender name and read-state views of one received-notice row.
 */
package com.zendebex.aide.shared.notice.holder;

import android.widget.TextView;

public class NoticeReceiveViewHolder {
    // 标题
    public TextView title;
    // 内容
    public TextView content;
    // 创建时间
    public TextView createTime;
    // 发送人姓名
    public TextView sendName;
    // 是否已读
    public TextView noticeReader;
}
