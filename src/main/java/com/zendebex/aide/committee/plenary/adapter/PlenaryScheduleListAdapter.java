/*
 * A list adapter for the plenary schedule that shows the title and date on each row. It reuses the
 * speech list's holder type and caches the views in each row's tag.
 */
package com.zendebex.aide.committee.plenary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.holder.PlenaryMeetingListViewHolder;
import com.zendebex.aide.committee.plenary.model.MeetingSchedule;

import java.util.List;

/**
 * 全会日程列表的适配器（标题、日期）
 */
public class PlenaryScheduleListAdapter extends BaseAdapter {

	private List<MeetingSchedule> list = null;
	private Context context = null;

	public PlenaryScheduleListAdapter(Context context, List<MeetingSchedule> list) {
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
		MeetingSchedule item = list.get(position);
		PlenaryMeetingListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_plenary_schedule_list_item, null);
			// The shared holder's name view is left unset here because a schedule row has no
			// author. Only title and time may be used.
			holder = new PlenaryMeetingListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			// The cast relies on every recycled row coming from this adapter, whose rows always
			// carry this holder.
			holder = (PlenaryMeetingListViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// The date string is shown as stored, without formatting.
		holder.time.setText(item.getDate());
		return convertView;
	}

}
