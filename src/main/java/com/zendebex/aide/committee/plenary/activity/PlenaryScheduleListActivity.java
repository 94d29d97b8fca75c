/*
 * Shows a paged list of plenary meeting schedules fetched from the server, filtered by a period
 * and a period time picked from two dialogs. Each user action sets `type`, resets the state it
 * depends on and calls ThreadHelper.handleWithNetworkList with a message code. deal() runs the
 * request that `type` selects, and the handler branches on the same codes to bind, refresh or open
 * a picker. The picked period and period time sit in fields that later list requests read. Tapping
 * a row opens PlenaryScheduleListInfoActivity with that row.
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
import com.zendebex.aide.committee.plenary.adapter.PlenaryScheduleListAdapter;
import com.zendebex.aide.committee.plenary.model.MeetingSchedule;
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

public class PlenaryScheduleListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Rows behind the schedule list. Search and refresh replace it with a new list, and deal()
	 * appends each fetched page to it.
	 */
	private List<MeetingSchedule> list ;
	PlenaryScheduleListAdapter adapter;//全会日程adapter
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Set from head.success of the last list response. Message 3 uses it to choose between
	 * rebinding and showing the server's msg.
	 */
	private boolean isRefresh=false;
	private String prompt;
	private String type;
	private TextView periodText;
	private TextView periodTimeText;
	private PeriodListAdapter periodAdapter;
	private JieciListAdapter jieciAdapter;
	/**
	 * The id of the picked period. It is sent only with the period-time request.
	 */
	private String periodId;
	/**
	 * Holds getIsCurrent() of the picked period, not its id. Null until a period is picked, and
	 * sent as the EQ_PERIOD filter.
	 */
	private String period;
	/**
	 * getIsCurrent() of the picked period time. It is cleared to null whenever a new period is
	 * picked.
	 */
	private String periodTime;
	private AlertDialog mDialog;
	private List<periodName> periodList;
	private List<periodTime> periodTimeList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_schedule_list);
						
		findViewById(R.id.jiebie).setOnClickListener(this);
		findViewById(R.id.jieci).setOnClickListener(this);
		findViewById(R.id.btn_demand).setOnClickListener(this);
		periodText = (TextView) findViewById(R.id.jiebie);
		periodTimeText = (TextView) findViewById(R.id.jieci);
		
		list = new ArrayList<MeetingSchedule>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);


		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Page count comes from the last list total at 15 rows per page, rounded up: total
				// 31 gives 31/15 = 2, remainder 1, so 3 pages. It is recomputed for every message.
				pages = total / 15;
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PlenaryScheduleListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new PlenaryScheduleListAdapter(PlenaryScheduleListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				// Appends a page without jumping: this records the first visible row and its pixel
				// offset and reselects them after the notify.
				case 2:
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					int top=0;
					View v = getListView().getChildAt(0);
					if (v != null) {
						top =v.getTop();
					}
					getListView().setSelectionFromTop(postion, top);
					break;
				// On a failed refresh the empty adapter bound in onRefresh stays in place and the
				// server message is shown.
				case 3:
					if(isRefresh){
						ActivityHelper.showMsg(PlenaryScheduleListActivity.this, "刷新成功！");
						adapter = new PlenaryScheduleListAdapter(PlenaryScheduleListActivity.this, list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(PlenaryScheduleListActivity.this, prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				case 4:
					// onClick sets periodList to an empty list before the request, so a response
					// without body shows this message instead of a stale dialog.
					if(periodList==null||periodList.isEmpty()){
						ActivityHelper.showMsg(PlenaryScheduleListActivity.this, "未获取到数据...");
					}else{
						getPeriodDialog();
					}
					break;
				case 5:
					if(periodTimeList==null||periodTimeList.isEmpty()){
						ActivityHelper.showMsg(PlenaryScheduleListActivity.this, "未获取到数据...");
					}else{
						getPeriodTimeDialog();
					}
					break;
				}
			}
			
		};
		// The first load asks for page 1 with period and periodTime still null.
		type="view";
		selectPage=1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);//向服务器请求数据并处理数据
	}

	@Override
	public void deal() throws NetException{
		// Runs exactly one of three requests, chosen by `type`. ParamsHelper.init clears
		// parameters left by an earlier call, so each request carries userId plus only its own
		// fields.
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if ("view".equals(type)) {
			// Captures the list current when the request starts, so the rows go into it even if a
			// later search swaps `list`.
			final List<MeetingSchedule> shown = list;
			ParamsHelper.add("page",selectPage);
			ParamsHelper.add("rows",15);
			ParamsHelper.add("searchParam.EQ_CATEGORY",2);
			ParamsHelper.add("searchParam.EQ_PERIOD",period);
			ParamsHelper.add("searchParam.EQ_PERIOD_TIME",periodTime);
			String result = httpTools.doPost("/meetingScheduleAndroid/list.action",
					ParamsHelper.gainParams());

			Log.i("========", result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head=jsonObject.get("head").getAsJsonObject();
				// When head is present it must contain success, because getAsBoolean is called
				// without a has check.
				isRefresh=head.get("success").getAsBoolean();
				if(head.has("msg")){
					prompt=head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// Feeds the page count computed in the handler.
				total = jsonObj.get("total").getAsInt();
				// Rows are appended, not replaced, to the shown list on the main thread, before the
				// handler runs. Callers that start over (search, refresh) assign a new list first.
				final List<MeetingSchedule> rows = (List<MeetingSchedule>) gson.fromJson(jsonObj.get("rows"),new TypeToken<List<MeetingSchedule>>() {}.getType());
				runOnUiThread(new Runnable() {
					public void run() {
						shown.addAll(rows);
					}
				});
			}
		}
		
		// The period list needs only userId and reads its rows from body.rows.
		if ("period".equals(type)) {
			String result = httpTools.doPost("/periodAndroid/list.action",
					ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				periodList = gson.fromJson(jsonObj.get("rows"),
						new TypeToken<List<periodName>>() {
						}.getType());
			}
		}
		
		// Unlike the other two requests, this one reads the array directly from body, not from
		// body.rows.
		if ("periodTime".equals(type)) {
			ParamsHelper.add("searchParam.periodId",periodId);
			String result = httpTools.doPost("/periodAndroid/listPeriodTime.action",
					ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodTimeList = gson.fromJson(ele, new TypeToken<List<periodTime>>() {
						}.getType());
			}
		}

	}

	@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.jiebie:
				type="period";
				periodList = new ArrayList<periodName>();
				ThreadHelper.handleWithNetworkList(this, handler, 4);
				break;
			case R.id.btn_demand:
				type="view";
				selectPage=1;
				list = new ArrayList<MeetingSchedule>();
				ThreadHelper.handleWithNetworkList(this, handler, 1);
				break;
				
			case R.id.jieci:
				// getText().toString() does not return null, so the length check alone blocks
				// picking a period time before a period.
				String name=periodText.getText().toString();
				if(name==null||name.length()<=0){
					ActivityHelper.showMsg(this, "请选择届别后在选择届次...");
				}else{
					type="periodTime";
					periodTimeList = new ArrayList<periodTime>();
					ThreadHelper.handleWithNetworkList(this, handler, 5);
				}
				break;
			default:
				break;
			}
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			super.onItemClick(parent, view, position, id);
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("list",(Serializable) list.get(position));
			ActivityHelper.switchForResult(this,PlenaryScheduleListInfoActivity.class, 1,map);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount()-1) {
					selectPage++;
					if (selectPage <= pages) {
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}
				}
				break;
			}
		}

		@Override
		public void onRefresh() {
			isRefresh=false;
			selectPage=1;
			list = new ArrayList<MeetingSchedule>();
			adapter = new PlenaryScheduleListAdapter(this, list);
			getListView().setAdapter(adapter);
			ThreadHelper.handleWithNetworkList(this, handler, 3);
		}

		/**
		 * Builds the period picker from periodList and keeps the dialog in mDialog so the row
		 * click can dismiss it.
		 */
		private void getPeriodDialog(){
			LayoutInflater inflater = LayoutInflater.from(this);
			View DialogView = inflater.inflate(R.layout.proposal_type_dialog,null);
			ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
			periodAdapter = new PeriodListAdapter(this, periodList);
			typeView.setAdapter(periodAdapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mDialog = builder.create();
			mDialog.setTitle("届别");
			mDialog.setView(DialogView);
			typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					periodId=periodList.get(position).getId();
					period=periodList.get(position).getIsCurrent();
					String name=periodList.get(position).getPeriodName();
					periodText.setText(""+name);
					// Period times belong to a period, so picking a new period clears the shown
					// and stored period time.
					periodTimeText.setText("");
					periodTime=null;

					mDialog.dismiss();
				}
			});
			mDialog.show();
		}

		/**
		 * Builds the period-time picker. A pick stores that time's getIsCurrent() for the next
		 * search.
		 */
		private void  getPeriodTimeDialog(){
			LayoutInflater inflater = LayoutInflater.from(this);
			View DialogView = inflater.inflate(R.layout.proposal_type_dialog,null);
			ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
			jieciAdapter = new JieciListAdapter(this, periodTimeList);
			typeView.setAdapter(jieciAdapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mDialog = builder.create();
			mDialog.setTitle("届次");
			mDialog.setView(DialogView);
			typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					periodTime=periodTimeList.get(position).getIsCurrent();
					String name=periodTimeList.get(position).getPeriodTimeName();
					periodTimeText.setText(""+name);
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}

		/**
		 * Adapter for the period picker. Like JieciListAdapter, it reads from the list it was
		 * given without copying it.
		 */
		public class PeriodListAdapter extends BaseAdapter {
			private List<periodName> list = null;
			private Context context = null;
			public PeriodListAdapter(Context context, List<periodName> list) {
				this.context = context;
				this.list = list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeListViewHolder holder = null;
				periodName data = list.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
					holder = new TypeListViewHolder();
					convertView.setTag(holder);
				} else {
					holder = (TypeListViewHolder) convertView.getTag();
				}
				// The name view is looked up again on each call, including when the holder was
				// reused.
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setText(data.getPeriodName());
				return convertView;
			}

		}

		/**
		 * Adapter for the period-time picker, showing each item's getPeriodTimeName().
		 */
		public class JieciListAdapter extends BaseAdapter {
			private List<periodTime> list = null;
			private Context context = null;
			public JieciListAdapter(Context context, List<periodTime> list) {
				this.context = context;
				this.list = list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TypeListViewHolder holder = null;
				periodTime data = list.get(position);
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
					holder = new TypeListViewHolder();
					convertView.setTag(holder);
				} else {
					holder = (TypeListViewHolder) convertView.getTag();
				}
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setText(data.getPeriodTimeName());
				return convertView;
			}

		}
	
}
