/*
 * Shows the meetings a user has sent as a paged list of 15 rows per page, fetched by POST from
 * /meetingAndroid/list.action. Each load sets selectPage and type, then calls
 * ThreadHelper.handleWithNetworkList with a code of 1 (first load), 2 (next page) or 3 (pull to
 * refresh); that code matches the handler case that updates the screen. deal() stores
 * head.success, head.msg and body.total in fields that the handler reads, and appends the page's
 * rows to the list. Tapping a row opens its details, and coming back from there reloads page 1.
 */
package com.zendebex.aide.shared.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.shared.meeting.adapter.MeetingSendListAdapter;
import com.zendebex.aide.shared.meeting.model.Meeting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发出的会议列表
 *
 */
public class MeetingSendListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
/**
 * Built anew on first load and on a successful refresh; case 2 only notifies it, so it must
 * already exist before a next page arrives.
 */
MeetingSendListAdapter adapter;
	
	
	private String type;
	private List<Meeting> list;

	private String prompt;//返回信息
	/**
	 * Set from head.success in deal() and read by handler case 3 to choose between rebuilding the
	 * adapter and showing prompt.
	 */
	private boolean isRefresh=false;

	private SwipeRefreshLayout mSwipeLayout;//内容控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_send_list);
		
		mSwipeLayout=(SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		//设置刷新控件颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,  
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		list=new ArrayList<Meeting>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Page count rounds up: total 37 gives 37 / 15 = 2 with remainder 7, so pages
				// becomes 3, while total 30 gives exactly 2.
				pages = total / 15;
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingSendListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1://刷新数据
					adapter = new MeetingSendListAdapter(MeetingSendListActivity.this,
							list);
					getListView()
					.setAdapter(adapter);
					break;
				case 2://加载更多
					adapter.notifyDataSetChanged();
					// After notifying, the first visible row and its pixel offset are restored, so
					// appending a page does not jump the view.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					if(isRefresh==true)
					{
						ActivityHelper.showMsg(MeetingSendListActivity.this, "刷新成功！");
						adapter=new MeetingSendListAdapter(MeetingSendListActivity.this, list);
						getListView().setAdapter(adapter);
					}else {
						ActivityHelper.showMsg(MeetingSendListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}

			};
		};

		// The first load asks for page 1 and uses handler case 1 to attach a fresh adapter.
		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
		
	}

	@Override
	public void deal() throws NetException {
		// Captures the list current when the request starts, so rows land in that list even if a
		// refresh later assigns a new one.
		final List<Meeting> shown = list;
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		
		if (type.equals("gain")) {// 获取
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			String result = httpTools.doPost("/meetingAndroid/list.action",
					ParamsHelper.gainParams());

			Log.i("========", result + ">>>>>>");

			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject jsonObj = jsonObject.get("head").getAsJsonObject();
				isRefresh = jsonObj.get("success").getAsBoolean();
				if (jsonObj.has("msg")) {
					prompt = jsonObj.get("msg").getAsString();
				}

			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				total = jsonObj.get("total").getAsInt();
				// Adds the page's rows to the shown list on the main thread, before the handler
				// runs. Every reload from page 1 swaps in a new empty list first, otherwise rows
				// would repeat.
				final List<Meeting> rows = (List<Meeting>) gson.fromJson(
								jsonObj.get("rows"),
								new TypeToken<List<Meeting>>() {
								}.getType());
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}

		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		
		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped Meeting is passed under the key list; request code 1 makes onActivityResult
		// reload when the details screen returns.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(this, MeetingSendInfoActivity.class, 1, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1, whatever resultCode says, restarts from page 1 with a new
		// empty list and handler case 1.
		if(requestCode==1)
		{
			selectPage = 1;
			type = "gain";
			list=new ArrayList<Meeting>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Cleared so that a reply without a head, or with success false, makes case 3 show the
		// server message instead of rebuilding.
		isRefresh=false;
		type = "gain";
		selectPage = 1;
		list=new ArrayList<Meeting>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);			
	}

}
