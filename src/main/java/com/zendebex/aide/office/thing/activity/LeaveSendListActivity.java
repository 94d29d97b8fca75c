/*
 * Lists the current user's sent leave requests fifteen at a time. It supports pull-to-refresh,
 * loads the next page when scrolling stops at the bottom, and opens a detail screen for each row.
 * Every load sets type to "gain" and sets selectPage, then passes the handler and a code to
 * ThreadHelper.handleWithNetworkList. deal posts the page, stores total and adds the returned rows
 * to the list. The handler recomputes pages from total and then acts on the code: 1 sets a new
 * adapter, 2 updates the current one in place, and 4 ends a pull refresh.
 */
package com.zendebex.aide.office.thing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.GsonHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.office.thing.adapter.LeaveSendListAdapter;
import com.zendebex.aide.office.thing.model.Holiday;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveSendListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	private String type;
	private String[] ids;
	private String prompt;
	private List<Holiday> list;
	private boolean isSuccess = false;
	/**
	 * Success flag of the last "gain" response; message 4 uses it to choose between rebuilding the
	 * list and showing prompt.
	 */
	private boolean isRefresh = false;

	/**
	 * Created on codes 1 and 4, and on code 2 if still null, each time bound to list as it is at
	 * that moment.
	 */
	LeaveSendListAdapter adapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.office_thing_send_list);
		list = new ArrayList<Holiday>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);


		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pages is total divided by 15, rounded up. For example, total 31 gives 2 plus 1
				// for the remainder, so 3 pages, while total 30 gives 2.
				pages = total / 15;
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(LeaveSendListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter=new LeaveSendListAdapter(LeaveSendListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// A page append can arrive before any adapter exists, so one is made on
					// demand.
					if (adapter == null) {
						adapter=new LeaveSendListAdapter(LeaveSendListActivity.this, list);
						getListView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// The first visible row and its pixel offset are read and reapplied so the
					// view keeps its place after the data change.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// On success the list reloads from page 1 into a new list, using code 1.
					if (isSuccess) {
						ActivityHelper.showMsg(LeaveSendListActivity.this, "删除成功！");
						selectPage = 1;
						type = "gain";
						list = new ArrayList<Holiday>();
						ThreadHelper.handleWithNetworkList(LeaveSendListActivity.this,
								handler, 1);
					} else {
						ActivityHelper.showMsg(LeaveSendListActivity.this, "删除失败！");
					}
					break;
				case 4:
					// On success a new adapter shows the fresh list; otherwise the server message
					// is shown. The spinner stops in either case.
					if (isRefresh) { 
						ActivityHelper.showMsg(LeaveSendListActivity.this, "刷新成功！");
						adapter=new LeaveSendListAdapter(LeaveSendListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(LeaveSendListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
				}
			}
		};

		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(LeaveSendListActivity.this, handler,
				1);
	}

	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();

		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			// The list to fill is captured here, so a later replacement of list does not redirect
			// these rows.
			final List<Holiday> shown = list;
			ParamsHelper.add("page", selectPage);
			// Page size 15 must match the divisor the handler uses to compute pages.
			ParamsHelper.add("rows", 15);
			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
			String result = httpTools.doPost("/holidayAndroid/list.action",
					ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");

			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();

			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// This branch reports success through isRefresh, not isSuccess.
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}

			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// total is the full count across all pages; the handler turns it into pages.
				total = jsonObj.get("total").getAsInt();
				// Rows are appended to the shown list on the main thread, before the handler runs,
				// so every reload to page 1 first replaces list; otherwise rows would repeat.
				final List<Holiday> rows = gson.fromJson(jsonObj.get("rows"),
						new TypeToken<List<Holiday>>() {
						}.getType());
				// Adding on the main thread keeps changes to the list on the same thread as the
				// adapter that reads it.
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}

		}

		if (type.equals("drop")) {
			for (int j = 0; j < ids.length; j++) {
				ParamsHelper.add("ids", ids[j]);
			}
			isSuccess = (Boolean) GsonHelper.json2map(
					httpTools.doPost("/noticeAndroid/remove.action",
							ParamsHelper.gainParams())).get("success");
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		Map<String, Object> map = new HashMap<String, Object>();
		// The row at position is passed under "list", the key LeaveSendListInfoActivity reads as a
		// Holiday.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper
				.switchForResult(this, LeaveSendListInfoActivity.class, 1, map);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case 0:
			// State 0 is SCROLL_STATE_IDLE, so the next page loads only when scrolling stops with
			// the last row visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage++;
				type = "gain";
				// selectPage is incremented before this check. With pages 3 and selectPage 3, it
				// becomes 4 and no request is made.
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(LeaveSendListActivity.this,
							handler, 2);
				}
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the detail screen opened on item click; on return, the list reloads
		// from page 1.
		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			list = new ArrayList<Holiday>();
			ThreadHelper.handleWithNetworkList(LeaveSendListActivity.this,
					handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Reset first so that a response without a head counts as a failed refresh.
		isRefresh = false;
		type="gain";
		selectPage=1;
		list=new ArrayList<Holiday>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
