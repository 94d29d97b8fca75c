/*
 * Shows who has read one notice. onCreate reads the notice id from the intent, installs a handler
 * and passes it to ThreadHelper.handleWithNetworkList with code 1. deal posts the user and notice
 * ids and fills accepts from the body array of the JSON reply. A message with what 1 attaches
 * AcceptAdapter, which reads accepts live, and what 0 shows ActivityHelper's prompt.
 */
package com.zendebex.aide.shared.notice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.shared.notice.model.NoticeAccept;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知接收情况列表：已阅读该通知的人员（通知ID由 "noticeid" 传入）
 */
public class NoticeAcceptanceListActivity extends BaseListActivity {

	private String noticeid;
	private List<NoticeAccept> accepts = new ArrayList<NoticeAccept>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_acceptance_list);
		noticeid = getIntent().getStringExtra("noticeid");
		// Assigned before the next call because that call receives this object. Swapping the two
		// would hand over the field's previous value.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(NoticeAcceptanceListActivity.this);
					break;
				case 1:
					getListView().setAdapter(new AcceptAdapter());
					break;
				}
			}
		};
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("notice.id", noticeid);
		String result = httpTools.doPost("/noticeAndroid/accept/list.action", ParamsHelper.gainParams());
		JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
		// Without a body key, accepts keeps its prior value, which is the empty list on first
		// load, so the list shows no rows.
		if (jsonObject.has("body")) {
			// TypeToken keeps the element type NoticeAccept, which type erasure would drop from a
			// plain List class.
			accepts = new Gson().fromJson(jsonObject.get("body"), new TypeToken<List<NoticeAccept>>() {
			}.getType());
		}
	}

	/**
	 * 已读人员：每行一个姓名
	 */
	private class AcceptAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accepts.size();
		}

		@Override
		public Object getItem(int position) {
			return accepts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent and attachToRoot false keeps the row's layout params
				// without adding the row to the list itself.
				convertView = LayoutInflater.from(NoticeAcceptanceListActivity.this).inflate(
						R.layout.shared_notice_acceptance_list_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(accepts.get(position).getUserDetail().getName());
			return convertView;
		}
	}
}
