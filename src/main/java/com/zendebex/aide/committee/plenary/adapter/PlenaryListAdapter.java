/*
 * A list adapter that shows each plenary channel's name. It reuses the proposal module's
 * TypeListViewHolder to cache the single text view in the row tag.
 */
package com.zendebex.aide.committee.plenary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.model.ChannelName;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;

import java.util.List;

/**
 * 全会栏目列表的适配器（栏目名称）
 */
public class PlenaryListAdapter extends BaseAdapter {

	private List<ChannelName> list = null;
	private Context context = null;

	public PlenaryListAdapter(Context context, List<ChannelName> list) {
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
		ChannelName item = list.get(position);
		TypeListViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the item layout's root layout parameters are
			// ignored, and the list supplies its own defaults.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_plenary_list_item, null);
			holder = new TypeListViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// A reused row carries the holder set when it was first inflated. The cast therefore
			// relies on every recycled row coming from this adapter.
			holder = (TypeListViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getChannelname());
		return convertView;
	}

}
