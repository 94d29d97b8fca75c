/*
 * Shows the sub-channels of the ChannelName passed in under the intent extra "list". deal posts
 * its channelid to telapp/getChannels.do and stores the array in list, and showListedChannels
 * narrows that to seven fixed names in cNameList for display. The handler binds on code 1 (first
 * load) and code 2 (refresh, which also stops the spinner). Tapping a row sends the matching
 * cNameList entry to PlenaryListInfoListActivity under the same key.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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

public class PlenaryListInfoActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	PlenaryListAdapter adapter;
	private List<ChannelName> list;
	private String channelid;
	private ChannelName channelName = null;
	/**
	 * This filtered subset is what the adapter shows, so row positions index into it, not into
	 * list.
	 */
	private List<ChannelName> cNameList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_list);

		Intent intent = getIntent();
		channelName = (ChannelName) intent.getSerializableExtra("list");
		// The extra is required: channelName is dereferenced directly, so starting this screen
		// without it throws a NullPointerException.
		channelid = channelName.getChannelid();

		TextView title = (TextView) findViewById(R.id.title);
		// String concatenation turns a null name into the text null.
		title.setText("" + channelName.getChannelname());

		list = new ArrayList<ChannelName>();
		cNameList = new ArrayList<ChannelName>();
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
				// Unlike PlenaryListActivity, no page count is computed here; each load is one
				// unpaged array.
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PlenaryListInfoActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					showListedChannels();
					break;
				// 刷新
				case 2:
					ActivityHelper.showMsg(PlenaryListInfoActivity.this,
							"刷新成功！");
					// A refresh keeps the same seven names as the first load.
					showListedChannels();
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// 取得第一页的数据
		ThreadHelper.handleWithNetworkList(this, handler, 1);

	}

	private void showListedChannels() {
		// Rebuilt on every call so a refresh does not append to the previous selection.
		cNameList = new ArrayList<ChannelName>();
		// Keeps only channels whose name is one of the seven listed, in the order the server
		// returned them; entries with a null name are dropped.
		for (ChannelName cName : list) {
			String name = cName.getChannelname();
			if (name != null) {
				if (("通知公告".equals(name) 
						|| "大会聚焦".equals(name) 
						|| "委员观点".equals(name)
						|| "委员提案".equals(name) 
						|| "大会发言".equals(name)
						|| "工作报告".equals(name)
						|| "大会日程".equals(name))) {
					cNameList.add(cName);
				}
			}
		}
		adapter = new PlenaryListAdapter(
				PlenaryListInfoActivity.this, cNameList);
		getListView().setAdapter(adapter);
	}

	@Override
	public void deal() throws NetException {
		HttpTools2 httpTools = new HttpTools2(this);
		ParamsHelper.init();
		// The request is scoped to the channel chosen on the previous screen instead of the fixed
		// id used by PlenaryListActivity.
		ParamsHelper.add("channelid", channelid);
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
		// Checked against cNameList because the adapter shows the filtered list; indexing list
		// here would pick the wrong channel whenever a name had been filtered out.
		if (position >= cNameList.size()) {
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) cNameList.get(position));
		ActivityHelper.switchTo(this, PlenaryListInfoListActivity.class, map);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Both lists are cleared before reloading; showListedChannels then refills cNameList from
		// the new list.
		list = new ArrayList<ChannelName>();
		cNameList = new ArrayList<ChannelName>();
		ThreadHelper.handleWithNetworkList(this, handler, 2);
	}
}
