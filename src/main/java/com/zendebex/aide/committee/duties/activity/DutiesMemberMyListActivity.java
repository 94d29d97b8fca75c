/*
 * Shows a paged, pull-to-refresh list of performance statistics in fixed descending order for a
 * chosen year, narrowed by memberCode and trueName. onCreate sets this year as the default, builds
 * a Handler keyed by message code and starts the first load with code 1. deal posts the query and
 * merges the parsed rows into list, and the handler builds a new adapter from list and records it
 * as shownList. Querying, refreshing and scrolling to the end reset or advance selectPage, then
 * call ThreadHelper.handleWithNetworkList with the matching code. Tapping a row opens
 * DutiesCountListActivity with that row and the year.
 */
package com.zendebex.aide.committee.duties.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.adapter.DutiesMemberMyListAdapter;
import com.zendebex.aide.committee.duties.model.PerformanceStatistics;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @model 履职情况统计
 * @about 我的列表
 */
public class DutiesMemberMyListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	private TextView yearText;

	DutiesMemberMyListAdapter adapter;
	/**
	 * Rows gathered for the current query. deal replaces it with a longer copy per page, and query
	 * and refresh reset it to a new empty list.
	 */
	private List<PerformanceStatistics> list;
	/**
	 * Rows the attached adapter was built from. It starts empty and is replaced by list whenever
	 * the handler attaches a new adapter.
	 */
	private List<PerformanceStatistics> shownList = new ArrayList<PerformanceStatistics>();
	/**
	 * 年份
	 */
	private String yearTime;
	/**
	 * Set by deal from the response head's success flag. For code 3 the handler attaches the new
	 * rows and shows the message only when it is true.
	 */
	private boolean isRefresh = false;
	private String type;
	/**
	 * Calendar year at creation. A picked year below it selects the history endpoint.
	 */
	private int current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.committee_duties_my_member_list);
		yearText = (TextView) findViewById(R.id.year);
		//当前日期
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		current = mYear;
		yearTime = ""+mYear;
		yearText.setText(yearTime+"年");
		
		list = new ArrayList<PerformanceStatistics>();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.year).setOnClickListener(this);
		findViewById(R.id.demand).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		// Runs on the UI thread. what: 0 network error, 1 first load, 2 next page, 3 refresh done.
		// pages is recomputed from total each time, e.g. total 40 gives 2.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pages = total / 30;
				if (total % 30 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0: // 网络错误
					ActivityHelper.showPrompt(DutiesMemberMyListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1: // 首次加载完成
					adapter = new DutiesMemberMyListAdapter(DutiesMemberMyListActivity.this, list);
					shownList = list;
					getListView().setAdapter(adapter);
					break;
				case 2: // 加载下一页
					// 设置选中项滚动以后ListView的位置
					int postion = getListView().getFirstVisiblePosition();
					View firstChild = getListView().getChildAt(0);
					int top = (firstChild == null) ? 0 : firstChild.getTop();
					adapter = new DutiesMemberMyListAdapter(DutiesMemberMyListActivity.this, list);
					shownList = list;
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3: // 下拉刷新完成
					if (isRefresh) {
						ActivityHelper.showMsg(DutiesMemberMyListActivity.this,"刷新成功！");
						adapter = new DutiesMemberMyListAdapter(DutiesMemberMyListActivity.this, list);
						shownList = list;
						getListView().setAdapter(adapter);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// The first load always uses the current endpoint and page 1.
		type = "current";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
}

	@Override
	public void deal() throws NetException {
		// Working on a copy means list is replaced only when the response has a body.
		List<PerformanceStatistics> rows = new ArrayList<PerformanceStatistics>(list);
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("page", selectPage);
		ParamsHelper.add("rows", 30);
		// The order is always descending here; this screen has no sort control.
		ParamsHelper.add("searchParam.orderType", "desc");
		// These two filters are sent on both endpoints, so each result is limited to rows matching
		// memberCode and trueName.
		ParamsHelper.add("searchParam.No", memberCode);
		ParamsHelper.add("searchParam.Name", trueName);
		String result = "";
		if ("current".equals(type)) {
			Log.i("========", ParamsHelper.gainParams() + ">>>>>>");
			result = httpTools.doPost("/performanceAndroid/list.action", ParamsHelper.gainParams());
		}
		if ("history".equals(type)) {
			// The date range covers the whole picked year, for example 2016-01-01 to 2016-12-31,
			// and is sent only to the history endpoint.
			ParamsHelper.add("searchParam.staticFromDate", yearTime + "-01-01");
			ParamsHelper.add("searchParam.staticToDate", yearTime + "-12-31");
			result = httpTools.doPost("/performanceAndroid/listHistory.action", ParamsHelper.gainParams());
		}
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// A response without a head leaves isRefresh unchanged.
		if (jsonObject.has("head")) {
			isRefresh = jsonObject.get("head").getAsJsonObject().get("success")
					.getAsBoolean();
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// total drives the page count the handler computes for the scroll check.
			total = jsonObj.get("total").getAsInt();
			// Rows are appended to a copy of list, which then replaces it, so a fresh query needs a
			// new list beforehand.
			rows.addAll(gson.fromJson(jsonObj.get("rows"),
					new TypeToken<List<PerformanceStatistics>>() {
					}.getType()));
			list = rows;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.year:
			yearPickerDialog();
			break;
		case R.id.demand:
			// yearTime always holds digits, from the current year or from nYear.
			int year = Integer.parseInt(yearTime);
			if (year<current) {
				type = "history";
			} else {
				type = "current";
			}
			selectPage = 1;
			// A fresh list prevents the new query's rows from being appended to the previous
			// results.
			list = new ArrayList<PerformanceStatistics>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 程序中定义数组
	 */
	final String[] nYear = DutiesMemberListActivity.yearsUpToNow();

	private void yearPickerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(nYear, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String s = nYear[which];
				// Choosing a year only updates yearTime and the label; the query runs on the
				// demand tap.
				yearTime = "" + s;
				yearText.setText(yearTime+"年");
			}
		});
		// 显示对话框
		builder.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		adapter.setSelectItem(position);
		adapter.notifyDataSetChanged();
		Map<String, Object> map = new HashMap<String, Object>();
		// shownList matches the rows on screen, even if deal has already swapped in a newer list.
		map.put("list", (Serializable)shownList.get(position));
		map.put("year", yearTime);
		ActivityHelper.switchTo(this, DutiesCountListActivity.class, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Requests more only when scrolling stops with the last row visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Incremented before the comparison. With pages 2, page 2 becomes 3 and no request
				// is made.
				selectPage++;
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Cleared so that only a successful head in the refresh response shows the message and
		// attaches the rows.
		isRefresh = false;
		selectPage = 1;
		list = new ArrayList<PerformanceStatistics>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
}

}
