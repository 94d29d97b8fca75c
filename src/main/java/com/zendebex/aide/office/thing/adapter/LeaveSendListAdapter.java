/*
 * Binds a list of Holiday records to list rows showing the request kind, its text, the create time
 * and the user name. The row logic mirrors the received-list adapter but inflates its own send
 * layout and has no read flag, so the holder's noticeReader is never set here. The constructor's
 * list is held by reference and drives getCount and getItem.
 */
package com.zendebex.aide.office.thing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.office.thing.holder.LeaveReceivedListViewHolder;
import com.zendebex.aide.office.thing.model.Holiday;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 请假发件
 */
public class LeaveSendListAdapter extends BaseAdapter {

	private List<Holiday> list = null;
	private Context context = null;

	public LeaveSendListAdapter(Context context, List<Holiday> list) {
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
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holiday holiday = list.get(position);
		LeaveReceivedListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_thing_send_list_item, null);
			// The holder class is shared with the received-list adapter; only four of its fields
			// are filled for these rows.
			holder = new LeaveReceivedListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (LeaveReceivedListViewHolder) convertView.getTag();
		}
		holder.title = (TextView) convertView.findViewById(R.id.title);

		String type = holiday.getCategory();
		String typeStr = "";
		// Same mapping as the received list: "1" gives 请假申请, "2" gives 休假申请, anything else an
		// empty title.
		if("1".equals(type)){
			typeStr = "请假申请";
		}
		if("2".equals(type)){
			typeStr = "休假申请";
		}
		holder.title.setText(typeStr);

		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.content.setText(holiday.getContent());

		holder.createTime = (TextView) convertView.findViewById(R.id.time);
		// The create time is parsed with a 24-hour pattern; a parse failure prints the trace and
		// leaves date null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(holiday.getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time = DateUtils.getTimestampString(date);
		holder.createTime.setText(""+time);

		holder.sendName = (TextView) convertView.findViewById(R.id.name);
		holder.sendName.setText(""+holiday.getUserName());

		return convertView;
	}
}
