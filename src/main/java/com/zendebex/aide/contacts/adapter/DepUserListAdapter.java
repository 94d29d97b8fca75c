/*
 * Shows a list of Friends in a ListView with one name per row, using a view holder to cache each
 * row's TextView.
 */
package com.zendebex.aide.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.holder.ContactsDepViewHolder;
import com.zendebex.aide.main.model.Friends;

import java.util.List;

/**
 * 部门人员列表（只读）
 */
public class DepUserListAdapter extends BaseAdapter {
	/**
	 * Kept by reference; the search screen builds a new list and a new adapter on each search.
	 */
	private List<Friends> list = null;

	private Context context = null;

	public DepUserListAdapter(Context context, List<Friends> list) {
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
		// The row id is just the position, so it is not stable across different result lists.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsDepViewHolder holder = null;
		// New rows are inflated and tagged with their holder; recycled rows read the holder back
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_user_item, null);
			holder = new ContactsDepViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ContactsDepViewHolder) convertView.getTag();
		}
		// Appending "" turns a null name into the text "null" instead of passing null to setText.
		holder.name.setText(list.get(position).getName() + "");// 姓名
		return convertView;
	}
}
