/*
 * Lists the meeting notices the user has received, 15 rows per page, with swipe-to-refresh,
 * loading on scroll to the end, and buttons to the sent list and the type list. deal() posts for
 * page selectPage, stores total, and appends the returned rows to the list through runOnUiThread.
 * The handler then rebuilds or refreshes the adapter according to the code passed at start: 1 for
 * a first load or reload, 2 for the next page, and 3 for pull-to-refresh. Every restart at page 1
 * resets selectPage and type and replaces list before starting.
 */
package com.zendebex.aide.shared.meeting.activity;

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
import com.zendebex.aide.shared.meeting.adapter.MeetingReceivedListAdapter;
import com.zendebex.aide.shared.meeting.model.MeetingUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 收取会议通知列表
 */
public class MeetingReceivedListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Replaced by a new list on each restart at page 1; each adapter the handler builds wraps
	 * whichever list is current at that moment.
	 */
	private List<MeetingUser> list;
	MeetingReceivedListAdapter adapter;

	/**
	 * Taken from head.success; in case 3 it chooses between the fixed success text and the
	 * server's prompt.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout mSwipeLayout;
	private String prompt;
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_received_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		findViewById(R.id.sent_notice_layout).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);

		list = new ArrayList<MeetingUser>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Page count is total/15 rounded up. For example, total 31 gives 2 with remainder
				// 1, so 3 pages; total 30 gives 2; total 0 gives 0.
				pages = total / 15;
				if (total % 15 != 0)
					pages += 1;
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingReceivedListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// A first load or a reload wraps the current list in a new adapter.
					adapter = new MeetingReceivedListAdapter(MeetingReceivedListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					if (adapter != null)
						adapter.notifyDataSetChanged();
					// Records the first visible row and its pixel offset, then restores them after
					// notifyDataSetChanged, so appending a page leaves the view at the same spot.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int offset =0;
					if(v !=null){
						offset = v.getTop();
					}
					getListView().setSelectionFromTop(postion,offset);
					break;
				case 3:
					// Both branches rebuild the adapter; only the message differs, either the
					// fixed success text or the server's msg.
					if (isRefresh) {
						ActivityHelper.showMsg(MeetingReceivedListActivity.this, "刷新成功！");
						adapter = new MeetingReceivedListAdapter(MeetingReceivedListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(MeetingReceivedListActivity.this, prompt);
						adapter = new MeetingReceivedListAdapter(MeetingReceivedListActivity.this, list);
						getListView().setAdapter(adapter);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(MeetingReceivedListActivity.this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// Captures the list that is current when the request starts, so rows land in that list
		// even if a restart replaces list while the request is running.
		final List<MeetingUser> shown = list;
		HttpTools table = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			// page is 1-based and rows matches the 15 used in the handler's page arithmetic.
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			String json = table.doPost("/meetingUserAndroid/list.action", ParamsHelper.gainParams());
			Log.i("========", json + ">>>>>>");
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(json);
			JsonObject obj = el.getAsJsonObject();
			if (obj.has("head")) {
				JsonObject head = obj.get("head").getAsJsonObject();
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg"))
					prompt = head.get("msg").getAsString();
			}
			if (obj.has("body")) {
				JsonElement ele = obj.get("body");
				JsonObject object = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// total is what the handler uses to work out the page count.
				total = object.get("total").getAsInt();
				// Rows are added to the shown list on the main thread, before the handler runs, so
				// every path that restarts at page 1 must first replace the list.
				final List<MeetingUser> rows = gson.fromJson(object.get("rows"), new TypeToken<List<MeetingUser>>() {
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions past the loaded rows are ignored.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		// The MeetingUser is passed as Serializable under "list", the key
		// MeetingReceivedInfoActivity reads back.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(MeetingReceivedListActivity.this, MeetingReceivedInfoActivity.class, 1, map);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.sent_notice_layout:
			// All three screens are launched with request code 1, so returning from any of them
			// reloads page 1.
			ActivityHelper.switchForResult(this, MeetingSendListActivity.class, 1, null);
			break;
		case R.id.btn_add:
			ActivityHelper.switchForResult(this, MeetingTypeListActivity.class, 1, null);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The next page is requested only when scrolling has stopped with the last row
			// visible. selectPage still increments past pages: with 3 pages, a scroll at page 3
			// moves it to 4 and sends nothing.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(MeetingReceivedListActivity.this, handler, 2);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			// A new list, not a clear: a late append from an earlier request goes into the old
			// list it captured.
			list = new ArrayList<MeetingUser>();
			ThreadHelper.handleWithNetworkList(MeetingReceivedListActivity.this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Reset so that a response without a head falls through to the prompt branch of case 3.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<MeetingUser>();
		ThreadHelper.handleWithNetworkList(MeetingReceivedListActivity.this, handler, 3);
	}
}
