/*
 * Lists the articles of the channel passed in under the intent extra "list", twenty per page. deal
 * posts channelid, curpage (selectPage) and pagesize to telapp/getArticles.do, stores the
 * response's success flag in isRefresh and, when it is true, appends result.result to list. The
 * handler binds on code 1 (first page), code 2 (next page, keeping the scroll position) and code 3
 * (pull-to-refresh, which reports success or prompt). Reaching the bottom requests the next page,
 * and tapping a row opens DynamicListInfoActivity with that Dynamic.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.model.ChannelName;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.news.activity.DynamicListInfoActivity;
import com.zendebex.aide.news.adapter.DynamicListAdapter;
import com.zendebex.aide.news.model.Dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlenaryListInfoListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	DynamicListAdapter adapter;
	private List<Dynamic> list;
	private String channelid;
	/**
	 * Holds the success flag of the last response deal parsed. It decides both whether deal
	 * appends rows and which message handler case 3 shows, and it keeps its old value when a
	 * response has no success key.
	 */
	private boolean isRefresh = false;
	private ChannelName channelName = null;
	/**
	 * Message shown by handler case 3 when the last load did not report success.
	 */
	private String prompt = "刷新失败！";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_infolist);

		Intent intent = getIntent();
		channelName = (ChannelName) intent.getSerializableExtra("list");
		// The extra is required; channelName is dereferenced without a null check.
		channelid = channelName.getChannelid();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("" + channelName.getChannelname());

		list = new ArrayList<Dynamic>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pages = total / 15;
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PlenaryListInfoListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new DynamicListAdapter(
							PlenaryListInfoListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				// 上拉
				case 2:
					adapter = new DynamicListAdapter(PlenaryListInfoListActivity.this,list);
					adapter.notifyDataSetChanged();
					// setAdapter below resets the list to the top, so the first visible row and
					// its pixel offset are saved first and restored with setSelectionFromTop; a
					// null first child (nothing shown) gives an offset of 0.
					int postion = getListView().getFirstVisiblePosition(); 
					View v = getListView().getChildAt(0);  
					int top = (v == null) ? 0 : v.getTop(); 
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				// 刷新
				case 3:
					// onRefresh cleared isRefresh, so it is true here only if this load's response
					// reported success.
					if (isRefresh) {
						ActivityHelper.showMsg(
								PlenaryListInfoListActivity.this, "刷新成功！");
						adapter = new DynamicListAdapter(
								PlenaryListInfoListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(
								PlenaryListInfoListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// 取得第一页的数据
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);

	}

	@Override
	public void deal() throws NetException {
		// If doPost throws or success is not true, list is never reassigned and keeps the rows it
		// already had.
		List<Dynamic> rows = new ArrayList<Dynamic>(list);
		HttpTools2 httpTools = new HttpTools2(this);
		ParamsHelper.init();
		ParamsHelper.add("channelid", channelid);
		ParamsHelper.add("curpage", selectPage);
		// Page size 20 must match the 20 in onScrollStateChanged, which derives the next page
		// number from list.size().
		ParamsHelper.add("pagesize", 20);
		String result = httpTools.doPost("telapp/getArticles.do",
				ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		// The response must be a JSON object; Gson's getAsJsonObject throws for any other JSON
		// shape.
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("success")) {
			isRefresh = jsonObject.get("success").getAsBoolean();
			Log.i("========", isRefresh + ">>>>>>");
		}
		// Articles sit in result.result and are appended to a copy of list taken before the call,
		// which then replaces it, so loaded pages accumulate in list.
		if (isRefresh && jsonObject.has("result")) {
			JsonElement ele = jsonObject.get("result");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			rows.addAll((Collection<Dynamic>) gson.fromJson(
					jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
					}.getType()));
			list = rows;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions at or past list.size() are ignored, so a click on a row with no matching
		// Dynamic does nothing.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchTo(this, DynamicListInfoActivity.class, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		// 判断滚动到底部
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Acts only once scrolling has stopped with the last row visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				total = list.size();
				// A full multiple of 20 means more pages may follow: 40 rows gives page 40 / 20 +
				// 1 = 3, while 35 rows means the last page was short and no request is sent. With
				// no rows, 0 % 20 is 0, so page 1 is requested.
				if (total %20 == 0) {
					selectPage = total / 20 + 1;
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Clearing isRefresh and list before the request makes the copy in deal start empty, so
		// page 1 replaces the old rows rather than extending them.
		isRefresh = false;
		selectPage = 1;
		list = new ArrayList<Dynamic>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
