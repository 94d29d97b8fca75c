/*
 * Loads the user's meeting types in one unpaged POST to /meetingInnerAndroid/list.action and shows
 * them as a list with pull to refresh. onCreate and onRefresh both call
 * ThreadHelper.handleWithNetworkList, whose codes 1 and 2 match the handler cases that attach the
 * adapter or report the refresh result. deal() fills the list field and stores head.success and
 * head.msg for the handler. Tapping a row opens one of two add screens, chosen by the row's
 * category, and passes the row along.
 */
package com.zendebex.aide.shared.meeting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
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
import com.zendebex.aide.shared.meeting.adapter.MeetingTypeListAdapter;
import com.zendebex.aide.shared.meeting.model.MeetingInner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型列表
 */
public class MeetingTypeListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
	private List<MeetingInner> list;
	private String prompt;//返回信息
	/**
	 * Set from head.success in deal(); handler case 2 rebuilds the adapter when it is true and
	 * shows prompt when it is false.
	 */
	private boolean isRefresh=false;

	private SwipeRefreshLayout mSwipeLayout;//内容控件

	MeetingTypeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_type_list);

		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		findViewById(R.id.menu).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		//设置刷新控件颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		list = new ArrayList<MeetingInner>();
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);

		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				pages = total / 15;
				if (pages % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
					case 0:
						// Also stops the refresh spinner, which would otherwise keep turning after
						// a failed pull.
						ActivityHelper.showPrompt(MeetingTypeListActivity.this);
						mSwipeLayout.setRefreshing(false);

						break;
					// First load attaches an adapter over the list that deal() has just filled.
					case 1:
						adapter = new MeetingTypeListAdapter(MeetingTypeListActivity.this,
								list);
						getListView()
								.setAdapter(adapter);

						break;
					case 2:
						if(isRefresh==true)
						{
							ActivityHelper.showMsg(MeetingTypeListActivity.this, "刷新成功！");
							adapter=new MeetingTypeListAdapter(MeetingTypeListActivity.this, list);
							getListView().setAdapter(adapter);
						}else {
							ActivityHelper.showMsg(MeetingTypeListActivity.this, prompt);
						}
						mSwipeLayout.setRefreshing(false);
						break;
				}

			};
		};

		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);

		String result = httpTools.doPost("/meetingInnerAndroid/list.action",
				ParamsHelper.gainParams());

		Log.i("========", result + ">>>>>>");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject jsonObj = jsonObject.get("head").getAsJsonObject();
			isRefresh = jsonObj.get("success").getAsBoolean();
			if (jsonObj.has("msg")) {
				prompt = jsonObj.get("msg").getAsString();
			}

		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			JsonObject jsonObj = ele.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// Rows are appended to whatever list the field holds; onRefresh assigns an empty list
			// first, so a refresh shows each type once rather than doubling them.
			list
					.addAll((Collection<MeetingInner>) gson.fromJson(
							jsonObj.get("rows"),
							new TypeToken<List<MeetingInner>>() {
							}.getType()));
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions past the loaded rows are ignored, so a click while the list is empty opens
		// nothing.
		if (position >= list.size()) return;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		String category = list.get(position).getCategory();
		// Category 1 or 2 opens MeetingAddActivity; null or any other value, such as 3, opens
		// MeetingAddActivity2, both with request code 1.
		if((category != null && "1".equals(category)) || (category != null && "2".equals(category))) {
			ActivityHelper.switchForResult(this, MeetingAddActivity.class, 1, map);
		} else {
			ActivityHelper.switchForResult(this, MeetingAddActivity2.class, 1, map);
		}
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first for every view; only the menu button gets extra handling here.
		super.onClick(view);
		switch (view.getId()) {

			case R.id.menu:
				goMenu(view);
				break;
		}

	}

	@Override
	public void onRefresh() {
		// Cleared so that a reply without a head, or with success false, makes case 2 show prompt.
		isRefresh=false;
		selectPage = 1;
		list=new ArrayList<MeetingInner>();
		ThreadHelper.handleWithNetworkList(this, handler, 2);
	}
}
