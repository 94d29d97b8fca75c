/*
 * Lists received meeting notices. Each row is a MeetingUser whose linked Meeting supplies the
 * name, start time and place, and row views are inflated once and then reused.
 */
package com.zendebex.aide.shared.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.shared.meeting.model.Meeting;
import com.zendebex.aide.shared.meeting.model.MeetingUser;

import java.util.List;

/**
 * 收到的会议通知列表适配器：会议名称、开始时间、地点
 */
public class MeetingReceivedListAdapter extends BaseAdapter {

	private List<MeetingUser> list;
	private Context context;

	public MeetingReceivedListAdapter(Context context, List<MeetingUser> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no view holder, so the three text views are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shared_meeting_received_list_item, null);
		}
		Meeting meeting = list.get(position).getMeeting();
		// A MeetingUser without a Meeting gets blank texts rather than being skipped. This keeps
		// positions aligned with the list and clears whatever a reused view showed before.
		if (meeting != null) {
			((TextView) convertView.findViewById(R.id.name)).setText(meeting.getName());
			((TextView) convertView.findViewById(R.id.time)).setText(meeting.getStartTime());
			((TextView) convertView.findViewById(R.id.address)).setText(meeting.getPlace());
		} else {
			((TextView) convertView.findViewById(R.id.name)).setText("");
			((TextView) convertView.findViewById(R.id.time)).setText("");
			((TextView) convertView.findViewById(R.id.address)).setText("");
		}
		return convertView;
	}
}
