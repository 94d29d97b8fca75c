/*
 * A list adapter that shows each statistics item's category name and count. It inflates a row
 * layout once and caches the row's two text views in a holder stored as the row's tag.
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
import com.zendebex.aide.committee.duties.model.DutiesCount;

import java.util.List;

/**
 * 委员履职统计类别列表的适配器（类别名称和次数）
 */
public class DutiesCountListAdapter extends BaseAdapter {

	private List<DutiesCount> list = null;
	private Context context = null;

	public DutiesCountListAdapter(Context context, List<DutiesCount> list) {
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
		DutiesCount item = list.get(position);
		DutiesCountListViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_duties_count_list_item, null);
			holder = new DutiesCountListViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (DutiesCountListViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getName());
		// The empty-string prefix turns the int into text. Passing the int alone to setText would
		// make it be read as a string resource id.
		holder.count.setText(""+item.getCount());
		return convertView;
	}

}
