/*
 * Lists received notices for userId with pull-to-refresh and paging, 15 rows per page, from the
 * same "/noticeAndroid/receive/list.action" endpoint and with the same load cycle as
 * NoticeGetListActivity. Only the menu button is wired here, and items open
 * NoticeReceivedInforActivity with request code 1. A trigger sets selectPage and type, starts a
 * new list when going back to page 1, and passes a code to ThreadHelper.handleWithNetworkList.
 * deal() fills total, isRefresh, prompt and the list, and the handler picks an action by code.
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
import com.zendebex.aide.shared.notice.adapter.NoticeReceiveAdapter;
import com.zendebex.aide.shared.notice.model.NoticeReceive;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on BaseListActivity for handler, total, pages, selectPage, userId and layout_all, none of
 * which is declared in this class.
 */
public class NoticeMyListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	// 表单提交成功与否标志
	private boolean isSuccess = false;
	// 刷新成功与否标志
	private boolean isRefresh = false;
	// 请求类型
	private String type;
	// 展示列表
	NoticeReceiveAdapter adapter;
	// 通用展示集合
	private List<NoticeReceive> list;
	// 当前展示的集合
	private List<NoticeReceive> shownList = new ArrayList<NoticeReceive>();
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Keeps the last head.msg seen, which is shown as the failure text of a pull refresh.
	 */
	private String prompt;

	// ////////////生命周期方法//////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_my_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		this.mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		this.mSwipeLayout.setOnRefreshListener(this);
		this.mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// ////按钮事件////////////////////////////////////////////////////////////////
		findViewById(R.id.menu).setOnClickListener(this);
		// ////初始化动作//////////////////////////////////////////////////////////////
		list = new ArrayList<NoticeReceive>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		// The Handler is built inside onCreate on the main thread, so its messages are handled
		// there and may update the list view.
		super.handler = new Handler() {
			public void handleMessage(Message msg) {
				// 每页15条，计算总页数
				NoticeMyListActivity.this.pages = NoticeMyListActivity.this.total
						/ 15;
				// pages is the rounded-up quotient of total by 15: total 16 gives 1 + 1 = 2, total
				// 15 gives 1, and total 0 gives 0.
				if (NoticeMyListActivity.this.total
						% 15 != 0) {
					NoticeMyListActivity.this.pages++;
				}
				switch (msg.what) {
				// 获取数据错误
				case 0:
					ActivityHelper.showPrompt(NoticeMyListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// 获取数据成功1
				case 1:
					// A page-1 load has filled a new list, so the adapter is rebuilt on it and
					// shownList follows.
					adapter = new NoticeReceiveAdapter(
							NoticeMyListActivity.this, list);
					getListView().setAdapter(adapter);
					shownList = list;
					break;
				// 获取数据成功2
				case 2:
					// The appended rows are already in the list the adapter wraps, so notifying
					// redraws them; reapplying the first visible position and its top offset keeps
					// the user's place.
					adapter.notifyDataSetChanged();
					int i = getListView().getFirstVisiblePosition();
					// 相对于顶部的偏移量
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(i, top);
					break;
				// 删除表单
				case 3:
					// On success the list is reloaded into a new list and redisplayed with code 1.
					if (isSuccess) {
						ActivityHelper.showMsg(NoticeMyListActivity.this,
								"删除成功！");
						type = "gain";
						list = new ArrayList<NoticeReceive>();
						ThreadHelper.handleWithNetworkList(
								NoticeMyListActivity.this, handler, 1);
					} else {
						ActivityHelper
								.showMsg(NoticeMyListActivity.this, "删除失败！");
					}
				case 4:
					// isRefresh carries head.success from the latest reply; onRefresh sets it to
					// false first.
					if (isRefresh) {
						ActivityHelper.showMsg(NoticeMyListActivity.this,
								"刷新成功！");
						adapter = new NoticeReceiveAdapter(
								NoticeMyListActivity.this, list);
						getListView().setAdapter(adapter);
						shownList = list;
					} else {
						ActivityHelper.showMsg(NoticeMyListActivity.this,
								prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// ////init data//////////////////////////////////////////////////////////////////////////
		this.type = "gain";
		this.selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, this.handler, 1);
	}

	/**
	 * Only type "gain" makes a request. Parsed rows are added to the current list on the main
	 * thread, before the handler runs, never replacing it, which is why page 1 reloads start from
	 * a new list.
	 */
	@Override
	public void deal() throws NetException {
		// The list is captured before the network call, so rows land in the list that was current
		// when the request began, not in one swapped in later.
		final List<NoticeReceive> shown = this.list;
		HttpTools httpTools = new HttpTools(NoticeMyListActivity.this);
		// ////////初始化请求参数/////////////////////////////////////////
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			ParamsHelper.add("page", this.selectPage);
			// This must agree with the divisor 15 in the handler for pages to match the server's
			// paging.
			ParamsHelper.add("rows", 15);
			String result = httpTools.doPost(
					"/noticeAndroid/receive/list.action", ParamsHelper.gainParams());
			Log.i("========", result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// A reply without a head leaves isRefresh and prompt unchanged; head.msg is optional,
			// but head.success is read unconditionally.
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				this.isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg"))
					this.prompt = head.get("msg").getAsString();
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// total is stored before the rows are queued, and the handler reads it to recount
				// pages.
				this.total = jsonObj.get("total").getAsInt();
				final List<NoticeReceive> rows = (List<NoticeReceive>) gson
						.fromJson(jsonObj.get("rows"),
								new TypeToken<List<NoticeReceive>>() {
								}.getType());
				// Posting addAll to the UI thread keeps changes to the adapter's list on the main
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}
		}
	}

	// 点击列表项动作
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// 空出参数
		Map<String, Object> map = new HashMap<String, Object>();
		// 参数list传递
		map.put("list", (Serializable) shownList.get(position)); // 构建请求参数列表
		// position is used as an index into shownList, the list behind the current adapter.
		ActivityHelper.switchForResult(NoticeMyListActivity.this,
				NoticeReceivedInforActivity.class, 1, map);
	}

	public void onClick(View view) {
		super.onClick(view);
		// super.onClick runs for every click; only the menu id gets extra handling here.
		switch (view.getId()) {
		case R.id.menu:
			this.goMenu(view);
			break;
		}
	}

	// 滚动到底部获取下一页内容
	// 实现OnScrollListener接口，必须实现onScrollStateChanged和onScroll方法
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {

		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Fires when scrolling stops with the final row in view, e.g. with 30 rows loaded,
			// count is 30 and the last visible position is 29. With total 30, pages is 2, so
			// selectPage becomes 3 and no request goes out.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				this.selectPage++;
				this.type = "gain";
				if (this.selectPage <= this.pages)
					ThreadHelper.handleWithNetworkList(this, this.handler, 2);
			}
			break;
		}
	}

	// 回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onItemClick uses; the result code is ignored and the whole
		// list is reloaded from page 1.
		if (requestCode == 1) {
			this.selectPage = 1;
			this.type = "gain";
			this.list = new ArrayList<NoticeReceive>();
			ThreadHelper.handleWithNetworkList(this, this.handler, 1);
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Clearing isRefresh makes a reply with no head count as a failed refresh when code 4
		// reports the result and stops the spinner.
		isRefresh = false;
		this.type = "gain";
		this.selectPage = 1;
		this.list = new ArrayList<NoticeReceive>();
		ThreadHelper.handleWithNetworkList(this, this.handler, 4);
	}
}
