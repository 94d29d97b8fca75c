/*
 * Lists schedule groups by name. Recycled rows are reused, but the name TextView is looked up on
 * each bind.
 */
package com.zendebex.aide.office.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.schedule.model.PlanGroup;

import java.util.List;

/**
 * 日程分组列表Adapter
 */
public class PacketListAdapter extends BaseAdapter {

	private List<PlanGroup> list = null;
	private Context context = null;

	/**
	 * Keeps the caller's list itself, so changes to it appear after notifyDataSetChanged; a null
	 * list fails on the first getCount.
	 */
	public PacketListAdapter(Context context, List<PlanGroup> list) {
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
		// Position is the id, so it shifts when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_schedule_packet_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(list.get(position).getName());// 分组名称
		return convertView;
	}
}
