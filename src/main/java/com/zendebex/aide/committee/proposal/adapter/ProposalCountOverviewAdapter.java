/*
 * Turns a list of ProposalCount statistics into one line of text per row, choosing the sentence
 * pattern from the row's type code. getView puts several values into a single TextView: the name,
 * the received count, the letter count, and the share of all received proposals. For type 7 it
 * also adds a breakdown by handling state.
 */
package com.zendebex.aide.committee.proposal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.ProposalCountOverviewViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalCount;

import java.util.List;

public class ProposalCountOverviewAdapter extends BaseAdapter {
	private Context context;
	private List<ProposalCount> list;

	public ProposalCountOverviewAdapter(Context context, List<ProposalCount> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProposalCount proposal = list.get(position);
		ProposalCountOverviewViewHolder holder = null;
		// A view is inflated only when no recycled one is offered, and the holder travels with the
		// view as its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_proposal_count_overview_item,
					null);
			holder = new ProposalCountOverviewViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ProposalCountOverviewViewHolder) convertView.getTag();
		}

		holder.name = (TextView) convertView.findViewById(R.id.name);
		// Stays empty for any type outside 2 to 9, so such rows show blank text.
		String type = "";
		int typeInt = proposal.getType();
		if(2 == typeInt){
			// Example for type 2: name A, jsCount 10, xjCount 3 and proportion 25% give
			// A：接收提案10件（其中信件3件），占接收提案总数的25%；. Types 3 and 4 use the same sentence without the 接收提案
			// prefix.
			type = proposal.getName() + "：接收提案" + proposal.getJsCount() + "件（其中信件" + proposal.getXjCount() + "件），占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(3 == typeInt){
			type = proposal.getName() + "：" + proposal.getJsCount() + "件（其中信件" + proposal.getXjCount() + "件），占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(4 == typeInt){
			type = proposal.getName() + "：" + proposal.getJsCount() + "件（其中信件" + proposal.getXjCount() + "件），占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(5 == typeInt){
			// Types 5, 6, 8 and 9 share this short form, which has no letter count.
			type = proposal.getName() + "：" + proposal.getJsCount() + "件，占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(6 == typeInt){
			type = proposal.getName() + "：" + proposal.getJsCount() + "件，占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(7 == typeInt){
			// Type 7 adds four counts: waiting to be received, received without reply, received
			// and replied, and returned.
			type = proposal.getName() + "：" + proposal.getJsCount() + "件（其中信件" + proposal.getXjCount() + "件）（待接收" + proposal.getDjsCount() + "件,接收未回复" + proposal.getWhfCount() + "件,接收且回复" + proposal.getYhfCount() + "件,退回" + proposal.getThCount() + "件）占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(8 == typeInt){
			type = proposal.getName() + "：" + proposal.getJsCount() + "件，占接收提案总数的" + proposal.getProportion() + "；";
		}
		if(9 == typeInt){
			type = proposal.getName() + "：" + proposal.getJsCount() + "件，占接收提案总数的" + proposal.getProportion() + "；";
		}
		holder.name.setText("" + type);
		return convertView;
	}
}
