/*
 * Binds each Feedback in the given list to a committee_feedback_list_item row, showing the title,
 * member name, phone, submit time and whether a reply is needed. The adapter keeps the list it is
 * given and reads it on every call, so its size and rows always match that list.
 */
package com.zendebex.aide.committee.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.feedback.model.Feedback;
import com.zendebex.aide.committee.proposal.holder.ProposalReceivedViewHolder;

import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	
	private List<Feedback> list=null;
	private Context context=null;
	
	
	public FeedbackListAdapter(Context context, List<com.zendebex.aide.committee.feedback.model.Feedback> list) {
		super();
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
		// The item id is just the position, so ids do not follow a row across reloads.
		return position;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		Feedback feedback = list.get(position);
		ProposalReceivedViewHolder holder = null;
		// A new row gets a fresh holder stored as its tag, and a recycled row brings back its own.
		// Each field is then looked up by id and rewritten, so a recycled row never keeps text
		// from its earlier item.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.committee_feedback_list_item, null);
			holder = new ProposalReceivedViewHolder();
			view.setTag(holder);
		} else {
			holder = (ProposalReceivedViewHolder) view.getTag();
		}
		
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.title.setText(feedback.getTitle() + "");
		
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.name.setText("委员姓名：" + feedback.getName());
		
		holder.number = (TextView) view.findViewById(R.id.number);
		String tel = feedback.getTel();
		// A null phone or the value "0" is shown as a blank, giving just "联系方式：".
		if(tel == null || "0".equals(tel))
			tel = "";
		holder.number.setText("联系方式：" + tel);
		
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.time.setText("提交时间：" + feedback.getCreateTime());
		holder.content = (TextView) view.findViewById(R.id.isreply);
		
		String isReply =feedback.getIsReply();
		String reply;
		// Only the exact string "1" shows yes. Null or any other value shows no.
		if("1".equals(isReply)){
			reply = "是";
		}else{
			reply = "否";
		}
		holder.content.setText("是否需要回复：" + reply);
		
		return view;
	}

}
