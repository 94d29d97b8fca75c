/*
 * Turns a list of ApplyItem records into list rows, each inflated from one layout that holds both
 * a header section and an entry section. getView picks the section by the item's type and shows
 * the item's sum as a badge only when it is nonzero. It keeps an ApplyListViewHolder on each row
 * view's tag so that recycled rows can be rebound.
 */
package com.zendebex.aide.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.main.holder.ApplyListViewHolder;
import com.zendebex.aide.main.model.ApplyItem;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter {

	private List<ApplyItem> list = null;

	private Context context = null;

	/**
	 * Type of the row last bound in getView; it is overwritten on every call and only means
	 * something within that call.
	 */
	private int type;

	public ApplyListAdapter(Context context, List<ApplyItem> list) {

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
		// Row ids are just the positions, so an id belongs to a slot in the list, not to a
		// particular item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApplyListViewHolder holder;
		final ApplyItem applyItem = list.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the row root does not take layout params from the
			// list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_apply_list_item, null);

			holder = new ApplyListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ApplyListViewHolder) convertView.getTag();
		}
		type = applyItem.getType();
		holder.itemLayout = (LinearLayout) convertView
				.findViewById(R.id.itemLayout);
		holder.typeLayout = (LinearLayout) convertView
				.findViewById(R.id.typeLayout);
		holder.type = (TextView) convertView.findViewById(R.id.type_name);
		holder.name = (TextView) convertView.findViewById(R.id.function_name);
		holder.symbol = (TextView) convertView
				.findViewById(R.id.function_symbol);
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.function_view);

		int sum = list.get(position).getSum();

		// A sum of 0 hides the badge entirely, freeing its space; a sum of 5 shows the text 5.
		if (sum == 0) {
			holder.symbol.setVisibility(View.GONE);
		} else {
			holder.symbol.setText(sum + "");
			holder.symbol.setVisibility(View.VISIBLE);
		}

		// Type 1 marks a header row that shows only the name; any other type is an entry with a
		// name and an icon. Both sections' visibility is set on every call because a recycled row
		// may have been the other kind.
		if (1 == type) {
			holder.itemLayout.setVisibility(View.GONE);
			holder.typeLayout.setVisibility(View.VISIBLE);
			holder.type.setText(applyItem.getName());

		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.typeLayout.setVisibility(View.GONE);
			holder.name.setText(applyItem.getName());
			holder.imageView.setImageResource(applyItem.getImage());
		}

		return convertView;
	}

}
