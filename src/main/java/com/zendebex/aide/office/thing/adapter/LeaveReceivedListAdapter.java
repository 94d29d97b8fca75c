/*
 * Binds a list of HolidayReceive records to list rows, each showing the request kind, its text,
 * the create time, the sender name and a read or unread tag. getView takes the Holiday wrapped at
 * that position, reuses a recycled row and its LeaveReceivedListViewHolder when one is passed in,
 * and fills the row's TextViews. The list given to the constructor is held by reference, so
 * getCount and getItem follow its current contents.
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
import com.zendebex.aide.office.thing.model.HolidayReceive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 请假收件
 */
public class LeaveReceivedListAdapter extends BaseAdapter {

	private List<HolidayReceive> list = null;
	private Context context = null;

	public LeaveReceivedListAdapter(Context context, List<HolidayReceive> list) {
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
		HolidayReceive holidayReceive = list.get(position);
		LeaveReceivedListViewHolder holder;
		// A new row is inflated only when nothing is recycled; the holder is stored as the view's
		// tag so a recycled row can get it back in the else branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.office_thing_received_list_item, null);
			holder = new LeaveReceivedListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (LeaveReceivedListViewHolder) convertView.getTag();
		}
		Holiday holiday = holidayReceive.getHoliday();
		holder.title = (TextView) convertView.findViewById(R.id.title);

		String type = holiday.getCategory();
		// Category "1" shows as 请假申请 and "2" as 休假申请; any other value, null included, leaves the
		// title empty.
		String typeStr = "";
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
		// The pattern expects a 24-hour time of the form year-month-day hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		// On a ParseException the trace is printed and date stays null when it is handed to
		// DateUtils.
		try {
			date = sdf.parse(holiday.getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String time = DateUtils.getTimestampString(date);
		holder.createTime.setText(""+time);

		holder.sendName = (TextView) convertView.findViewById(R.id.name);
		holder.sendName.setText(""+holiday.getUserName());

		holder.noticeReader = (TextView) convertView.findViewById(R.id.reade);
		boolean readed = holidayReceive.isRead();
		// The read flag on HolidayReceive picks both label and colour: read rows show [已读] in
		// light_blue, unread rows [未读] in text_orange.
		if (readed) {
			holder.noticeReader.setText("[已读]");
			holder.noticeReader.setTextColor(holder.noticeReader.getResources().getColor(R.color.light_blue));
		} else {
			holder.noticeReader.setText("[未读]");
			holder.noticeReader.setTextColor(holder.noticeReader.getResources().getColor(R.color.text_orange));
		}
		return convertView;
	}
}
