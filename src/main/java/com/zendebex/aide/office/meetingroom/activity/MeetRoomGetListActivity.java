/*
 * Shows a paged, pull-to-refresh list of meeting room bookings fetched from the server and opens
 * the details screen for a tapped row. Each load sets type and selectPage, then asks
 * ThreadHelper.handleWithNetworkList to run deal(), which posts the page request and stores the
 * merged rows in list. The handler then rebuilds the adapter according to the message code: 1 for
 * a first load or a reload, 2 for the next page, 4 for a pull-to-refresh. Returning from the add
 * screen and pulling to refresh both reset to page 1 with an empty list before reloading.
 */
package com.zendebex.aide.office.meetingroom.activity;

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
import com.zendebex.aide.office.meetingroom.adapter.MeetRoomGetListAdapter;
import com.zendebex.aide.office.meetingroom.model.MeetingroomProcess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************************
 * 会议室  获取
 ****************************************************************************/
public class MeetRoomGetListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
	MeetRoomGetListAdapter adapter;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Rows loaded so far; deal() replaces it with a longer copy on each successful page, so
	 * callers that reload from the start must clear it first.
	 */
	private List<MeetingroomProcess> list;
	private String type;
	private boolean isSuccess=false;
	/**
	 * Set from the response's head.success in deal(); handler case 4 uses it to choose between the
	 * success message and the server's prompt.
	 */
	private boolean isRefresh=false; // 是否刷新
	/**
	 * Guards against starting a second next-page request while one is running; cleared by handler
	 * cases 0 and 2.
	 */
	private boolean isLoading=false; // 是否正在加载下一页
	private String prompt; // 提示语
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_meetroom_list);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		layout_all = (LinearLayout)findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		list = new ArrayList<MeetingroomProcess>();

		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Page count is total divided by the page size of 15, rounded up: a total of 31
				// gives 31/15 = 2 with remainder 1, so pages = 3.
				pages = total / 15;
				if(total % 15 != 0){
					pages += 1;
				}
				switch (msg.what) {
					case 0:
						isLoading = false;
						ActivityHelper.showPrompt(MeetRoomGetListActivity.this);
						mSwipeLayout.setRefreshing(false);
						break;
					case 1:
						adapter = new MeetRoomGetListAdapter(MeetRoomGetListActivity.this, list);
						getListView().setAdapter(adapter);
						break;
					case 2:
						isLoading = false;
						adapter = new MeetRoomGetListAdapter(MeetRoomGetListActivity.this, list);
						adapter.notifyDataSetChanged();
						// Saves the first visible row and its pixel offset before swapping in the
						// new adapter, so the list stays where the user was instead of jumping
						// back to the top.
						int postion = getListView().getFirstVisiblePosition();
						View v = getListView().getChildAt(0);
						int offset = v == null ? 0 : v.getTop();
						getListView().setAdapter(adapter);
						getListView().setSelectionFromTop(postion, offset);
						break;
					case 3:
						if(isSuccess){
							ActivityHelper.showMsg(MeetRoomGetListActivity.this,"删除成功！");
							type = "gain";
							 list = new ArrayList<MeetingroomProcess>();
							 ThreadHelper.handleWithNetworkList(MeetRoomGetListActivity.this,
									 handler, 1);
						}else{
							ActivityHelper.showMsg(MeetRoomGetListActivity.this,"删除失败！");
						}
					case 4:
						if(isRefresh){
							ActivityHelper.showMsg(MeetRoomGetListActivity.this,"刷新成功！");
							adapter = new MeetRoomGetListAdapter(MeetRoomGetListActivity.this, list);
							getListView().setAdapter(adapter);
						}else{
							ActivityHelper.showMsg(MeetRoomGetListActivity.this,prompt);
						}
						mSwipeLayout.setRefreshing(false);
						break;
				}
			}
		};
		type = "gain";
		selectPage=1;
		 ThreadHelper.handleWithNetworkList(this,
				 handler, 1); 
		
	}
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if (type.equals("gain")) {
			// Works on a copy of the current rows so list is only replaced after the body has been
			// parsed; a failure earlier leaves the displayed rows unchanged.
			List<MeetingroomProcess> rows = new ArrayList<MeetingroomProcess>(list);
			// Requests page selectPage with 15 rows, the same page size the handler uses to
			// compute pages.
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			Log.i("========",ParamsHelper.gainParams()+">>>>>>");
			String result = httpTools.doPost("/meetingroomProcessAndroid/list.action",ParamsHelper.gainParams());
			Log.i("========",result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("head")){
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// head.success and head.msg feed isRefresh and prompt, which handler case 4 reads
				// after a pull-to-refresh.
				isRefresh = head.get("success").getAsBoolean();;
				if(head.has("msg")){
					prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")){
				jsonElement =jsonObject.get("body");
				jsonObject =jsonElement.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// The server's total row count drives the page calculation in the handler.
				total = jsonObject.get("total").getAsInt();
				rows.addAll((Collection<? extends MeetingroomProcess>) gson.fromJson(jsonObject.get("rows"),
						new TypeToken<List<MeetingroomProcess>>(){}.getType()));
				this.list = rows;
			}
			
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
								 long id) {
		super.onItemClick(parent, view, position, id);
		// Ignores taps on positions past the loaded rows, such as any extra row the list may show
		// below the data.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String , Object>();
		// The booking is passed under the key "list", which MeetRoomInfoActivity reads back with
		// getSerializableExtra.
		map.put("list",(Serializable)list.get(position));
		ActivityHelper.switchTo(this,MeetRoomInfoActivity.class,map);

	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.btn_add:
			ActivityHelper.switchForResult(this,
					MeetRoomAddActivity.class, 1, null);
			break;

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads the next page only when scrolling stops with the last row visible, no load is
			// in flight, and a further page exists according to pages.
			if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
				type = "gain";
				if(selectPage < pages){
					selectPage++;
					isLoading = true;
					ThreadHelper.handleWithNetworkList(this,
							handler, 2);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the add screen started from btn_add; the list is reloaded from
		// page 1 whatever the result code.
		if (requestCode == 1 ) {
			selectPage = 1;
			type = "gain";
			list = new ArrayList<MeetingroomProcess>();
			ThreadHelper.handleWithNetworkList(this,
					handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Cleared before the request so a failed refresh shows the server's prompt rather than the
		// success message.
		isRefresh = false;
		type = "gain";
		selectPage=1;
		list = new ArrayList<MeetingroomProcess>();
		ThreadHelper.handleWithNetworkList(this,
				handler, 4);
	}
}
