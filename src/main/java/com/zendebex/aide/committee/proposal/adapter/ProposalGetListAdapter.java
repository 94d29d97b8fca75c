/*
 * Binds a list of Proposal objects to rows of the committee_proposal_get_list_item layout, with
 * six labelled fields per row. The fields are sponsor name, content, the getCommitteeMember value
 * under the proposal-number label, creation time, type and category.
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

public class ProposalGetListAdapter extends BaseAdapter {
	private List<Proposal> list = null;
	private Context context = null;

	public ProposalGetListAdapter(Context context, List<Proposal> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because the count and item lookups use it directly.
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
		// A new row view is inflated only when the list view offers none to recycle. The holder is
		// kept as the view's tag and reused along with it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_proposal_get_list_item, null);
			holder = new ProposalReceivedViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ProposalReceivedViewHolder) convertView.getTag();
		}

		// The text views are looked up and filled on every call, so a recycled view always shows
		// the values for the current position.
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.name.setText("提案者：" + proposal.getSponsorName());
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.content.setText("案由：" + proposal.getContent());
		holder.number = (TextView) convertView.findViewById(R.id.number);
		holder.number.setText("提案号：" + proposal.getCommitteeMember());
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.time.setText("提交时间：" + proposal.getCreateTime());
		holder.type = (TextView) convertView.findViewById(R.id.type);
		// Type and category are the two fields this row shows beyond the four in
		// ProposalReceivedListAdapter.
		holder.type.setText("提案类型：" + proposal.getType());
		holder.category = (TextView) convertView.findViewById(R.id.category);
		holder.category.setText("承办类别：" + proposal.getCategory());
		return convertView;
	}
}
