/*
 * Lists leave notices received by the user, 15 per page, with pull-to-refresh, load-more at the
 * bottom and a drop request by id. deal() runs off the main thread and, depending on the type
 * field, either fetches a page into list or posts removal of ids. It leaves its results in list,
 * total, isRefresh, prompt and isSuccess. The handler, reached with the code passed to
 * ThreadHelper, turns those into adapter or message updates. Each path that loads page 1 first
 * sets type to gain, selectPage to 1 and list to a new empty list, because deal() appends to list.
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
import com.zendebex.aide.office.thing.adapter.LeaveReceivedListAdapter;
import com.zendebex.aide.office.thing.model.HolidayReceive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveReceivedListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{


	private SwipeRefreshLayout mSwipeLayout;// 下拉刷新的layout
	LeaveReceivedListAdapter adapter;// 适配器
	private List<HolidayReceive> list;// 信息的集合

	/**
	 * Set from the removal response's success value and read by handler case 3.
	 */
	private boolean isSuccess = false;//判断数据删除是否成功
	private String prompt;// 信息有关的说明
	private boolean isRefresh = false;// 判断数据刷新是否成功

	/**
	 * Either "gain" (load a page) or "drop" (remove the ids); deal() compares it with equals, so
	 * it must be set before any load starts.
	 */
	private String type;// 执行数据库操作的类型
	private String[] ids;// 选中删除的id数组

	@Override
	public void onCreate(Bundle savedInstanceStance) {
		super.onCreate(savedInstanceStance);
		setContentView(R.layout.office_thing_received_list);// 设置layout


		list = new ArrayList<HolidayReceive>();


		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);// 声明layout
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);







		// 监听listView的相关事件
		getListView().setOnScrollListener(this);


		getListView().setOnItemClickListener(this);

		// 执行返回信息的主线程
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Derives the page count from total before any case runs, rounding up: a total of
				// 31 gives 31/15 = 2 with remainder 1, so pages = 3, while a total of 30 gives
				// exactly 2.
				pages = total / 15;
				if (total % 15 != 0) {

					pages = pages + 1;
				}
				switch (msg.what) {
					// 没有网络的情况
				case 0:
					ActivityHelper.showPrompt(LeaveReceivedListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;

					// 页面初始化的情况下返回数据
				case 1:

					adapter = new LeaveReceivedListAdapter(LeaveReceivedListActivity.this, list); // 设置适配器
					getListView().setAdapter(adapter);
					break;

					// 上拉加载的情况下返回数据
				case 2:

					// Records the first visible row and its pixel offset, swaps in an adapter over
					// the grown list, then scrolls back to that row so appended rows do not move
					// the view to the top.
					adapter = new LeaveReceivedListAdapter(LeaveReceivedListActivity.this, list);
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();

					View v = getListView().getChildAt(0);

					int offset = v == null ? 0 : v.getTop();

					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, offset);
					break;


					// 完成了数据删除的情况
				case 3:
					if (isSuccess) {
						ActivityHelper.showMsg(LeaveReceivedListActivity.this, "删除成功！");
						// After a successful removal the list is reloaded from page 1 with code 1,
						// using the same reset as onRefresh.
						selectPage = 1;// 初始化信息的页的信息
						type = "gain";
						list = new ArrayList<HolidayReceive>();// 信息的集合
						ThreadHelper.handleWithNetworkList(
                                LeaveReceivedListActivity.this, handler, 1);
					} else {
						ActivityHelper.showMsg(LeaveReceivedListActivity.this, "删除失败！");
					}
					break;


					// 下拉刷新的情况下返回信息
				case 4:
					if (isRefresh) {
						ActivityHelper.showMsg(LeaveReceivedListActivity.this, "刷新成功！");
						adapter = new LeaveReceivedListAdapter(LeaveReceivedListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(LeaveReceivedListActivity.this, prompt);
					}

					mSwipeLayout.setRefreshing(false);
					break;

				default:
					break;
				}
			}
		};

		type = "gain";
		selectPage = 1;

		ThreadHelper.handleWithNetworkList(this, handler, 1);// 利用多线程执行信息

	}

	@Override
	public void deal() throws NetException {

		// 加载网络连接
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);

		// 执行信息加载的网络连接
		if (type.equals("gain")) {
			List<HolidayReceive> rows = new ArrayList<HolidayReceive>(list);

			ParamsHelper.add("page", selectPage);
			// The 15 here must match the divisor used to compute pages in the handler.
			ParamsHelper.add("rows", 15);

			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");

			// 网络请求所执行的链接
			String result = httpTools.doPost("/holidayAndroid/receive/list.action", ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");


			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("head")){
				// 请求成功
				JsonObject head = jsonObject.get("head").getAsJsonObject();

				isRefresh = head.get("success").getAsBoolean();
				if(head.has("msg")){
					prompt = head.get("msg").getAsString();
				}
			}

			if (jsonObject.has("body")) {

				JsonElement ele = jsonObject.get("body");

				JsonObject jsonObj = ele.getAsJsonObject();


				Gson gson = new GsonBuilder().create();

				// total is the server's count of all rows, not just this page's, and it sets the
				// paging limit in the handler.
				total = jsonObj.get("total").getAsInt();
				// Appends to a copy of list taken before the call, which then replaces it, so the
				// shown rows do not change off the main thread. Every page-1 load must therefore
				// start from a new empty list, or rows would repeat.
				rows.addAll((Collection<HolidayReceive>) gson.<List<HolidayReceive>> fromJson(
						jsonObj.get("rows"),
						new TypeToken<List<HolidayReceive>>() {
						}.getType()));
				list = rows;

			}


		}




		// 执行数据库信息删除的网络请求
		if (type.equals("drop")) {

			// One "ids" entry is added per selected id, after the userId parameter.
			for (int j = 0; j < ids.length; j++) {
				ParamsHelper.add("ids", ids[j]);
			}

			String responseState = httpTools.doPost(
					"/noticeAndroid/remove.action", ParamsHelper.gainParams());
			Map<String, Object> map = GsonHelper.json2map(responseState);

			// Expects a boolean success at the top level of the removal response.
			isSuccess = (Boolean) map.get("success");

		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Ignores taps on rows beyond list, such as while a reload has reset it to empty.
		if (position >= list.size()) return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
	
		ActivityHelper.switchForResult(LeaveReceivedListActivity.this, LeaveReceivedListInfoActivity.class, 1, map);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 当不滚动时
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {

					ThreadHelper.handleWithNetworkList(
							LeaveReceivedListActivity.this, handler, 2);
				}

			}
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one used in onItemClick; any result reloads the notices from
		// page 1.
		if (requestCode == 1) {
			// 重新执行数据加载
			selectPage = 1;
			type = "gain";
			list = new ArrayList<HolidayReceive>();
			ThreadHelper.handleWithNetworkList(LeaveReceivedListActivity.this, handler, 1);
		}
	}


	@Override
	public void onRefresh() {
		// 下拉刷新所执行的网络连接
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<HolidayReceive>();

		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}

}
