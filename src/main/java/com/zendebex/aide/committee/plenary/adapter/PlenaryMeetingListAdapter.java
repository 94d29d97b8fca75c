/*
 * A list adapter for plenary speeches that shows the title, author and date on each row. It caches
 * the three text views in a holder stored as each row's tag.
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
import com.zendebex.aide.committee.plenary.model.Meeting;

import java.util.List;

/**
 * 全会大会发言列表的适配器（标题、作者、日期）
 */
public class PlenaryMeetingListAdapter extends BaseAdapter {

	private List<Meeting> list = null;
	private Context context = null;

	public PlenaryMeetingListAdapter(Context context, List<Meeting> list) {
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
		Meeting item = list.get(position);
		PlenaryMeetingListViewHolder holder = null;
		// Only new rows pay for inflation and view lookups. Recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			// With a null parent, the list applies default layout parameters instead of those on
			// the item layout's root.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_plenary_meeting_list_item, null);
			holder = new PlenaryMeetingListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (PlenaryMeetingListViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		// The name view shows the speech's author field.
		holder.name.setText(item.getAuthor());
		// The date is shown as stored, with no formatting.
		holder.time.setText(item.getDate());
		return convertView;
	}

}
