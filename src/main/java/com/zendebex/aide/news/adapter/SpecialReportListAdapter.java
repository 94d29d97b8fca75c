/*
 * Lists special reports with a title and release date per row. The two TextViews are kept in a
 * CornerListViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.zendebex.aide.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.news.holder.CornerListViewHolder;
import com.zendebex.aide.news.model.Construction;

import java.util.List;

/**
 * 专项快报列表适配器：标题、发布日期
 */
public class SpecialReportListAdapter extends BaseAdapter {

	private List<Construction> list;
	private Activity context;

	public SpecialReportListAdapter(Activity context, List<Construction> list) {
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
		CornerListViewHolder holder;
		// A new row gets its holder here. A reused row must have come from this method, or the tag
		// cast fails.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_corner_list_item, null);
			holder = new CornerListViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (CornerListViewHolder) convertView.getTag();
		}
		Construction construction = list.get(position);
		holder.title.setText(construction.getTitle());
		// The release date is shown as the raw string received, with no formatting.
		holder.time.setText(construction.getReleaseDate());
		return convertView;
	}
}
