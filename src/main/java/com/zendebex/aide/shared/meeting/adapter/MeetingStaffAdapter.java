/*
 * Adds nothing to NoticeStaffAdapter, so its rows, checkbox handling and static selection map
 * apply to meeting attendees as well.
 */
package com.zendebex.aide.shared.meeting.adapter;

import android.content.Context;

import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.notice.adapter.NoticeStaffAdapter;

import java.util.List;

/**
 * 参会人员格子适配器：与通知接收人相同，每人一个勾选框，默认全部选中（isSelected 由构造时重置）
 */
public class MeetingStaffAdapter extends NoticeStaffAdapter {

	public MeetingStaffAdapter(Context context, List<Friends> list) {
		super(context, list);
	}
}
