/*
 * Shows staff as rows with a name and a checkbox whose state comes from the static isSelected map,
 * keyed by position. The constructor puts true for every index, and getView only reads the map.
 * Ticks changed on screen must therefore be written into isSelected to survive row recycling.
 */
package com.zendebex.aide.shared.notice.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.meeting.holder.StaffViewHolder;

import java.util.List;

/**
 * 人员格子适配器，每人一个勾选框，默认全部选中
 */
public class NoticeStaffAdapter extends BaseAdapter {

	private List<Friends> list;
	private Context context;
	/**
	 * 按位置记录是否选中
	 */
	public static SparseBooleanArray isSelected;

	public NoticeStaffAdapter(Context context, List<Friends> list) {
		this.context = context;
		this.list = list;
		isSelected = new SparseBooleanArray();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, true);
		}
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
		StaffViewHolder holder;
		// A new row stores its holder as the tag, and a reused row reads it back to skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shared_meeting_personnel_item, null);
			holder = new StaffViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			convertView.setTag(holder);
		} else {
			holder = (StaffViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		// SparseBooleanArray returns false for unset keys, so items added after construction show
		// unchecked.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}
}
