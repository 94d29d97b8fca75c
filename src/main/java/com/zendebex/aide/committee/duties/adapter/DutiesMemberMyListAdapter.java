/*
 * Shows one row per PerformanceStatistics member with name, number and sector, inflated from
 * committee_duties_my_member_list_item. The holder's score field is never set here. Row colours
 * alternate by position, and the row matching the selected index is painted orange. setSelectItem
 * only stores the index, so the highlight changes on screen only after the list calls getView
 * again.
 */
package com.zendebex.aide.committee.duties.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.holder.DutiesMemberListViewHolder;
import com.zendebex.aide.committee.duties.model.PerformanceStatistics;

import java.util.List;

/**
 * 委员所有的数组Adapter履职人员列表视图适配器
 * 
 */
public class DutiesMemberMyListAdapter extends BaseAdapter {

	private List<PerformanceStatistics> list = null;
	private Context context = null;

	/**
	 * Null means no highlighted row; any other value is matched against row positions in getView.
	 */
	private Integer selectItem = null;

	public DutiesMemberMyListAdapter(Context context,
			List<PerformanceStatistics> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(Integer selectItem) {
		this.selectItem = selectItem;
	}

	public Integer getSelectItem() {
		return selectItem;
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
		final PerformanceStatistics member = list.get(position);
		DutiesMemberListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_duties_my_member_list_item, null);
			holder = new DutiesMemberListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (DutiesMemberListViewHolder) convertView.getTag();
		}
		int[] bkColor = new int[] { Color.WHITE, Color.parseColor("#fff6fbff") };

		// Position modulo 2 alternates white and tint: rows 0, 2, 4 are white. The colour is reset
		// on every call so reused views lose old highlights.
		convertView.setBackgroundColor(bkColor[position % bkColor.length]);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.name.setText(member.getName());
		holder.number = (TextView) convertView.findViewById(R.id.number);
		holder.number.setText("" + member.getNo());
		holder.sector = (TextView) convertView.findViewById(R.id.jiebie);
		holder.sector.setText("" + member.getStrFC());

		// The null check must come first because the comparison unboxes selectItem, and unboxing
		// null throws.
		if (selectItem != null) {
			if (position == selectItem) {
				convertView.setBackgroundColor(Color.parseColor("#e0861a"));
			}
		}
		return convertView;
	}

}
