/*
 * Lists special reports 15 at a time, with pull-to-refresh and loading of further pages on scroll.
 * deal() posts userId, selectPage and a row count of 15 to "/constructionAndroid/list.action". It
 * stores head.success and head.msg, reads body.total and appends body.rows to the list on the UI
 * thread. The handler recomputes pages from total and acts on the message code: 1 builds the
 * adapter, 2 updates it after a further page, 3 ends a refresh, and 0 shows the shared prompt.
 * Tapping a row opens SpecialReportInfoActivity with that row.
 */
package com.zendebex.aide.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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
import com.zendebex.aide.news.adapter.SpecialReportListAdapter;
import com.zendebex.aide.news.model.Construction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专项快报
 */
public class SpecialReportListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Cases 1 and 3 rebuild this over the current list; case 2 only notifies it, so case 1 must
	 * have created it first.
	 */
	SpecialReportListAdapter adapter;
	private List<Construction> list;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * onRefresh resets this to false and deal() sets it from head.success. Case 3 uses it to
	 * choose between the success message and the server's message.
	 */
	private boolean isRefresh = false;
	/**
	 * Holds head.msg from the last reply; case 3 shows it when a refresh did not succeed.
	 */
	private String prompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_special_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		
		list = new ArrayList<Construction>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 15 rows per page
				pages = total / 15;
				// Rounds up. For total 31, 31 / 15 gives 2 with a remainder of 1, so pages becomes
				// 3.
				if(total % 15 != 0)
					pages = pages + 1;
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(SpecialReportListActivity.this);
					// Stops the pull-to-refresh spinner so it does not keep spinning after the
					// prompt.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new SpecialReportListAdapter(SpecialReportListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					// The first visible position and its child's top offset are read and then
					// reselected, so the rows on screen stay in place after the data change. An
					// empty list gives a null child and an offset of 0.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					if (isRefresh) {
						ActivityHelper.showMsg(SpecialReportListActivity.this, "刷新成功！");
						adapter = new SpecialReportListAdapter(SpecialReportListActivity.this, list);
						getListView().setAdapter(adapter);	
					} else {
						ActivityHelper.showMsg(SpecialReportListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		// Pages are counted from 1. The first request asks for page 1, and its reply is handled
		// with code 1.
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	public void deal() throws NetException {
		// The list is captured before the request, so rows go into the list that was current when
		// the request began, even if onRefresh replaces list during the call.
		final List<Construction> shown = list;
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("page", selectPage);
		ParamsHelper.add("rows", 15);
		String result = httpTools.doPost("/constructionAndroid/list.action",
				ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			// Once "head" exists it must contain "success"; otherwise get() returns null and
			// getAsBoolean throws.
			isRefresh = head.get("success").getAsBoolean();
			if (head.has("msg")) {
				prompt = head.get("msg").getAsString();
			}
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			// total is what the handler turns into the page count that limits further loads.
			total = jsonObj.get("total").getAsInt();
			Gson gson = new GsonBuilder().create();
			// The page's rows are added to the shown list on the main thread, before the handler
			// runs, so pages build up. onRefresh swaps in a new list so a refresh starts empty.
			final List<Construction> rows = (List<Construction>) gson.fromJson(jsonObj.get("rows"),
					new TypeToken<List<Construction>>() {
					}.getType());
			runOnUiThread(new Runnable() {
				public void run() {
					shown.addAll(rows);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions at or past the end of list are ignored so list.get cannot throw, for example
		// right after onRefresh has swapped in an empty list.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchTo(SpecialReportListActivity.this, SpecialReportInfoActivity.class, map);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.menu:
			goMenu(view);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Reacts only when scrolling stops with the last row visible. With pages 3 and
			// selectPage 3, selectPage becomes 4 and no request is made; selectPage is still
			// raised when no request follows.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage++;
				if(selectPage <= pages){
					ThreadHelper.handleWithNetworkList(this, handler,2);
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = false;
		selectPage = 1;
		// Assigning a new list instead of calling clear() leaves the old list untouched for any
		// deal() still filling it. The new list receives the refresh's rows, and case 3 builds a
		// new adapter over it.
		list = new ArrayList<Construction>();
		ThreadHelper.handleWithNetworkList(this, handler,3);
	}

}
