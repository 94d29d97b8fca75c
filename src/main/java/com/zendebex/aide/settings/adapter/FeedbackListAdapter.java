/*
 * Lists feedback entries as content and a bracketed creation time. It uses a view holder, so each
 * row's text views are looked up once when the row is inflated and are kept in the view's tag.
 */
package com.zendebex.aide.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.settings.holder.FeedbackListViewHolder;
import com.zendebex.aide.settings.model.Feedback;

import java.util.List;

/**
 * 意见反馈列表Adapter
 */
public class FeedbackListAdapter extends BaseAdapter {

	private List<Feedback> list = null;
	private Context context = null;

	public FeedbackListAdapter(Context context, List<Feedback> list) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Feedback feedback = list.get(position);
		FeedbackListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.settings_feedback_list_item, null);
			holder = new FeedbackListViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// Storing the holder in the tag lets the else branch fetch it from a reused view
			// instead of searching the layout again.
			convertView.setTag(holder);
		} else {
			holder = (FeedbackListViewHolder) convertView.getTag();
		}
		holder.content.setText(feedback.getContent());// 内容
		// The time is wrapped in brackets with inner spaces, so a value T is shown as "[ T ]".
		holder.time.setText("[ " + feedback.getCreateTime() + " ]");// 时间
		return convertView;
	}
}
