/*
 * Binds a list of MenuItem entries to rows that show an icon, a label and an unread count. A row
 * view is inflated only when the framework has none to reuse, so getView must reset every view it
 * touches.
 */
package com.zendebex.aide.office.thing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.thing.model.MenuItem;

import java.util.List;

/**
 * 请休假首页菜单Adapter（图标、名称、未读数）
 */
public class MenuAdapter extends BaseAdapter {

	private List<MenuItem> list = null;
	private Context context = null;

	public MenuAdapter(Context context, List<MenuItem> list) {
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
		MenuItem item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_thing_index_item, null);
		}
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.getImage());
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		TextView sum = (TextView) convertView.findViewById(R.id.sum);
		// A count of zero hides the badge. Any other value, e.g. 3, is shown as the text "3" and
		// made visible again, because a reused row may still be hidden from an earlier zero item.
		if (item.getSum() == 0) {
			sum.setVisibility(View.GONE);
		} else {
			sum.setText(item.getSum() + "");
			sum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
