/*
 * Fills list rows from a list of Proposal objects, showing each entry's content and its creation
 * time in brackets. It uses the FeedbackListViewHolder type, stores it in the row tag when a row
 * is first inflated, and finds both text views again on every getView call.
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
import com.zendebex.aide.settings.model.Proposal;

import java.util.List;

public class FoodProposalListAdapter extends BaseAdapter {

	private List<Proposal> list = null;
	private Context context = null;

	public FoodProposalListAdapter(Context context, List<Proposal> list) {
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
		// The entry is fetched once and used for both text views.
		Proposal proposal = list.get(position);

		FeedbackListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.settings_proposal_list_item, null);
			holder = new FeedbackListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (FeedbackListViewHolder) convertView.getTag();
		}
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.content.setText(proposal.getContent());

		holder.time = (TextView) convertView.findViewById(R.id.times);
		// A creation time T shows as "[ T ]", and a null time shows as "[ null ]" through string
		// concatenation.
		holder.time.setText("[ " + proposal.getCreateTime() + " ]");

		return convertView;
	}
}
