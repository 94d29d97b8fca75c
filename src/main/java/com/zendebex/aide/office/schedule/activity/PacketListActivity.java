/*
 * Loads the current user's plan groups from the server and shows them in a list with
 * pull-to-refresh. Each load empties list, then asks ThreadHelper to run with a message code.
 * deal() posts userId, reads the head flag and message, and parses the body into list. The handler
 * binds that list under code 1 (first load, or return from a group) or code 2 (pull-to-refresh).
 * shownList is the list the current adapter holds, and item taps read from it to open the tapped
 * group's user list.
 */
package com.zendebex.aide.office.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import com.zendebex.aide.office.schedule.adapter.PacketListAdapter;
import com.zendebex.aide.office.schedule.model.PlanGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PacketListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	PacketListAdapter adapter;

	/**
	 * Latest list parsed by deal(). It is replaced with an empty list before each reload, and it
	 * only reaches the screen once the handler copies it into shownList.
	 */
	private List<PlanGroup> list;

	/**
	 * Backing list of the current adapter. Tap positions index into this list, so it must only
	 * change together with the adapter.
	 */
	private List<PlanGroup> shownList = new ArrayList<PlanGroup>();

	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Holds head.success from the last response. onRefresh clears it first, so a response without
	 * a head counts as a failed refresh.
	 */
	private boolean isRefresh = false;

	/**
	 * Server message from head.msg, shown when a refresh does not succeed.
	 */
	private String prompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_schedule_packet_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		findViewById(R.id.menu).setOnClickListener(this);
		
		list = new ArrayList<PlanGroup>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Code 0 shows the general prompt and stops the refresh spinner, so the
					// spinner does not keep running.
					case 0:
						ActivityHelper.showPrompt(PacketListActivity.this);
						mSwipeLayout.setRefreshing(false);
						break;
					case 1:
						shownList = list;
						adapter = new PacketListAdapter(PacketListActivity.this, list);
						getListView().setAdapter(adapter);
						break;
					// Refresh result: on success the new list replaces the adapter. Otherwise the
					// old rows stay and the server message is shown; for example, head
					// {success:false, msg:"X"} leaves the rows unchanged and shows X.
					case 2:
						if (isRefresh) {
							ActivityHelper.showMsg(PacketListActivity.this, "刷新成功！");
							shownList = list;
							adapter = new PacketListAdapter(PacketListActivity.this, list);
							getListView().setAdapter(adapter);
						} else {
							ActivityHelper.showMsg(PacketListActivity.this, prompt);
						}
						mSwipeLayout.setRefreshing(false);
						break;
				}
			};
		};
		ThreadHelper.handleWithNetworkList(this, handler, 1);

	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
		String result = httpTools.doPost("/planAndroid/listPlanGroup.action", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			isRefresh = head.get("success").getAsBoolean();
			if (head.has("msg")) {
				prompt = head.get("msg").getAsString();
			}
		}
		// Without a body, list keeps the empty list set before the request, so the next successful
		// bind shows no rows.
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			list = (List<PlanGroup>) gson.fromJson(ele, new TypeToken<List<PlanGroup>>() {
			}.getType());
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.menu:
				goMenu(view);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped PlanGroup is passed under the key "list" with request code 1, which
		// onActivityResult uses to reload.
		map.put("list", (Serializable) shownList.get(position));
		ActivityHelper.switchForResult(this, UserListActivity.class, 1, map);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1 reloads the groups, whatever resultCode is. It goes
		// through the first-load path (code 1), which shows no toast.
		if (requestCode == 1) {
			list = new ArrayList<PlanGroup>();
			ThreadHelper.handleWithNetworkList(PacketListActivity.this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = false;
		list = new ArrayList<PlanGroup>();
		ThreadHelper.handleWithNetworkList(PacketListActivity.this, handler, 2);
	}
}
