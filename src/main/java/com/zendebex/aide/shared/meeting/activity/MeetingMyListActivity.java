/*
 * Shows the meetings listed for the logged-in user ID, loading 15 rows per page, with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. Each load sets type and
 * selectPage, then passes ThreadHelper a message code. deal fetches that page and rebuilds list,
 * and the handler turns the code into a UI update: 1 for a fresh list, 2 for an appended page that
 * keeps the scroll position, and 3 for a pull refresh. Tapping a row opens its details, and
 * returning from there reloads from page 1.
 */
package com.zendebex.aide.shared.meeting.activity;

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
import com.zendebex.aide.shared.meeting.adapter.MeetingReceivedListAdapter;
import com.zendebex.aide.shared.meeting.model.MeetingUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingMyListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	private List<MeetingUser> list;//已经得到的列表(MeetingUser对象)
	/**
	 * Request kind read by deal; only "gain" fetches anything, and every caller sets it before a
	 * load.
	 */
	private String type;
	MeetingReceivedListAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;// 内部包含ListView
 	private String prompt;	
	/**
	 * Set by deal from head.success on every load; onRefresh clears it first, so case 3 shows
	 * prompt unless the reply reports success.
	 */
	private boolean isRefresh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_my_list);
		
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);

		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		list = new ArrayList<MeetingUser>();		
		
		getListView().setOnItemClickListener(this);	// 设置列表项单击监听器
		getListView().setOnScrollListener(this);	// 设置列表项清单滚动监听器
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Pages are recomputed from total on each message: total 31 gives 31/15 = 2 with
				// remainder 1, so 3 pages; total 0 gives 0 pages.
				pages = total / 15;// 计算总页数
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:// 提示错误信息
					ActivityHelper.showPrompt(MeetingMyListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:// 请求列表成功
					adapter = new MeetingReceivedListAdapter(MeetingMyListActivity.this,list);		
					getListView().setAdapter(adapter);
					break;
				case 2:// 请求下一页数据列表成功
					// 构建适配器，通知适配器数据有改变
					adapter = new MeetingReceivedListAdapter(MeetingMyListActivity.this,list);
					adapter.notifyDataSetChanged();
					// Save the first visible row and its pixel offset, then restore them after
					// setting the new adapter, so appending a page does not jump back to the top.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);    
					int top = (v == null) ? 0 : v.getTop();    
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					if(isRefresh){
						ActivityHelper.showMsg(MeetingMyListActivity.this, "刷新成功！");
						adapter = new MeetingReceivedListAdapter(MeetingMyListActivity.this,list);		
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(MeetingMyListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}	
	
	public void deal() throws NetException
	{
		HttpTools httpTools = new HttpTools(MeetingMyListActivity.this);
		ParamsHelper.init();
		ParamsHelper.add("userId", this.userId);//当前登录用户ID
		if(type.equals("gain")){
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			String result = httpTools.doPost("/meetingUserAndroid/list.action", ParamsHelper.gainParams());
			Log.i("========",result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// head.msg is kept in prompt for case 3 to show when the refresh reply does not
				// report success.
				isRefresh = head.get("success").getAsBoolean();
				if(head.has("msg")){
					this.prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// body must contain total, which drives the page count in the handler.
				total = jsonObj.get("total").getAsInt();
				// Page 1 starts a fresh list; later pages append to a copy of the list. list is
				// replaced once the rows are added, so the list being displayed is not changed here.
				List<MeetingUser> rows = (selectPage == 1) ? new ArrayList<MeetingUser>() : new ArrayList<MeetingUser>(list);
				rows.addAll((Collection<MeetingUser>) gson.fromJson(jsonObj.get("rows"),new TypeToken<List<MeetingUser>>() {}.getType()));
				list = rows;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		super.onItemClick(parent, view, position, id);
		Map<String, Object> map = new HashMap<String, Object>();
		// The position indexes list directly; the adapter was built from the same list, so the two
		// orders match.
		map.put("list", (Serializable)this.list.get(position));
		// Request code 1 makes onActivityResult reload the list when the details screen returns.
		ActivityHelper.switchForResult(this, MeetingReceivedInfoActivity.class, 1, map);
	}
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch(view.getId())
		{
			case R.id.menu:					//侧滑菜单
				goMenu(view);
				break;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Runs only when scrolling stops with the last row visible.
				if(view.getLastVisiblePosition()==(view.getCount()-1) ){	// 滚动到底部
					// selectPage grows before the check, so past the last page it keeps climbing
					// and no request is made until a reset to 1.
					selectPage++;
					type = "gain";
					if(selectPage <= pages){// 此页数小于总页数 
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}
				}
				break;
		}
	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 1, whatever its result code, resets to page 1, empties the list
		// and reloads.
		if(requestCode == 1){
			selectPage = 1;
			type = "gain";//刷新数据列表标志
			list = new ArrayList<MeetingUser>();
			ThreadHelper.handleWithNetworkList(MeetingMyListActivity.this, handler, 1);
		}
	}
	@Override
	public void onRefresh() { // 下拉刷新
		// Clear the flag so that a failed or head-less reply shows prompt in case 3.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
	
}
