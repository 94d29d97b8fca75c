/*
 * Lists meeting templates in a ListView, one row per MeetingInner showing only its name. It keeps
 * the caller's list by reference and copies nothing, so edits appear only after
 * notifyDataSetChanged.
 */
package com.zendebex.aide.shared.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.shared.meeting.model.MeetingInner;

import java.util.List;

/**
 * 会议类型（模板）列表适配器：会议名称
 */
public class MeetingTypeListAdapter extends BaseAdapter {

	private List<MeetingInner> list;
	private Context context;

	public MeetingTypeListAdapter(Context context, List<MeetingInner> list) {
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
		// Position is returned as the id, since a template carries no key field of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, because the name is rewritten on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shared_meeting_type_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
