/*
 * Lists the user's feedback in pages of 15, with pull-to-refresh and loading of the next page when
 * scrolled to the bottom. Each load sets selectPage and hands the handler a code to
 * ThreadHelper.handleWithNetworkList. deal posts userId, page and rows, stores head.success in
 * isRefresh, and appends body.rows to a copy of list while saving total. The handler recomputes
 * pages from total. Code 1 then sets a fresh adapter, 2 does the same but keeps the scroll
 * position, and 3 reports the refresh result and stops the indicator. Tapping a row opens
 * FeedbackDetailActivity with that entry.
 */
package com.zendebex.aide.settings.activity;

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
import com.zendebex.aide.settings.adapter.FeedbackListAdapter;
import com.zendebex.aide.settings.model.Feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	FeedbackListAdapter adapter;
	private List<Feedback> list;
	/**
	 * Written by deal on every load, but only case 3 reads it.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// 按钮
		findViewById(R.id.menu).setOnClickListener(this);
		// 刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		list = new ArrayList<Feedback>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// This is total divided by 15, rounded up: a total of 31 gives 2 full pages plus a
				// remainder of 1, so 3 pages. It runs for every message, including code 0.
				pages = total / 15;
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(FeedbackListActivity.this);
					// Stops the pull indicator so a failed refresh does not leave it spinning.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new FeedbackListAdapter(FeedbackListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// 设置显示上次阅读位置最上面一条记录
					int postion = getListView().getFirstVisiblePosition();
					View view = getListView().getChildAt(0);
					int top = (view == null ? 0 : view.getTop());
					adapter = new FeedbackListAdapter(FeedbackListActivity.this, list);
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					if (isRefresh) {
						ActivityHelper.showMsg(FeedbackListActivity.this, "刷新成功...");
						adapter = new FeedbackListAdapter(FeedbackListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(FeedbackListActivity.this, "刷新失败...");
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		selectPage = 1;
		// Code 1 is the first load; pull-to-refresh uses 3 and paging uses 2.
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// The copy is taken before the request, so when the reply has no body, list stays as it
		// was.
		List<Feedback> rows = new ArrayList<Feedback>(list);
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("page", selectPage);
		ParamsHelper.add("rows", 15);
		Log.i("参数是：", ParamsHelper.gainParams().toString());
		String result = httpTools.doPost("/feedbackAndroid/list.action", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		// 创建JSONobject
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		// 得到head对象
		if (jsonObject.has("head")) {
			JsonElement ele = jsonObject.get("head");
			JsonObject jsonObj = ele.getAsJsonObject();
			// 得到head中的success
			isRefresh = jsonObj.get("success").getAsBoolean();
		}

		if (jsonObject.has("body")) {

			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// total feeds the pages calculation in the handler.
			total = jsonObj.get("total").getAsInt();
			// Rows are appended to a copy of list, which then replaces it. A refresh swaps in an
			// empty list first, so page 1 is not duplicated.
			rows.addAll((Collection) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<Feedback>>() {
			}.getType()));
			list = rows;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		super.onItemClick(adapter, view, position, id);
		// Positions past the end of list are ignored, so tapping any extra row does nothing.
		if (position >= list.size()) return;

		Map<String, Object> map = new HashMap<String, Object>();
		// The entry is put under "list", the key FeedbackDetailActivity reads.
		map.put("list", (Serializable) list.get(position));

		ActivityHelper.switchTo(FeedbackListActivity.this, FeedbackDetailActivity.class, map);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			this.goMenu(v);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		switch (scrollState) {
		case SCROLL_STATE_IDLE:// 列表滚动停止
			// The last visible index equals count minus one only when the final row is on screen.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 当前列表滑动的时候，判断列表是否已经到底部,如果到底部就加载下一页
				selectPage++;
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Cleared so that case 3 reports success only when this refresh's own reply says so.
		isRefresh = false;
		selectPage = 1;
		list = new ArrayList<Feedback>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
