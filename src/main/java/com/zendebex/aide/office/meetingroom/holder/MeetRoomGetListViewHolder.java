package com.zendebex.aide.office.meetingroom.holder;

import android.widget.TextView;

/**
 * Text views of one meeting room row; state shows the status label.
 */
public class MeetRoomGetListViewHolder {
    public TextView title;
    public TextView content;
    public TextView createTime;
    public TextView state;
}
