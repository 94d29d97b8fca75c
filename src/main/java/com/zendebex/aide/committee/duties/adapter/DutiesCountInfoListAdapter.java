/*
 * Feeds a ListView with one row per DutiesDetails entry, each row showing the entry's title and
 * content in two text views of committee_duties_count_info_list_item. A new row view gets a fresh
 * DutiesCountListViewHolder stored as its tag, and a recycled view hands that holder back. The
 * holder's fields are then pointed at the row's views and filled on every call.
 */
package com.zendebex.aide.committee.duties.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.holder.DutiesCountListViewHolder;
import com.zendebex.aide.committee.duties.model.DutiesDetails;

import java.util.List;

/**
 * 履职统计情况的适配器
 * 
 */
public class DutiesCountInfoListAdapter extends BaseAdapter {

	/**
	 * The caller's own list object is kept and read directly by getCount and getView, so it must
	 * not be null.
	 */
	private List<DutiesDetails> list = null;
	private Context context = null;

	public DutiesCountInfoListAdapter(Context context, List<DutiesDetails> list) {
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
		final DutiesDetails duties = list.get(position);
		DutiesCountListViewHolder holder = null;
		// A null convertView means the list has no view to reuse, so a row is inflated and given
		// its holder here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_duties_count_info_list_item, null);
			holder = new DutiesCountListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (DutiesCountListViewHolder) convertView.getTag();
		}

		holder.name = (TextView) convertView.findViewById(R.id.title);
		holder.name.setText(duties.getTitle());

		holder.count = (TextView) convertView.findViewById(R.id.content);
		holder.count.setText(duties.getContent());

		return convertView;
	}

}
