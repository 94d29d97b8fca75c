/*
 * Shows the work reminders the current user has sent, fifteen per page, in a swipe-to-refresh
 * list, and opens WorkWarnSendListInfoActivity for a tapped row. deal reads type and selectPage,
 * sends the user id with the page request, and stores list, total, isRefresh and prompt. The
 * handler then runs the case whose number was passed to ThreadHelper and binds a new
 * MeetWarnSendAdapter. Reaching the bottom loads the next page. Pull-to-refresh, a successful
 * delete and the detail screen closing each reload from page 1 with an empty list.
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
import com.zendebex.aide.office.warn.adapter.MeetWarnSendAdapter;
import com.zendebex.aide.office.warn.model.Remind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我发出的工作提醒
 */
public class WorkWarnSendListActivity extends BaseListActivity implements
		OnRefreshListener  {

	/**
	 * Holds every page fetched so far. deal appends to a copy of it that then replaces it, so a
	 * reload from page 1 needs a new list first.
	 */
	private List<Remind> list;
	/**
	 * "gain" makes deal fetch one page of sent reminders, and "drop" makes it post ids for
	 * removal.
	 */
	private String type;
	/**
	 * Outcome of the last "drop" request, which handler case 3 reports.
	 */
	private boolean isSuccess = false;
	/**
	 * Copied from the reply head's success flag. Case 4 shows a success toast only when it is
	 * true.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Server msg from the last head that had one, shown by case 4 when the refresh did not report
	 * success.
	 */
	private String prompt;
	/**
	 * Ids that a "drop" request sends, one "ids" parameter each.
	 */
	private String[] ids;

	/**
	 * A new adapter is made on every bind, because list becomes a new object after each fetch.
	 */
	MeetWarnSendAdapter adapter;

	private SwipeRefreshLayout mSwipeLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_meet_send_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		list = new ArrayList<Remind>();
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, 
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		// Each case number matches the code given to ThreadHelper.handleWithNetworkList for the
		// step that just ran.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 总页数
				pages = total / 15;
				// pages is total divided by the page size 15, rounded up: total 16 gives 1 and the
				// remainder raises it to 2, while total 15 stays at 1.
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(WorkWarnSendListActivity.this);
					// Clears the swipe spinner so it does not stay on after this case.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new MeetWarnSendAdapter(
							WorkWarnSendListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// The adapter swap would reset the scroll, so the first visible row and its
					// pixel offset are saved and then restored after the new page is bound. With
					// no child on screen the offset is 0.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					adapter = new MeetWarnSendAdapter(
							WorkWarnSendListActivity.this, list);
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					
					break;
				case 3:
					if (isSuccess) {
						ActivityHelper.showMsg(WorkWarnSendListActivity.this, "删除成功！");
						// After a successful delete the list restarts at page 1 with an empty
						// list, so the removed row does not linger among rows already loaded.
						selectPage = 1;
						type = "gain";
						list = new ArrayList<Remind>();
						ThreadHelper.handleWithNetworkList(
								WorkWarnSendListActivity.this, handler, 1);
					} else {
						ActivityHelper.showMsg(WorkWarnSendListActivity.this, "删除失败！");
					}
					break;
				case 4:
					// onRefresh cleared isRefresh, so only a successful head reports success.
					// Otherwise the server's msg is shown with the list as it now stands.
					if (isRefresh) {
						ActivityHelper.showMsg(WorkWarnSendListActivity.this, "刷新成功！");
						adapter = new MeetWarnSendAdapter(WorkWarnSendListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(WorkWarnSendListActivity.this, prompt);
						adapter = new MeetWarnSendAdapter(WorkWarnSendListActivity.this, list);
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
	 * posts the user id, page number, page size 15 and category 2. "drop" posts the selected ids.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			// The copy is taken before the request. If the reply has no body it is discarded and
			// list stays as it was.
			List<Remind> rows = new ArrayList<Remind>(list);
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			// The page size must stay equal to the 15 used in the handler's page count.
			ParamsHelper.add("category", 2);
			String result = httpTools.doPost("/remindAndroid/list.action",
					ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();  
			
			JsonObject jsonObj;
			// A head must hold success, since get returns null for a missing member. A reply with
			// no head leaves isRefresh and prompt as before.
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
				// The server's total fixes how many pages the scroll listener may request.
				total=jsonObj.get("total").getAsInt();
				// New rows are appended to a copy of the existing list, which then replaces it.
				rows.addAll((List<Remind>) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<Remind>>() {}.getType()) );
				list = rows;
			}
		}

		if (type.equals("drop")) {
			// Every id is added under the one key "ids".
			for (int j = 0; j < ids.length; j++) {
				ParamsHelper.add("ids", ids[j]);
			}
			String result = httpTools
					.doPost("/noticeAndroid/remove.action",
							ParamsHelper.gainParams());
			Map<String, Object> map = (Map<String, Object>) GsonHelper.json2map(result);
			// The reply must contain success, because the Boolean is unboxed into isSuccess.
			Boolean issuccess = (Boolean) map.get("success");
			this.isSuccess = issuccess;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks at or beyond the end of list do nothing, so only a loaded reminder is passed on.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list.get(position));
		// The detail screen reads the Remind from the "list" entry and closes itself after a
		// successful delete. Request code 1 then makes onActivityResult reload from page 1.
		ActivityHelper.switchForResult(this,
				WorkWarnSendListInfoActivity.class, 1, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Only when scrolling stops with the last row in view does selectPage grow and page
			// selectPage load with code 2, and only while it does not exceed pages. For example,
			// with pages 2, a bottom reached on page 2 makes selectPage 3 and no request follows.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			// The list is replaced by an empty one because deal appends each fetched page to it.
			list = new ArrayList<Remind>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 1 with an empty list. Case 4 handles the reply and stops the spinner.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
