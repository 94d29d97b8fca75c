/*
 * Shows the category 2 reminders received by the current user, 15 per page. It supports
 * pull-to-refresh and loads the next page when the list is scrolled to its last row. deal fetches
 * one page into list and records total; the handler turns total into pages and, by message code,
 * builds a new adapter, refreshes the existing one in place, or reports a refresh. Before starting
 * over, each path sets selectPage to 1, type to "gain" and list to a new empty list. Tapping a row
 * opens WorkWarnListInfoActivity, and any return from a screen opened with request code 1 reloads
 * page one.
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
import com.zendebex.aide.common.GsonHelper;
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

public class WorkWarnListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * isSuccess holds a delete result; isRefresh holds the head.success of the last page fetch.
	 */
	private boolean isSuccess = false ,isRefresh = false;
	private List<RemindReceive> list;
	MeetWarnListAdapter adapter;
	private String[] ids;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * type chooses which request deal sends; prompt holds the server message shown when a refresh
	 * does not succeed.
	 */
	private String type,prompt;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_work_received_list);
		
		//请求布局
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		//设置刷新时动画的颜色，可以设置4个
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		findViewById(R.id.sent_layout).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		
		list = new ArrayList<RemindReceive>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// pages is total divided by the page size, rounded up. For example, total 31 gives
				// 31/15 = 2, plus 1 for the remainder, so 3 pages.
				pages = total / 15;
				if ((total % 15) != 0)
					pages += 1;
				
				switch (msg.what)
				{
				case 0:
					ActivityHelper.showPrompt(WorkWarnListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				
				case 1:
					// Code 1 is a first load, so a new adapter wraps the list that was just
					// filled.
					adapter = new MeetWarnListAdapter(WorkWarnListActivity.this,list);
					getListView().setAdapter(adapter);
					break;
					
				case 2:
					// Code 2 is a next page: rows were appended to the same list, so the adapter
					// is notified. The first visible row and its pixel offset are then restored so
					// the view does not jump.
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int i = 0;
					if (v != null)
						i = v.getTop();
					getListView().setSelectionFromTop(postion, i);// 锁定
					
					break;
				case 3:
					if (isSuccess)
					{
						ActivityHelper.showMsg(WorkWarnListActivity.this, "删除成功！");
						type = "gain";
						list = new ArrayList<RemindReceive>();
						ThreadHelper.handleWithNetworkList(WorkWarnListActivity.this, handler, 1);
					}else
						ActivityHelper.showMsg(WorkWarnListActivity.this, "删除失败！");
					// 继续执行刷新结果处理
				case 4:
					// onRefresh resets isRefresh to false, and deal sets it from head.success. A
					// response without a head therefore shows prompt instead of the success
					// message.
					if(isRefresh){
						ActivityHelper.showMsg(WorkWarnListActivity.this,"刷新成功！");
						adapter = new MeetWarnListAdapter(WorkWarnListActivity.this,list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(WorkWarnListActivity.this,prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		type = "gain";
		selectPage = 1;
		
		ThreadHelper.handleWithNetworkList(WorkWarnListActivity.this, handler, 1);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void deal() throws NetException
	{
		HttpTools httpTools = new HttpTools(WorkWarnListActivity.this);
		
		ParamsHelper.init();
		ParamsHelper.add("searchParam.receiveUserId", userId);
		
		String result;
		// Results are added to the shown list on the main thread, before the handler runs, so
		// every caller that starts over at page 1 first replaces list with an empty one.
		if (type.equals("gain"))
		{
			// Captured here so rows land in the list that was current when the request began, even
			// if a later refresh swaps list in the meantime.
			final List<RemindReceive> shown = list;
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			ParamsHelper.add("category", 2);
			result = httpTools.doPost("/remindAndroid/receive/list.action", ParamsHelper.gainParams());
			Log.i("========", result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head"))
			{
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg"))
				{
					prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body"))
			{
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				
				Gson gson = new GsonBuilder().create();
				// total is the server's full count of received reminders, not the size of this
				// page.
				total = jsonObj.get("total").getAsInt();
				final List<RemindReceive> rows = (List<RemindReceive>) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<RemindReceive>>()
				{
				}.getType());
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						shown.addAll(rows);
					}
				});
			}
		}

		if (type.equals("drop"))
		{
			for (int j = 0; j < ids.length; j++)
				ParamsHelper.add("ids", ids[j]);
			
			result = httpTools.doPost("/noticeAndroid/receive/remove.action", ParamsHelper.gainParams());
			isSuccess = (Boolean) GsonHelper.json2map(result).get("success");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		// Taps on positions with no entry in list, such as a row past the end of the data, are
		// ignored.
		if (position >= list.size()) return;
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The key "list" is the extra WorkWarnListInfoActivity reads in onCreate.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(WorkWarnListActivity.this, WorkWarnListInfoActivity.class, 1, map);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_add:
			// All three child screens use request code 1, so returning from any of them reloads
			// the list in onActivityResult.
			ActivityHelper.switchForResult(this, WorkWarnAddActivity.class, 1, null);
			break;
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.sent_layout:
			ActivityHelper.switchForResult(this, WorkWarnSendListActivity.class, 1, null);
			break;

		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires only when scrolling stops with the last row visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1)
			{
				// selectPage goes up before the check. For example, with 3 pages, reaching the end
				// on page 3 makes it 4, and no request is sent.
				selectPage++;
				type = "gain";
				if (selectPage <= pages)
					ThreadHelper.handleWithNetworkList(WorkWarnListActivity.this, handler, 2);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 1 reloads page one, so changes made in the child screen show
		// up here.
		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			list = new ArrayList<RemindReceive>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}
	
	@Override
	public void onRefresh() {
			// Code 4 reloads page one and lets the handler's case 4 show the refresh outcome and
			// stop the spinner.
			isRefresh = false;
			type = "gain";
			selectPage = 1;
			list = new ArrayList<RemindReceive>();
			ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
