/*
 * Feeds a ListView with one row per DutiesMeeting, reusing the count-info row layout. The title
 * view shows the meeting name. The content view shows one text block built from the meeting's
 * MeetingType parts, followed by every DMeeting discussion. Row views are recycled through a
 * DutiesCountListViewHolder kept in each view's tag.
 */
package com.zendebex.aide.committee.duties.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.holder.DutiesCountListViewHolder;
import com.zendebex.aide.committee.duties.model.DMeeting;
import com.zendebex.aide.committee.duties.model.DutiesMeeting;
import com.zendebex.aide.committee.duties.model.MeetingType;

import java.util.List;

/**
 * 会议记录
 * 
 */
public class DutiesCountInfoListAdapter2 extends BaseAdapter {

	private List<DutiesMeeting> list = null;
	private Context context = null;

	public DutiesCountInfoListAdapter2(Context context,
			List<DutiesMeeting> list) {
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
		DutiesMeeting duties = list.get(position);
		DutiesCountListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_duties_count_info_list_item, null);
			holder = new DutiesCountListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (DutiesCountListViewHolder) convertView.getTag();
		}

		holder.name = (TextView) convertView.findViewById(R.id.title);
		holder.name.setText(duties.getName());

		holder.count = (TextView) convertView.findViewById(R.id.content);

		MeetingType meetType = duties.getType();

		String opening = meetType.getOpening();
		String speaking = meetType.getSpeaking();
		String closing = meetType.getClosing();
		String preparing = meetType.getPreparing();
		String voting = meetType.getVoting();

		// Each discussion is followed by a blank line, so entries A and B give "A\n\nB\n\n". An
		// empty list leaves discuss as the empty string, and then nothing follows the last part.
		List<DMeeting> DMList = duties.getDMeeting();
		String discuss = "";
		for (int i = 0; i < DMList.size(); i++) {
			discuss = discuss + DMList.get(i).getDiscuss() + "\n\n";
		}

		String s;
		// Preparing and voting are left out only when both are null. Otherwise all five parts are
		// joined in this order, each followed by a blank line, and the discussions come last.
		if (preparing == null && voting == null) {

			s = opening + "\n\n" + speaking + "\n\n" + closing + "\n\n"
					+ discuss;

		} else {
			s = opening + "\n\n" + speaking + "\n\n" + closing + "\n\n"
					+ preparing + "\n\n" + voting + "\n\n" + discuss;
		}
		holder.count.setText(s);

		return convertView;
	}

}
