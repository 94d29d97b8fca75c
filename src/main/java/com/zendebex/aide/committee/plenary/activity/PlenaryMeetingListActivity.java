/*
 * Lists plenary meetings from the server fifteen per page, filtered by a period and a period time
 * that the user picks from dialogs. Each request sets the type field and calls
 * ThreadHelper.handleWithNetworkList with a number. deal() reads type to choose the endpoint and
 * fills list, periodList or periodTimeList. The handler case with that same number then updates
 * the screen. The scroll, refresh and query paths share selectPage, pages, total and list, and
 * refresh and query reset selectPage to 1 and replace list before loading page one.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.adapter.PlenaryMeetingListAdapter;
import com.zendebex.aide.committee.plenary.model.Meeting;
import com.zendebex.aide.committee.plenary.model.periodName;
import com.zendebex.aide.committee.plenary.model.periodTime;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlenaryMeetingListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayout mSwipeLayout;
	/** 刷新判断*/
	private boolean isRefresh = false;
	/** 请求后台的响应提示*/
	private String prompt;
	/** 会议情况集合*/
	private List<Meeting> list;
	/** 会议列表适配器*/
	PlenaryMeetingListAdapter adapter;
	private AlertDialog mDialog;
	private TextView periodText;
	private TextView periodTimeText;
	/**
	 * Id of the chosen period, sent only with the period-time request.
	 */
	private String periodId;
	/**
	 * Filter sent as searchParam.EQ_PERIOD, taken from the chosen period's getIsCurrent; it stays
	 * null until a period is picked.
	 */
	private String period;
	/**
	 * Filter sent as searchParam.EQ_PERIOD_TIME; it is reset to null whenever a new period is
	 * chosen.
	 */
	private String periodTime;
	/**
	 * Selects what deal() requests: "view", "period" or "periodTime"; any other value sends
	 * nothing.
	 */
	private String type;
	
	private JieciListAdapter jieciAdapter;
	private PeriodListAdapter periodAdapter;
	private List<periodName> periodList;
	private List<periodTime> periodTimeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_meeting_list);
		findViewById(R.id.jiebie).setOnClickListener(this);
		findViewById(R.id.jieci).setOnClickListener(this);
		findViewById(R.id.btn_demand).setOnClickListener(this);
		periodText=(TextView)findViewById(R.id.jiebie);
		periodTimeText=(TextView)findViewById(R.id.jieci);
		list = new ArrayList<Meeting>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		
		
		// Runs on the main thread, and msg.what picks the screen update for the request that just
		// ended.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// pages is the ceiling of total/15, matching the 15 rows asked per request: for
				// total 31, 31/15 is 2 with remainder 1, so pages becomes 3. It is recomputed on
				// every message from the last total stored by a list request.
				pages=total/15;
				if(total%15!=0){
					pages=pages+1;
				}
				switch(msg.what){
				// Shows the helper's stock prompt and stops the refresh spinner.
				case 0:
					ActivityHelper.showPrompt(PlenaryMeetingListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Binds a fresh adapter to the current list; used for the first load and for
					// the query button.
					adapter = new PlenaryMeetingListAdapter(PlenaryMeetingListActivity.this,list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// Creates an adapter if none is bound yet, so paging still shows rows.
					if (adapter == null) {
						adapter = new PlenaryMeetingListAdapter(PlenaryMeetingListActivity.this,list);
						getListView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					/** 加载数据时保留原有的位置*/
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// isRefresh holds head.success from the last list response; because onRefresh
					// clears it first, a response with no head or with success false shows the
					// server's msg instead.
					if(isRefresh){
						ActivityHelper.showMsg(PlenaryMeetingListActivity.this, "刷新成功！");
						adapter = new PlenaryMeetingListAdapter(PlenaryMeetingListActivity.this,list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(PlenaryMeetingListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				case 4:
					// A missing or empty list shows a message instead of an empty dialog.
					if(periodList==null || periodList.isEmpty()){
						ActivityHelper.showMsg(PlenaryMeetingListActivity.this, "未获取到数据...");
					}else{
						getPeriodDialog();
					}
					break;
				case 5:
					if(periodTimeList==null || periodTimeList.isEmpty()){
						ActivityHelper.showMsg(PlenaryMeetingListActivity.this, "未获取到数据...");
					}else{
						getPeriodTimeDialog();
					}
					break;
				}
			}
		};
		
		// The first load asks for page 1 with no period filters, since period and periodTime start
		// null.
		type = "view";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this,handler, 1);
	};
	
	/**
	 * 获取网络数据
	 * @throws NetException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if("view".equals(type)){
			// Keeps the list that was current when the request started, so rows are appended to
			// that list even if onClick or onRefresh assigns a new one in the meantime.
			final List<Meeting> shown = list;
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			ParamsHelper.add("searchParam.EQ_CATEGORY", 1);
			ParamsHelper.add("searchParam.EQ_PERIOD", period);
			ParamsHelper.add("searchParam.EQ_PERIOD_TIME", periodTime);
			String result = httpTools.doPost("/meetingScheduleAndroid/list.action", ParamsHelper.gainParams());
			Log.i("========",result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg"))
					prompt = head.get("msg").getAsString();
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// total feeds the pages count that the handler computes.
				total = jsonObj.get("total").getAsInt();
				// Rows are appended, not replaced, to the shown list on the main thread, before the
				// handler runs. Callers that start over (the query button and refresh) assign a new
				// list before requesting.
				final List<Meeting> rows = (List<Meeting>) gson.fromJson(jsonObj.get("rows"),
						new TypeToken<List<Meeting>>() {
						}.getType());
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}
		}
		// The period request sends only userId.
		if("period".equals(type)){
			String result=httpTools.doPost("/periodAndroid/list.action", ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// Here rows is read from inside body, whereas the period-time response's body is
				// the array itself.
				periodList = (List<periodName>) gson.fromJson(
						jsonObj.get("rows"),new TypeToken<List<periodName>>() {}.getType());
			}
		}
		if("periodTime".equals(type)){
			// Uses the periodId stored when a period was chosen in getPeriodDialog.
			ParamsHelper.add("searchParam.periodId", periodId);
			String result=httpTools.doPost("/periodAndroid/listPeriodTime.action", ParamsHelper
					.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodTimeList = (List<periodTime>) gson.fromJson(ele, new TypeToken<List<periodTime>>() {
				}.getType());
			}
		}
	}
	
	/**
	 * 查询需求和点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jiebie:
			type="period";
			// A new empty list means a response without a body leaves it empty, and case 4 then
			// reports that instead of showing the old periods again.
			periodList = new ArrayList<periodName>();
			ThreadHelper.handleWithNetworkList(this,handler, 4);
			break;
		case R.id.btn_demand:
			type="view";
			selectPage = 1;
			// Starts again from page 1 with the current filters; case 1 then binds a new adapter
			// to this new list.
			list = new ArrayList<Meeting>();
			ThreadHelper.handleWithNetworkList(this,handler, 1);
			break;
		case R.id.jieci:
			String name=periodText.getText().toString();
			// A period time can be requested only after a period name fills periodText, because
			// that request needs periodId.
			if(name!=null&&name.length()>0){
				type="periodTime";
				periodTimeList = new ArrayList<periodTime>();
				ThreadHelper.handleWithNetworkList(this,handler, 5);
			}else{
				ActivityHelper.showMsg(this, "请选择届别后在选择届次...");
			}
			break;
		}
	}
	
	/**
	 * 点击监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		// Positions past the end of list are ignored, so tapping them opens nothing.
		if (position >= list.size())
			return;
		Map<String, Object> map = new HashMap<String, Object>();
		// The meeting is passed under the key "list", which PlenaryMeetingListInfoActivity reads.
		map.put("list", (Serializable)list.get(position));
		ActivityHelper.switchForResult(this, PlenaryMeetingListInfoActivity.class, 1, map);
	}
	
	/***
	 * ListView 滑动时判断是否处于最底端,以进行下一页数据的请求
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: // 处于静止状态
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// 加载更多功能的代码
				selectPage++;
				// selectPage goes up even when no request is sent. With pages 3, reaching the
				// bottom on page 3 sets it to 4 and nothing is sent. A refresh or a query sets it
				// back to 1.
				if (selectPage <= pages) {
					type = "view";
					ThreadHelper.handleWithNetworkList(PlenaryMeetingListActivity.this,handler,
							2);
				}
			}
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Cleared first so that only a response whose head reports success makes case 3 show the
		// success message and rebind the adapter.
		isRefresh = false;
		type = "view";
		selectPage = 1;
		// A new list makes the refreshed first page replace the shown rows rather than extend
		// them.
		list = new ArrayList<Meeting>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
	
	//获取届别信息
	private void getPeriodDialog() {
		// Both dialogs share mDialog, and each click handler dismisses whichever dialog was last
		// stored there.
		View DialogView = LayoutInflater.from(this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView)DialogView.findViewById(R.id.type_list);
		periodAdapter = new PeriodListAdapter(this, periodList);
		typeView.setAdapter(periodAdapter);
		mDialog = new AlertDialog.Builder(PlenaryMeetingListActivity.this).create();
		mDialog.setTitle("届别");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a period stores its id for the period-time request and its getIsCurrent
				// value as the list filter.
				PlenaryMeetingListActivity.this.periodId = periodList.get(position).getId();
				String name=periodList.get(position).getIsCurrent();
				period=name;
				String text = periodList.get(position).getPeriodName();
				periodText.setText(""+text);
				// The previous period time is cleared, since its list was fetched for the former
				// periodId.
				periodTimeText.setText("");
				periodTime=null;
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	//获取屆次
	private void getPeriodTimeDialog() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView)DialogView.findViewById(R.id.type_list);
		jieciAdapter = new JieciListAdapter(this, periodTimeList);
		typeView.setAdapter(jieciAdapter);
		mDialog = new AlertDialog.Builder(PlenaryMeetingListActivity.this).create();
		mDialog.setTitle("届次");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name=periodTimeList.get(position).getIsCurrent();
				// Only sets the filter; the meetings reload when the query button is pressed.
				periodTime=name;
				String text = periodTimeList.get(position).getPeriodTimeName();
				periodTimeText.setText(""+text);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * 届次适配器
	 */
	public class JieciListAdapter extends BaseAdapter {
		private List<periodTime> list = null;
		private Context context = null;

		public JieciListAdapter(Context context, List<periodTime> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final periodTime item = list.get(position);
			TypeListViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}
			// The name view is found again on every call, even for a recycled view.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(item.getPeriodTimeName());
			return convertView;
		}
	}
	
	/**
	 * 届别适配器
	 */
	public class PeriodListAdapter extends BaseAdapter {
		private List<periodName> list = null;
		private Context context = null;

		public PeriodListAdapter(Context context, List<periodName> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final periodName item = list.get(position);
			TypeListViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(item.getPeriodName());
			return convertView;
		}
	}
}
