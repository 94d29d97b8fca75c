/*
 * Shows a channel list for one fixed channel id: onCreate asks ThreadHelper to run the load with
 * code 1, deal posts that id to telapp/getChannels.do and parses the JSON array into list, and the
 * handler then binds list to a PlenaryListAdapter. Pulling the swipe layout repeats this with code
 * 2 and shows a success message. Tapping a row hands the chosen ChannelName to
 * PlenaryListInfoActivity under the key "list".
 */
package com.zendebex.aide.committee.plenary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.adapter.PlenaryListAdapter;
import com.zendebex.aide.committee.plenary.model.ChannelName;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全会首页的列表
 * 
 */
public class PlenaryListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;
	PlenaryListAdapter adapter;
	private List<ChannelName> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_list);

		list = new ArrayList<ChannelName>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pages is total divided by 15, rounded up: a total of 31 gives 31 / 15 = 2 with
				// remainder 1, so pages becomes 3.
				pages = total / 15;
				if (total % 15 != 0) {
					pages++;
				}
				// Codes 1 and 2 are the ones passed to handleWithNetworkList in onCreate and
				// onRefresh; code 0 shows a prompt and stops the spinner without binding any data.
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PlenaryListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// A new adapter is built because deal assigns a fresh List to list rather than
					// filling the old one.
					adapter = new PlenaryListAdapter(PlenaryListActivity.this,
							list);
					getListView().setAdapter(adapter);
					break;
				// 刷新
				case 2:
					ActivityHelper.showMsg(PlenaryListActivity.this, "刷新成功！");
					adapter = new PlenaryListAdapter(PlenaryListActivity.this,
							list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// 取得第一页的数据
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);

	}

	@Override
	public void deal() throws NetException {
		HttpTools2 httpTools = new HttpTools2(this);
		ParamsHelper.init();
		// Fixed channel id; the response is parsed as a JSON array of ChannelName.
		ParamsHelper.add("channelid", "3249c070-79de-4266-9272-04c4d502288e");
		String result = httpTools.doPost("telapp/getChannels.do",
				ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");

		Gson gson = new GsonBuilder().create();
		list = gson.fromJson(result, new TypeToken<List<ChannelName>>() {
		}.getType());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions at or beyond list.size() are ignored, so a row with no backing entry opens
		// nothing.
		if (position >= list.size()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The cast needs ChannelName to be Serializable; PlenaryListInfoActivity reads it back
		// with getSerializableExtra("list").
		map.put("list", (Serializable) list.get(position));

		ActivityHelper.switchTo(this, PlenaryListInfoActivity.class, map);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Emptying list and resetting to page 1 before the request means the code 2 handler binds
		// only what this load returns.
		selectPage = 1;
		list = new ArrayList<ChannelName>();
		// 取得刷新到的数据
		ThreadHelper.handleWithNetworkList(this, handler, 2);
	}
}
