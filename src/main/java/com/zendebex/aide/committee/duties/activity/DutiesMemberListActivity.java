/*
 * Shows a paged, pull-to-refresh list of performance statistics rows for a chosen year and sort
 * order, fetched from the server as JSON. onCreate sets the defaults (this year, descending),
 * builds a Handler keyed by message code and starts the first load with code 1. deal posts the
 * request and merges the parsed rows into list, and the handler then builds a new adapter from
 * list and records it as shownList. Querying, refreshing and scrolling to the end each reset or
 * advance selectPage, then call ThreadHelper.handleWithNetworkList with the handler and the
 * matching code. Tapping a row opens DutiesCountListActivity with that row and the year.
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
import com.zendebex.aide.committee.duties.adapter.DutiesMemberListAdapter;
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
 * @about 成员列表
 */
public class DutiesMemberListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeLayout;
	private TextView yearText;

	DutiesMemberListAdapter adapter;
	/**
	 * Rows the attached adapter was built from.
	 */
	private List<PerformanceStatistics> shownList;
	/**
	 * Rows gathered so far for the current query. deal swaps in a longer copy after each page, and
	 * query and refresh reset it to a new empty list.
	 */
	private List<PerformanceStatistics> list;
	/**
	 * 年份
	 */
	private String yearTime;
	/**
	 * 时间序排序
	 */
	private String sequence;
	/**
	 * Set by deal from the response head's success flag. For code 3 the handler shows the message
	 * and attaches the new rows only when it is true.
	 */
	private boolean isRefresh = false;
	private TextView sequenceText;
	/**
	 * Chooses the endpoint deal posts to: "current" or "history". Each query sets it by comparing
	 * the picked year with current.
	 */
	private String type;
	/**
	 * Calendar year when the screen was created. A picked year below it switches queries to the
	 * history endpoint.
	 */
	private int current;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.committee_duties_member_list);
		yearText = (TextView) findViewById(R.id.year);
		sequenceText = (TextView) findViewById(R.id.sequence);
		// 当前日期
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		current = mYear;
		// The year is kept as a string because it is sent as text in the date range, and it is
		// parsed back to an int only for the comparison on query.
		yearTime = "" + mYear;
		yearText.setText(yearTime + "年");
		sequence = "desc";
		sequenceText.setText("降序");

		list = new ArrayList<PerformanceStatistics>();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.year).setOnClickListener(this);
		findViewById(R.id.sequence).setOnClickListener(this);
		findViewById(R.id.demand).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		// Runs on the UI thread. what: 0 network error, 1 first load, 2 next page, 3
		// pull-to-refresh done. pages is derived from total before every case, e.g. total 40 gives
		// 40/30 = 1, then 2; total 0 gives 0.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pages = total / 30;
				if (total % 30 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0: // 网络错误
					ActivityHelper.showPrompt(DutiesMemberListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1: // 首次加载完成
					adapter = new DutiesMemberListAdapter(
							DutiesMemberListActivity.this, list);
					shownList = list;
					getListView().setAdapter(adapter);

					break;
				case 2: // 加载下一页
					// 设置选中项滚动以后ListView的位置
					int postion = getListView().getFirstVisiblePosition();
					View firstChild = getListView().getChildAt(0);
					int top = (firstChild == null) ? 0 : firstChild.getTop();
					adapter = new DutiesMemberListAdapter(
							DutiesMemberListActivity.this, list);
					shownList = list;
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3: // 下拉刷新完成
					if (isRefresh) {
						ActivityHelper.showMsg(
								DutiesMemberListActivity.this, "刷新成功！");
						adapter = new DutiesMemberListAdapter(
								DutiesMemberListActivity.this, list);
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

	/**
	 * Builds the request and appends the parsed rows to a copy of list that then replaces it.
	 * "history" adds a full-year range, e.g. 2015 gives 2015-01-01 to 2015-12-31. Any other type
	 * leaves result empty.
	 */
	@Override
	public void deal() throws NetException {
		// Working on a copy means list changes only when the response has a body; without one,
		// list keeps its earlier rows.
		List<PerformanceStatistics> rows = new ArrayList<PerformanceStatistics>(list);
		HttpTools httpTools = new HttpTools(this);
		// Parameters go through ParamsHelper in a fixed order: init, then each add, then
		// gainParams when posting.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("page", selectPage);
		ParamsHelper.add("rows", 30);
		ParamsHelper.add("searchParam.orderType", sequence);
		String result = "";
		if ("current".equals(type)) {
			result = httpTools.doPost("/performanceAndroid/list.action",
					ParamsHelper.gainParams());
		}
		// The history range is added after the shared parameters, so only the history request
		// carries it.
		if ("history".equals(type)) {
			ParamsHelper.add("searchParam.staticFromDate", yearTime + "-01-01");
			ParamsHelper.add("searchParam.staticToDate", yearTime + "-12-31");
			result = httpTools.doPost("/performanceAndroid/listHistory.action",
					ParamsHelper.gainParams());
		}
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// A response without a head leaves isRefresh as it was.
		if (jsonObject.has("head")) {
			isRefresh = jsonObject.get("head").getAsJsonObject().get("success")
					.getAsBoolean();
		}

		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// total is the server's full row count; the handler turns it into pages for the
			// end-of-list check.
			total = jsonObj.get("total").getAsInt();
			// Appends to a copy of list, which then replaces it, so callers wanting fresh results
			// must give list a new instance first.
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
		case R.id.sequence:
			// Toggling only changes state and the label; the new order is sent on the next query,
			// refresh or page load.
			if ("desc".equals(sequence)) {
				sequence = "asc";
				sequenceText.setText("升序");
			} else {
				sequence = "desc";
				sequenceText.setText("降序");
			}
			break;
		case R.id.year:
			yearPickerDialog();
			break;
		case R.id.demand:
			// yearTime always holds digits, since it comes from the current year or from nYear.
			int year = Integer.parseInt(yearTime);
			if (year < current) {
				type = "history";
			} else {
				type = "current";
			}
			selectPage = 1;
			// A new empty list keeps deal from appending the new query's rows to the old results.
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
	final String[] nYear = yearsUpToNow();

	/**
	 * Returns each year from 2013 up to the later of 2020 and the current year, as strings, so the
	 * list always reaches at least 2020. For example, in 2024 the array holds 12 entries, "2013"
	 * to "2024".
	 */
	static String[] yearsUpToNow() {
		int last = Math.max(2020, Calendar.getInstance().get(Calendar.YEAR));
		String[] years = new String[last - 2013 + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = "" + (2013 + i);
		}
		return years;
	}

	private void yearPickerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(nYear, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking a year only updates yearTime and the label; nothing loads until the
				// demand view is tapped.
				String s = nYear[which];
				yearTime = "" + s;
				yearText.setText(yearTime + "年");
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
		// Reading from shownList keeps the position matched to the rows on screen, even after deal
		// has replaced list with a newer copy.
		map.put("list", (Serializable) shownList.get(position));
		map.put("year", yearTime);
		ActivityHelper.switchTo(this, DutiesCountListActivity.class, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires only when the list stops scrolling with its last row visible. With 30 rows
			// loaded, for example, that means last visible position 29.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// selectPage is advanced before the check. With pages 2, page 1 becomes 2 and
				// loads; at page 2 it becomes 3 and nothing loads.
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
		// Cleared first so that only a successful head in the new response sets it true again.
		isRefresh = false;
		selectPage = 1;
		list = new ArrayList<PerformanceStatistics>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}

}
