/*
 * Fills list rows with weekly meal entries from a list of Food objects. Each row shows the weekday
 * name, the meal content and, when one is set, a takeout note behind a label. getView inflates a
 * row only when no recycled view is given, keeps its holder in the view tag, and on every call
 * looks the three text views up again before filling them from the entry at that position.
 */
package com.zendebex.aide.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.settings.holder.FoodEatListViewHolder;
import com.zendebex.aide.settings.model.Food;

import java.util.List;

public class FoodEatListAdapter extends BaseAdapter {

	private List<Food> list = null;
	private Context context = null;

	public FoodEatListAdapter(Context context, List<Food> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FoodEatListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.settings_food_eat_list_item, null);
			holder = new FoodEatListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (FoodEatListViewHolder) convertView.getTag();
		}
		// 星期
		holder.weekDate = (TextView) convertView.findViewById(R.id.weekDate);
		holder.weekDate.setText(list.get(position).getWeekDayName());
		// 正餐内容
		holder.content = (TextView) convertView.findViewById(R.id.content);
		String deli = list.get(position).getDelicacy();
		if (deli == null) {
			deli = "";
		}
		holder.content.setText(deli);
		// 外卖
		holder.remark = (TextView) convertView.findViewById(R.id.remark);
		String wm = list.get(position).getTakeout();
		// No takeout leaves the remark blank, while a takeout of "noodles" shows as "外卖：noodles".
		if (wm == null) {
			wm = "";
		} else {
			wm = "外卖：" + wm;
		}
		holder.remark.setText(wm);

		return convertView;
	}

}
