/*
 * Adapts a list of Clue items to a ListView, showing only each item's attachment name in a single
 * text view per row.
 */
package com.zendebex.aide.committee.proposal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.Clue;

import java.util.List;

/**
 * 提案线索附件列表的适配器（附件名称）
 */
public class ProposalClueListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so changes made to the caller's list appear once the view is refreshed.
	 */
	private List<Clue> list = null;
	private Context context = null;

	public ProposalClueListAdapter(Context context, List<Clue> list) {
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
		// The row id is just the position, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Clue item = list.get(position);
		TypeListViewHolder holder = null;
		// The first use of a row inflates the layout and stores its TextView in a holder set as
		// the view's tag; recycled rows reuse that holder and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_proposal_clue_list_item, null);
			holder = new TypeListViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (TypeListViewHolder) convertView.getTag();
		}
		holder.name.setText(item.getAnnexName());
		return convertView;
	}

}
