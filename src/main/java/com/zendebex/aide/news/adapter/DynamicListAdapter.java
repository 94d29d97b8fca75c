/*
 * Shows one news article title per row, reading the list it was given rather than a copy.
 */
package com.zendebex.aide.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.news.model.Dynamic;

import java.util.List;

/**
 * 新闻文章列表适配器：标题
 */
public class DynamicListAdapter extends BaseAdapter {

	private List<Dynamic> list;
	private Context context;

	public DynamicListAdapter(Context context, List<Dynamic> list) {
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
		// Recycled rows are reused, but the title view is looked up with findViewById on every
		// call because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shared_news_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getNAME());
		return convertView;
	}
}
