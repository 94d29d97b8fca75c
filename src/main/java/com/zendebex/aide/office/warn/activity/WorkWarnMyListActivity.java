/*
 * Shows the work reminders the current user has received, fifteen per page, in a swipe-to-refresh
 * list. Each step sets type and selectPage and then passes a code to ThreadHelper. deal sends the
 * request and replaces list, and the handler case with the matching number binds a new
 * MeetWarnListAdapter to it. Reaching the bottom of the list loads the next page. Pull-to-refresh
 * and returning from the detail screen reload from page 1 with an empty list.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.zendebex.aide.common.GsonHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.office.warn.adapter.MeetWarnListAdapter;
import com.zendebex.aide.office.warn.model.RemindReceive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我接收的工作提醒
 */
public class WorkWarnMyListActivity extends BaseListActivity implements
		OnRefreshListener {

	/**
	 * Rows from every page fetched so far. deal swaps in a longer copy after each page, so any
	 * reload from page 1 must first replace this with an empty list.
	 */
	private List<RemindReceive> list;
	/**
	 * Selects the request deal sends: "gain" fetches one page of received reminders and "drop"
	 * posts ids for removal.
	 */
	private String type;
	/**
	 * Result of the last "drop" request, read by handler case 3.
	 */
	private boolean isSuccess = false;
	/**
	 * Taken by deal from the reply head's success flag. Case 4 uses it to choose between a success
	 * toast and the server's message.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Server msg from the last reply head that carried one. It keeps its old value when a head has
	 * no msg.
	 */
	private String prompt;
	/**
	 * Ids that a "drop" request sends, one "ids" parameter each.
	 */
	private String[] ids;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * A new adapter is built on every bind, because deal gives list a new object on each page.
	 */
	MeetWarnListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_work_my_list);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		
		list = new ArrayList<RemindReceive>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		// Each case number matches the code passed to ThreadHelper.handleWithNetworkList for the
		// step that has just run.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 总页数
				pages = total / 15;
				// pages is the ceiling of total over the page size 15, recomputed on every
				// message: total 31 gives 31 / 15 = 2, and the remainder 1 raises it to 3, while
				// total 30 stays at 2.
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(WorkWarnMyListActivity.this);
					// Stops the swipe spinner so it does not stay on after this case.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Initial load: a new adapter is bound and the list shows from its top.
					adapter = new MeetWarnListAdapter( WorkWarnMyListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:

					// Next-page load. setAdapter would jump back to the top, so the first visible
					// row and its pixel offset are captured first and restored after the rebind.
					// With no child on screen the offset falls back to 0.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					adapter = new MeetWarnListAdapter( WorkWarnMyListActivity.this, list);
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					
					break;
				case 3:
					if (isSuccess) {
						ActivityHelper.showMsg(WorkWarnMyListActivity.this, "删除成功！");
						type = "gain";
						// The list is emptied before the reload because deal appends the fetched
						// page to whatever list holds.
						list = new ArrayList<RemindReceive>();
						ThreadHelper.handleWithNetworkList(
								WorkWarnMyListActivity.this, handler, 1);
					} else {
						ActivityHelper.showMsg(WorkWarnMyListActivity.this, "删除失败！");
					}
					
				case 4:
					// onRefresh cleared isRefresh, so only a reply whose head reports success
					// is reported as refreshed. Otherwise the server's msg is shown.
					if (isRefresh) {
						ActivityHelper.showMsg(WorkWarnMyListActivity.this, "刷新成功！");
						adapter = new MeetWarnListAdapter( WorkWarnMyListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(WorkWarnMyListActivity.this, prompt);
						adapter = new MeetWarnListAdapter( WorkWarnMyListActivity.this, list);
						getListView().setAdapter(adapter);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// The first request fetches page 1 and is answered by case 1.
		this.type = "gain";
		this.selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * Sends the request chosen by type and leaves its results in fields for the handler. "gain"
	 * posts the current user as receiver with the page number, page size 15 and category 2. "drop"
	 * posts the selected ids.
	 */
	@SuppressWarnings("unchecked")
	
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("searchParam.receiveUserId", userId);
		if (type.equals("gain")) {
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			// This page size must stay equal to the 15 the handler divides total by.
			ParamsHelper.add("category", 2);
			String result = httpTools.doPost(
					"/remindAndroid/receive/list.action",
					ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();  
			
			JsonObject jsonObj;
			// A reply without a head leaves isRefresh and prompt unchanged. A head must contain
			// success, because get returns null for a missing member and getAsBoolean then fails.
			if(jsonObject.has("head")){
				jsonObj = jsonObject.get("head").getAsJsonObject();
				isRefresh=jsonObj.get("success").getAsBoolean();
				if(jsonObj.has("msg")){
					prompt=jsonObj.get("msg").getAsString();
				}
			}
			
			if(jsonObject.has("body")){
				JsonElement ele = jsonObject.get("body");  
				jsonObj=ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// total drives the page count the handler computes, which caps next-page loads in
				// onScrollStateChanged.
				total=jsonObj.get("total").getAsInt();
				// Rows are appended to a copy of what the list already holds; the bound list is left untouched.
				List<RemindReceive> next = new ArrayList<RemindReceive>(list);
				next.addAll((List<RemindReceive>) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<RemindReceive>>() {}.getType()) );
				list = next;
			}
		}

		if (type.equals("drop")) {
			// Every id goes under the same key "ids", so the request carries one value per
			// selected reminder.
			for (int j = 0; j < ids.length; j++) {
				ParamsHelper.add("ids", ids[j]);
			}
			
			String result = httpTools.doPost(
					"/noticeAndroid/receive/remove.action",
					ParamsHelper.gainParams());
			Map<String, Object> map = (Map<String, Object>) GsonHelper.json2map(result);
			// The Boolean is unboxed into isSuccess, so the reply must contain a success entry.
			Boolean issuccess = (Boolean) map.get("success");
			this.isSuccess = issuccess;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions at or past the end of list are ignored, so only a loaded reminder opens the
		// detail screen.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list.get(position));
		// With request code 1, onActivityResult reloads from page 1 when the detail screen closes,
		// whatever result it returns.
		ActivityHelper.switchForResult(this,
				WorkWarnListInfoActivity.class, 1, map);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// When scrolling stops with the last row visible, selectPage advances and the next
			// page loads with code 2, but only while selectPage has not passed pages. For example,
			// with pages 3, reaching the bottom on page 3 makes selectPage 4 and sends nothing.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			// A new empty list is needed because deal appends to the existing one.
			list = new ArrayList<RemindReceive>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Starts a full reload from page 1 with an empty list. Case 4 handles the reply and stops
		// the spinner.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
