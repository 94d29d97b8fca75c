/*
 * Shows a paged list of announcements from one article channel, with pull-to-refresh and loading
 * of the next page when the list is scrolled to the bottom. Each load runs deal() through
 * ThreadHelper. deal() posts the channel, page number and page size 20, then leaves the parsed
 * page in loaded and the success flag in isRefresh for the handler to read. The initial load,
 * scroll paging and refresh pass 1, 2 and 3, which match the handler cases that set a new adapter,
 * append while keeping the scroll position, or replace the list on success.
 */
package com.zendebex.aide.shared.announcement.activity;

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

public class AnnouncementListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * All rows shown so far; the adapter is built over this exact list object.
	 */
	private List<Dynamic> list;
	/**
	 * Holds the latest page from deal(), or null when the response failed or had no result.
	 */
	private List<Dynamic> loaded;
	DynamicListAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Set from the response's success flag in deal(), and cleared first by onRefresh.
	 */
	private boolean isRefresh=false;
	private String prompt;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_news_list);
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
			public void handleMessage(Message msg) {
				pages = total / 15;
				if ((pages % 15) != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:
					// Stops the refresh spinner as well as showing the prompt, so a
					// pull-to-refresh does not keep spinning after this message.
					ActivityHelper.showPrompt(AnnouncementListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					if (loaded != null) {
						list.addAll(loaded);
					}
					adapter = new DynamicListAdapter(
							AnnouncementListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					if (loaded != null) {
						list.addAll(loaded);
					}
					if (adapter == null) {
						adapter = new DynamicListAdapter(
								AnnouncementListActivity.this, list);
						getListView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// Re-selects the first visible row at its current pixel offset, so the view
					// stays where the user was after the new rows are added.
					int index = getListView().getFirstVisiblePosition();
					int top = 0;
					View v = getListView().getChildAt(0);
					top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(index, top);

					break;

				case 3:// 下拉刷新数据
					if(isRefresh) {
						ActivityHelper.showMsg(AnnouncementListActivity.this,
								"刷新成功！");
						list = new ArrayList<Dynamic>();
						if (loaded != null) {
							list.addAll(loaded);
						}
						// The list was replaced above, so a new adapter over that new list is
						// attached.
						adapter = new DynamicListAdapter(
								AnnouncementListActivity.this, list);
						getListView().setAdapter(adapter);
						
					} else {
						ActivityHelper.showMsg(AnnouncementListActivity.this,
								prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// deal() sends selectPage as curpage, so the first load asks for page 1.
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools2 httpTools = new HttpTools2(this);
		// 公告栏目
		ParamsHelper.init();
		ParamsHelper.add("channelid", "9bc840c7-c3fc-4247-9999-068579d3014a");
		ParamsHelper.add("curpage", selectPage);
		ParamsHelper.add("pagesize", 20);
		String result = httpTools
				.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		// Without a success key, isRefresh keeps its previous value.
		if (jsonObject.has("success")) {
			isRefresh = jsonObject.get("success").getAsBoolean();
			 Log.i("========", isRefresh + ">>>>>>");
		}
		// Cleared first so that a failed or empty response adds no rows in the handler.
		loaded = null;
		if (isRefresh) {
			if (jsonObject.has("result")) {
				JsonElement ele = jsonObject.get("result");
				// The page sits in a result array nested inside the top-level result object.
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				loaded = ((List<Dynamic>) gson.fromJson(jsonObj.get("result"),
						new TypeToken<List<Dynamic>>() {
						}.getType()));
			}

		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped entry goes under the key "list", the same key the detail activity reads back.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchTo(AnnouncementListActivity.this,
				AnnouncementListInfoActivity.class, map);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging only starts when the last row is visible and scrolling has stopped.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				int listviewCount = list.size();
				total = listviewCount;
				// A full last page means more may follow: 40 rows gives 40 % 20 == 0 and page 3 is
				// requested, while 35 rows stops paging.
				if ((total % 20) == 0) {
					selectPage++;
					ThreadHelper.handleWithNetworkList(this, handler,
							2);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

		// Cleared so the refresh branch only reports success when this fetch sets it.
		isRefresh = false;
		selectPage = 1;
		// The list is swapped for page 1 only once the refresh succeeds.
		ThreadHelper.handleWithNetworkList(this, handler, 3);

	}

}
