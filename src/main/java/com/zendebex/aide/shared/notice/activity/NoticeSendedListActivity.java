/*
 * Lists the notices the user has sent, 15 per page, with pull-to-refresh and a next-page load when
 * the list is scrolled to its end. deal() posts the page number held in selectPage and appends the
 * returned rows to a copy of list, storing total, isRefresh and prompt along the way. The handler
 * then rebuilds the adapter from list under the message code passed to ThreadHelper: 1 for a fresh
 * load, 2 for the next page and 4 for a refresh. Each path that restarts at page 1 first sets
 * selectPage to 1, type to "gain" and list to a new empty list. Tapping a row opens the detail
 * screen with request code 1, and the list reloads when that screen returns.
 */
package com.zendebex.aide.shared.notice.activity;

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
import com.zendebex.aide.shared.notice.adapter.NoticeSendedAdapter;
import com.zendebex.aide.shared.notice.model.Notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送的通知列表
 */

public class NoticeSendedListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Notices from every page loaded so far; deal() swaps in a new list instead of changing this
	 * one in place.
	 */
	private List<Notice> list;
	/**
	 * deal() acts only when this is "gain", and every request in this class sets it to that value.
	 */
	private String type;

	// 提示信息
	private String prompt;
	// 判断返回状态
	private boolean isSuccess = false;
	/**
	 * Holds "success" from the last list reply; onRefresh clears it first, so a reply without
	 * "head" shows prompt in case 4.
	 */
	private boolean isRefresh = false;
	// 列表适配器
	NoticeSendedAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	// 当前适配器显示的列表
	private List<Notice> adapterList = new ArrayList<Notice>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_send_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		list = new ArrayList<Notice>();
		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);// 内部容器布局
		mSwipeLayout.setOnRefreshListener(this);

		mSwipeLayout.setColorSchemeResources( android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);

		findViewById(R.id.menu).setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// pages is total divided by 15, rounded up: total 31 gives 31 / 15 = 2 with
				// remainder 1, so 3 pages. It is recomputed for every message from the total
				// deal() stored.
				pages = total / 15;
				if (total % 15 != 0) {
					pages += 1;
				}
				switch (msg.what) {
				case 0:
					// 暂无数据
					ActivityHelper.showPrompt(NoticeSendedListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:// 初始化
					adapter = new NoticeSendedAdapter(
							NoticeSendedListActivity.this, list);
					getListView().setAdapter(adapter);
					adapterList = list;
					break;
				case 2:// 加载更多
					// The first visible position and its pixel offset are saved before the adapter
					// is replaced, then restored, so the view does not jump back to the top.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					adapter = new NoticeSendedAdapter(
							NoticeSendedListActivity.this, list);
					getListView().setAdapter(adapter);
					adapterList = list;
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:// type==shanchu

					if (isSuccess) {
						ActivityHelper.showMsg(
								NoticeSendedListActivity.this, "\u5220\u9664\u6210\u529f\uff01");
						// A successful delete reloads from page 1 with an empty list, using the
						// same steps as the first load.
						selectPage = 1;
						type = "gain";
						list = new ArrayList<Notice>();
						ThreadHelper.handleWithNetworkList(
								NoticeSendedListActivity.this, handler, 1);
					} else {
						ActivityHelper.showMsg(
								NoticeSendedListActivity.this, "\u5220\u9664\u5931\u8d25\uff01");
					}
					break;
				case 4:// 下拉刷新
					// The new list is shown only when the reply reported success; otherwise the
					// server's msg is shown.
					if (isRefresh) {
						ActivityHelper.showMsg(
								NoticeSendedListActivity.this, "\u5237\u65b0\u6210\u529f\uff01");
						adapter = new NoticeSendedAdapter(
								NoticeSendedListActivity.this, list);
						getListView().setAdapter(adapter);
						adapterList = list;
					} else {
						ActivityHelper.showMsg(
								NoticeSendedListActivity.this, prompt);
					}
					// The refresh spinner stops in both outcomes.
					mSwipeLayout.setRefreshing(false);
					break;
				}

			}
		};

		// 执行网络查询通知

		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// The copy is taken when deal() begins, so the new rows are added after whatever list held
		// at that moment.
		List<Notice> rows = new ArrayList<Notice>(list);
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {// 查询获取通知列表
			// Pages are counted from 1; the page size of 15 must match the divisor used for pages
			// in the handler.
			ParamsHelper.add("page", selectPage);// 选择列表查询的页数
			ParamsHelper.add("rows", 15);// 选择单个页面数
			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
			String result = httpTools.doPost(
					"/noticeAndroid/list.action", ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {// 提示消息
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// The body must contain "total", which the handler uses to compute pages.
				total = jsonObj.get("total").getAsInt();
				// Rows are appended to a copy of the current list, which then replaces it. Callers
				// that want a fresh first page replace list before calling.
				rows.addAll((Collection<Notice>) gson.fromJson(jsonObj.get("rows"),
						new TypeToken<List<Notice>>() {
						}.getType()));
				list = rows;

			}
		}

	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			this.goMenu(view);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Map<String, Object> map = new HashMap<String, Object>();
		// The Notice is passed as Serializable under "list", the key the detail screen reads.
		map.put("list", (Serializable) adapterList.get(position));
		// Request code 1 is the one onActivityResult handles with a reload.
		ActivityHelper.switchForResult(NoticeSendedListActivity.this,
				NoticeSendedInforActivity.class, 1, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The next page is requested only when the last row is visible: with 15 rows, when
			// position 14 is shown.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

				// selectPage is raised before the check, so past the last page each scroll to the
				// end only increments it until something resets it to 1.
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {

					ThreadHelper.handleWithNetworkList(this, handler, 2);

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Any return from the detail screen reloads page 1, whatever the result code, which
			// picks up a deletion made there.
			selectPage = 1;
			type = "gain";
			list = new ArrayList<Notice>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
			break;
		}

	}

	@Override
	public void onRefresh() {// 下拉刷新

		// isRefresh is cleared so that only a successful reply to this request counts as a
		// successful refresh.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<Notice>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);

	}

}
