/*
 * Lists, for the reminder whose id arrives as the "warnId" extra, each receiver with department,
 * read state and read time. onCreate starts a network call with code 1. deal posts the reminder
 * id, records head.success and decodes body.rows into list. The handler then sets an
 * AcceptanceAdapter when the code is 1 and the request succeeded. It shows a shared prompt for any
 * other code or a failure.
 */
package com.zendebex.aide.office.warn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.zendebex.aide.office.warn.model.RemindReceive;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒接收情况列表（每个接收人是否已读）
 */
public class WarnAcceptanceListActivity extends BaseListActivity {
	private String warnId;
	/**
	 * Starts as an empty list and is replaced as a whole by deal when the response has a body.
	 */
	private List<RemindReceive> list = new ArrayList<RemindReceive>();
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_acceptance_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		warnId = getIntent().getStringExtra("warnId");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The inner adapter reads the activity's list field directly, so it sees whatever
				// list deal last assigned.
				if (msg.what == 1 && isSuccess) {
					getListView().setAdapter(new AcceptanceAdapter());
				} else {
					ActivityHelper.showPrompt(WarnAcceptanceListActivity.this);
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
		ParamsHelper.add("searchParam.remindId", warnId);
		String result = httpTools.doPost("/remindAndroid/receive/list.action", ParamsHelper.gainParams());
		JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
		isSuccess = jsonObject.getAsJsonObject("head").get("success").getAsBoolean();
		if (jsonObject.has("body")) {
			// The TypeToken subclass keeps the generic element type, which a plain List class
			// would lose, so Gson builds RemindReceive objects instead of generic maps.
			list = new Gson().fromJson(jsonObject.getAsJsonObject("body").get("rows"), new TypeToken<List<RemindReceive>>() {
			}.getType());
		}
	}

	/** 接收人、部门、已读/未读及阅读时间 */
	private class AcceptanceAdapter extends BaseAdapter {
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
			RemindReceive receive = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(WarnAcceptanceListActivity.this).inflate(R.layout.office_warn_acceptance_list_item, null);
			}
			((TextView) convertView.findViewById(R.id.name)).setText(receive.getReceiveUserName());
			((TextView) convertView.findViewById(R.id.department)).setText(receive.getDepartment());
			TextView reade = (TextView) convertView.findViewById(R.id.reade);
			// The read flag drives the label, the colour and the time together. An unread row gets
			// an empty time so that a reused row does not keep the previous receiver's read time.
			reade.setText(receive.isRead() ? "[已读]" : "[未读]");
			reade.setTextColor(getResources().getColor(receive.isRead() ? R.color.light_blue : R.color.text_orange));
			((TextView) convertView.findViewById(R.id.time)).setText(receive.isRead() ? receive.getReadTime() : "");
			return convertView;
		}
	}
}
