/*
 * Shows received notices for the current userId as a pull-to-refresh list, loaded page by page
 * with 15 rows per request from "/noticeAndroid/receive/list.action". A load starts from onCreate,
 * from scrolling to the end, from a pull, or from returning from a screen opened with request code
 * 1. Each trigger sets type and selectPage, starts a new list when going back to page 1, and
 * passes a message code to ThreadHelper.handleWithNetworkList. deal() posts the request, stores
 * total and the head result, and queues the parsed rows onto list; the handler then recomputes
 * pages and acts on the code.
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
 * handler, total, pages, selectPage, userId and layout_all are not declared in this class; they
 * are BaseListActivity fields that this class reads or sets.
 */
public class NoticeGetListActivity extends BaseListActivity implements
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
	// 适配器当前展示的集合
	private List<NoticeReceive> shownList;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Holds head.msg from the last reply that had one, and is shown when a pull refresh reports
	 * failure.
	 */
	private String prompt;

	// ////////////生命周期方法//////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_get_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		this.mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// A pull gesture calls onRefresh below.
		this.mSwipeLayout.setOnRefreshListener(this);
		this.mSwipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// ////按钮事件////////////////////////////////////////////////////////////////
		findViewById(R.id.sent_notice_layout).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.menu).setOnClickListener(this);
		// ////初始化动作//////////////////////////////////////////////////////////////
		list = new ArrayList<NoticeReceive>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		// The Handler is created in onCreate on the main thread, so it binds to the main looper
		// and every case may touch views.
		super.handler = new Handler() {
			public void handleMessage(Message msg) {
				// 每页15条，计算总页数
				NoticeGetListActivity.this.pages = NoticeGetListActivity.this.total
						/ 15;
				// This rounds up from the last total that deal() stored, and it is redone on every
				// message. With total 31, 31/15 = 2 plus 1 for the remainder, so pages = 3; total
				// 30 gives 2; total 0 gives 0, and scrolling then never requests another page.
				if (NoticeGetListActivity.this.total
						% 15 != 0) {
					NoticeGetListActivity.this.pages++;
				}
				switch (msg.what) {
				// 获取数据错误
				case 0:
					ActivityHelper.showPrompt(NoticeGetListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// 获取数据成功1
				case 1:
					// Code 1 follows a page-1 load into a new list, so a new adapter is needed;
					// shownList points at the same list so clicks index what is on screen.
					adapter = new NoticeReceiveAdapter(
							NoticeGetListActivity.this, list);
					getListView().setAdapter(adapter);
					shownList = list;
					break;
				// 获取数据成功2
				case 2:
					// Code 2 follows a next-page load, which appends to the same list object the
					// adapter already holds, so a notify is enough. The first visible row and its
					// pixel offset are then reapplied so the view does not jump.
					adapter.notifyDataSetChanged();
					int i = getListView().getFirstVisiblePosition();
					// 相对于顶部的偏移量
					View v = getListView().getChildAt(0);
					// When there is no child view, as with an empty list, the offset falls back to
					// 0.
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(i, top);
					break;
				// 删除表单
				case 3:
					if (isSuccess) {
						ActivityHelper.showMsg(NoticeGetListActivity.this,
								"删除成功！");
						type = "gain";
						list = new ArrayList<NoticeReceive>();
						ThreadHelper.handleWithNetworkList(
								NoticeGetListActivity.this, handler, 1);
					} else {
						ActivityHelper
								.showMsg(NoticeGetListActivity.this, "删除失败！");
					}
				case 4:
					// onRefresh clears isRefresh before loading, so it is true here only when the
					// reply's head said success.
					if (isRefresh) {
						ActivityHelper.showMsg(NoticeGetListActivity.this,
								"刷新成功！");
						adapter = new NoticeReceiveAdapter(
								NoticeGetListActivity.this, list);
						getListView().setAdapter(adapter);
						shownList = list;
					} else {
						ActivityHelper.showMsg(NoticeGetListActivity.this,
								prompt);
					}
					// Runs in both branches, so the refresh spinner stops either way.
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
	 * Sends the request and parses the reply. Only type "gain" posts anything. Rows are added to
	 * list on the main thread, before the handler runs, so anything that restarts at page 1 must
	 * replace list first, or the old rows stay in front.
	 */
	@Override
	public void deal() throws NetException {
		// The list reference is taken before the request, so rows go into the list that was
		// current when this load began, even if another trigger replaces list while the request is
		// in flight.
		final List<NoticeReceive> shown = this.list;
		HttpTools httpTools = new HttpTools(NoticeGetListActivity.this);
		// ////////初始化请求参数/////////////////////////////////////////
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			ParamsHelper.add("page", this.selectPage);
			// This page size must match the 15 used in the handler's page count.
			ParamsHelper.add("rows", 15);
			String result = httpTools.doPost(
					"/noticeAndroid/receive/list.action", ParamsHelper.gainParams());
			Log.i("========", result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a head, isRefresh and prompt keep their earlier values; when a head is
			// present, it must contain success.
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
				// body must carry both total and rows; total feeds the page count in the handler.
				this.total = jsonObj.get("total").getAsInt();
				final List<NoticeReceive> rows = (List<NoticeReceive>) gson
						.fromJson(jsonObj.get("rows"),
								new TypeToken<List<NoticeReceive>>() {
								}.getType());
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
		// position indexes shownList, the list the attached adapter was built on. Request
		// code 1 makes onActivityResult reload when the user comes back.
		ActivityHelper.switchForResult(NoticeGetListActivity.this,
				NoticeReceivedInforActivity.class, 1, map);
	}

	/**
	 * Both screen buttons use request code 1, so coming back from either screen reloads page 1
	 * through onActivityResult.
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			ActivityHelper.switchForResult(NoticeGetListActivity.this,
					NoticeAddActivity.class, 1, null);
			break;
		case R.id.sent_notice_layout:
			ActivityHelper.switchForResult(NoticeGetListActivity.this,
					NoticeSendedListActivity.class, 1,
					null);
			break;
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
			// True when the last item is in view: with 15 rows, count is 15 and the last visible
			// position is 14. selectPage rises before the check, so with pages = 3 and page 3
			// already shown it becomes 4 and nothing is sent.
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
		// The result code is not checked, so a cancel also reloads; the list restarts from page 1
		// in a new list and is shown with code 1.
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
		// Clearing isRefresh first means a reply without a head shows up as a failed refresh in
		// case 4.
		isRefresh = false;
		this.type = "gain";
		this.selectPage = 1;
		this.list = new ArrayList<NoticeReceive>();
		ThreadHelper.handleWithNetworkList(this, this.handler, 4);
	}
}
