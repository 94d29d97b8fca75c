/*
 * Binds the Contractors rows built from the undertaking SOAP response to list items, with nine
 * labelled fields per row. The fields are undertaking type, organisation, assigned time, receive
 * time, received flag, returned flag, on-site flag, result and evaluation. After each load the
 * activity builds a new adapter over its current list instead of changing this one in place.
 */
package com.zendebex.aide.committee.proposal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.ProposalUndertakeListViewHolder;
import com.zendebex.aide.committee.proposal.model.Contractors;

import java.util.List;

public class ProposalUndertakeListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list by reference. The activity replaces its own list field after each
	 * load, so this adapter keeps showing the rows it was created with.
	 */
	private List<Contractors> list = null;
	private Context context = null;

	public ProposalUndertakeListAdapter(Context context, List<Contractors> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is not handled here. The activity passes either a list it created in
		// onCreate or onRefresh, or the one deal built.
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
		Contractors contractors = list.get(position);
		ProposalUndertakeListViewHolder holder = null;
		// Rows are inflated only when no recycled view is offered, and the holder is kept in the
		// view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.committee_proposal_undertake_list_item, null);
			holder = new ProposalUndertakeListViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ProposalUndertakeListViewHolder) convertView.getTag();
		}

		// Each value is the string that deal copied from the matching SOAP property and is printed
		// after its label. For example, strIsReceived feeds the received flag and strEvaluation
		// feeds the appraisal.
		holder.type = (TextView) convertView.findViewById(R.id.type);
		holder.type.setText("承办类型：" + contractors.getType());
		holder.unit = (TextView) convertView.findViewById(R.id.unit);
		holder.unit.setText("承办单位：" + contractors.getUnit());
		holder.assignedTime = (TextView) convertView.findViewById(R.id.assignedTime);
		holder.assignedTime.setText("交办时间：" + contractors.getAssignedTime());
		holder.receiveTime = (TextView) convertView.findViewById(R.id.receiveTime);
		holder.receiveTime.setText("接收时间：" + contractors.getReceiveTime());
		holder.isReceive = (TextView) convertView.findViewById(R.id.isReceive);
		holder.isReceive.setText("是否接收：" + contractors.getIsReceive());
		holder.isReturn = (TextView) convertView.findViewById(R.id.isReturn);
		holder.isReturn.setText("是否退回：" + contractors.getIsReturn());
		holder.isSite = (TextView) convertView.findViewById(R.id.isSite);
		holder.isSite.setText("是否现场办理：" + contractors.getIsSite());
		holder.upshot = (TextView) convertView.findViewById(R.id.upshot);
		holder.upshot.setText("办理结果：" + contractors.getUpshot());
		holder.appraisal = (TextView) convertView.findViewById(R.id.appraisal);
		holder.appraisal.setText("对承办结果评价：" + contractors.getAppraisal());
		return convertView;
	}
}
