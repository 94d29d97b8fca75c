/*
 * Binds a list of Proposal objects to rows of the committee_proposal_received_list_item layout.
 * Each row shows sponsor name, content, the getCommitteeMember value under the proposal-number
 * label, and creation time.
 */
package com.zendebex.aide.committee.proposal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.ProposalReceivedViewHolder;
import com.zendebex.aide.committee.proposal.model.Proposal;

import java.util.List;

public class ProposalReceivedListAdapter extends BaseAdapter {
	private List<Proposal> list = null;
	private Context context = null;

	public ProposalReceivedListAdapter(Context context, List<Proposal> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null. It is the same list object the caller passed in, not a copy.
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
		Proposal proposal = list.get(position);
		ProposalReceivedViewHolder holder = null;
		// Inflates a row only when none is recycled, storing the holder as the view's tag.
		// ProposalGetListAdapter uses the same holder class, and its type and category fields stay
		// unset here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_proposal_received_list_item, null);
			holder = new ProposalReceivedViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ProposalReceivedViewHolder) convertView.getTag();
		}

		// Each field is a fixed label followed by the getter's value, and a null value prints as
		// null.
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.name.setText("提案者：" + proposal.getSponsorName());
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.content.setText("案由：" + proposal.getContent());
		holder.number = (TextView) convertView.findViewById(R.id.number);
		holder.number.setText("提案号：" + proposal.getCommitteeMember());
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.time.setText("提交时间：" + proposal.getCreateTime());
		return convertView;
	}
}
