/*
 * Shows a pull-to-refresh list of Dynamic articles from a fixed channel, 20 per page, and opens
 * DynamicListInfoActivity when a row is tapped. deal() builds the next contents as a copy of list
 * plus the fetched page and swaps that copy in. The handler then wraps whatever list holds in a
 * new adapter: code 1 on first load, 2 after a further page, 3 after pull-to-refresh, and 0 to
 * show a prompt. The next page number is worked out from the row count.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.news.adapter.DynamicListAdapter;
import com.zendebex.aide.news.model.Dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 动态列表界面
 * 
 */
public class DynamicListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	DynamicListAdapter adapter;
	private boolean isRefresh = false;
	private List<Dynamic> list;
	/**
	 * Shown by case 3 whenever the refresh did not report success.
	 */
	private String prompt = "刷新失败！";
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_dynamic_list);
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
				if (pages % 15 != 0)
					pages = pages + 1;
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(DynamicListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Every case builds a fresh adapter over the current list, because deal()
					// replaces list rather than adding to it.
					adapter = new DynamicListAdapter(DynamicListActivity.this,
							list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter = new DynamicListAdapter(DynamicListActivity.this,
							list);
					adapter.notifyDataSetChanged();
					// Position and offset are read before setAdapter resets the scroll and
					// restored afterwards, so appending a page does not jump back to the top.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// On failure the previous adapter stays attached and keeps its own rows on
					// screen, even though onRefresh has already pointed list at an empty one.
					if (isRefresh) {
						ActivityHelper.showMsg(DynamicListActivity.this,
								"刷新成功！");
						adapter = new DynamicListAdapter(
								DynamicListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(DynamicListActivity.this, prompt);
					}

					mSwipeLayout.setRefreshing(false); // 刷新完成
					break;
				}
			}
		};

		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// New rows go into a copy, and list is reassigned only after the page has parsed. The list
		// the current adapter holds is never changed in place, and a failed response leaves list
		// as it was.
		List<Dynamic> rows = new ArrayList<Dynamic>(list);
		HttpTools2 httpTools = new HttpTools2(this);
		String result = null;
		ParamsHelper.init();
		// Fixed channel, page selectPage, 20 rows per page.
		ParamsHelper.add("channelid", "5d3fbeb7-6b09-4702-95f9-f1e7d5ea4801");
		ParamsHelper.add("curpage", selectPage);
		ParamsHelper.add("pagesize", 20);
		result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("success")) {
			isRefresh = jsonObject.get("success").getAsBoolean();
			Log.i("========", isRefresh + ">>>>>>");
		}
		// When success is missing, isRefresh keeps its last value; onRefresh sets it to false
		// first.
		if (isRefresh) {
			if (jsonObject.has("result")) {
				JsonElement ele = jsonObject.get("result");

				// result is an object whose own result member is the row array.
				JsonObject jsonObj = ele.getAsJsonObject();

				Gson gson = new GsonBuilder().create();

				rows.addAll(gson.<List<Dynamic>> fromJson(
						jsonObj.get("result"), new TypeToken<List<Dynamic>>() {
						}.getType()));
				list = rows;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Skips positions beyond list, which can occur after onRefresh has emptied list while the
		// old adapter still shows rows.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchTo(this, DynamicListInfoActivity.class, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				total = list.size();
				// Only a full list asks for more. With 40 rows, 40 % 20 is 0 and page 40 / 20 + 1
				// = 3 is requested; with 35 rows the last page was short and nothing happens.
				if (total % 20 == 0) {
					selectPage = total / 20 + 1;
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = false;
		selectPage = 1;
		// Emptying list first means deal() copies nothing, so page 1 replaces the old rows instead
		// of being appended to them.
		list = new ArrayList<Dynamic>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
