/*
 * Shows reminders received by the current user as a paged list of 15 rows per page, with
 * pull-to-refresh and a details screen on tap. Each load calls handleWithNetworkList with a
 * message code: deal() posts the page request, records the head's success flag and message, and
 * appends body rows to the list, and the handler for that code recomputes the page count from
 * total, then builds a new adapter (codes 1 and 3) or refreshes the existing one (code 2).
 * selectPage, total, pages and handler are inherited fields shared by these methods.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.Intent;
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
import com.zendebex.aide.office.warn.adapter.MeetWarnListAdapter;
import com.zendebex.aide.office.warn.model.RemindReceive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议提醒接收列表
 * 
 */
public class MeetWarnListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
	private List<RemindReceive> list;
	private boolean isSuccess = false;
	private SwipeRefreshLayout mSwipeLayout;
	MeetWarnListAdapter adapter;
	private String prompt;
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_meet_received_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		list = new ArrayList<RemindReceive>();

		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Page count is total divided by 15, rounded up: total 31 gives 2 plus 1 for the
				// remainder, so 3; total 0 gives 0.
				pages = total / 15;
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetWarnListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Code 1 wraps the current list in a fresh adapter, used for the first load
					// and the reload after details.
					adapter = new MeetWarnListAdapter(MeetWarnListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					// Code 2 keeps the scroll spot after more rows arrive: it saves the first
					// visible position and its child's top offset and reapplies them; an empty
					// list gives offset 0.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// isRefresh here is the head success flag deal() stored, not the false that
					// onRefresh set; on failure the server's msg is shown instead.
					if (isRefresh) {
						ActivityHelper.showMsg(MeetWarnListActivity.this, "刷新成功！");
						adapter = new MeetWarnListAdapter(MeetWarnListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(MeetWarnListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
				default:
					break;
				}
			}
		};
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// Rows go into the list that was current when this request began, even if onRefresh or
		// onActivityResult swaps in a new list meanwhile.
		final List<RemindReceive> shown = list;
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("searchParam.receiveUserId", userId);
		ParamsHelper.add("page", selectPage);
		// Must match the 15 used for the page count in the handler.
		ParamsHelper.add("rows", 15);
		ParamsHelper.add("category", 1);
		String result = httpTools.doPost("/remindAndroid/receive/list.action", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			// isRefresh and prompt change only when the response has a head; prompt keeps its old
			// value if msg is absent.
			isRefresh = head.get("success").getAsBoolean();
			if (head.has("msg")) {
				prompt = head.get("msg").getAsString();
			}
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// total and the rows change only when the response has a "body". The rows are added
			// to the shown list on the main thread, before the handler runs.
			total = jsonObj.get("total").getAsInt();
			final List<RemindReceive> rows = (List<RemindReceive>) gson.fromJson(jsonObj.get("rows"),
					new TypeToken<List<RemindReceive>>() {
					}.getType());
			runOnUiThread(new Runnable() {
				public void run() {
					shown.addAll(rows);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions at or past the end of the current list are ignored, as list can be swapped for
		// an empty one while a refresh is loading.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		// The tapped RemindReceive is passed under key "list" with request code 1.
		ActivityHelper.switchForResult(this, MeetWarnListInfoActivity.class, 1, map);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			// 进入菜单
			goMenu(view);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads the next page only when scrolling stops with the last row visible and the new
			// page number is within pages; e.g. with 3 pages, reaching the end on page 3 moves
			// selectPage to 4 and sends nothing.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// 是否到获取数据的条件
				selectPage++;
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any return from the details screen, whatever its result code, restarts from page 1
			// with a new list and message code 1.
			selectPage = 1;
			list = new ArrayList<RemindReceive>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Cleared first so a response without a head shows prompt rather than an earlier success.
		isRefresh = false;
		selectPage = 1;
		list = new ArrayList<RemindReceive>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
