/*
 * Shows sent reminders as rows of title, content and creation time. It reuses the row view the
 * list passes back and inflates the item layout only when none is given.
 */
package com.zendebex.aide.office.warn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.office.warn.model.Remind;

import java.util.List;

/**
 * 已发送提醒列表数据适配器
 */
public class MeetWarnSendAdapter extends BaseAdapter {

	private List<Remind> list = null;
	private Context context = null;

	public MeetWarnSendAdapter(Context context, List<Remind> list) {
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

	/**
	 * Ids are just positions, so an item's id changes when the list order changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All three text views are set for every row, so a reused view does not keep an earlier
		// reminder's values.
		Remind remind = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_warn_meet_send_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(remind.getTitle());// 标题
		((TextView) convertView.findViewById(R.id.content)).setText(remind.getContent());// 内容
		((TextView) convertView.findViewById(R.id.time)).setText("" + remind.getCreateTime());// 创建时间
		return convertView;
	}
}
