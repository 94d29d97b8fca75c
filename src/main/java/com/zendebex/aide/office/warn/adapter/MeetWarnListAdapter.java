/*
 * Fills each row of a list of received meeting reminders from a RemindReceive and its nested
 * Remind, reusing recycled row views through a MeetReceiveViewHolder kept as the view's tag.
 * Count, items and rows all read the list given to the constructor, and row ids are simply
 * positions. Each row shows title, content, a formatted creation time, the sender's name and a
 * read or unread marker whose text and colour follow the read flag.
 */
package com.zendebex.aide.office.warn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.util.DateUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.office.warn.holder.MeetReceiveViewHolder;
import com.zendebex.aide.office.warn.model.Remind;
import com.zendebex.aide.office.warn.model.RemindReceive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 会议提醒列表数据适配器
 */

public class MeetWarnListAdapter  extends BaseAdapter {
	/**
	 * The caller's list is stored as given, so getCount and getView always reflect that same list.
	 */
	private List<RemindReceive> list = null;
	private Context context = null;
	
	public MeetWarnListAdapter(Context context, List<RemindReceive> list) {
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
		// The position doubles as the id, so an id changes whenever rows move.
		return position;
	}

	/**
	 * 如果没有布局缓存,则从数据展开成View对象
	 * 如果有缓存，则获取相关布局组件对象，并对其设置数据
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RemindReceive remindReceive = list.get(position);
		MeetReceiveViewHolder meetReceiveViewHolder = null;
		//如果没有布局缓存,则从数据展开成View对象
		if (convertView == null){
			// A newly inflated row gets a fresh holder stored as its tag, which the else branch
			// takes back when the view is recycled.
			convertView = LayoutInflater.from(context).inflate(R.layout.shared_notice_get_list_item, null);
			meetReceiveViewHolder  = new MeetReceiveViewHolder();
			convertView.setTag(meetReceiveViewHolder);
		}
		else{//如果有缓存，则获取相关布局组件对象，并对其设置数据
			meetReceiveViewHolder = (MeetReceiveViewHolder)convertView.getTag();
		}
		Remind remind = remindReceive.getRemind();
		
		//获取布局中的各个组件实例
		meetReceiveViewHolder.title = (TextView) convertView.findViewById(R.id.title);
		meetReceiveViewHolder.title.setText(remind.getTitle());
		meetReceiveViewHolder.content = (TextView) convertView.findViewById(R.id.content);
		meetReceiveViewHolder.content.setText(remind.getContent());
		meetReceiveViewHolder.createTime = (TextView) convertView.findViewById(R.id.time);
		// The creation time string is expected in yyyy-MM-dd HH:mm:ss form; on a parse failure the
		// stack trace is printed and dt stays null when it reaches DateUtils.getTimestampString.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = null;
		try {
			dt = sdf.parse(remind.getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String showTime = DateUtils.getTimestampString(dt);
		meetReceiveViewHolder.createTime.setText(""+showTime);
		meetReceiveViewHolder.sendName = (TextView) convertView.findViewById(R.id.name);
		// Concatenating with an empty string turns a null sender name into the text null instead
		// of throwing.
		meetReceiveViewHolder.sendName.setText(""+remind.getCreateUserName());
		meetReceiveViewHolder.readState = (TextView) convertView.findViewById(R.id.reade);
		boolean isRead = remindReceive.isRead();//是否已读标志
		// Read rows show [已读] in light blue and unread rows [未读] in orange; both text and colour
		// are set on every bind, so a recycled view never keeps the previous row's marker.
		if(isRead){
			meetReceiveViewHolder.readState.setText("[已读]");
			meetReceiveViewHolder.readState.setTextColor(meetReceiveViewHolder.readState.getResources().getColor(R.color.light_blue));
		}else{
			meetReceiveViewHolder.readState.setText("[未读]");
			meetReceiveViewHolder.readState.setTextColor(meetReceiveViewHolder.readState.getResources().getColor(R.color.text_orange));
		}
		
		return convertView;
	}
}
