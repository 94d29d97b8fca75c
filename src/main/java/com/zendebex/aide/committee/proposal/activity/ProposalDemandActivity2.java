/*
 * An Android screen that builds a proposal search query and passes it to
 * ProposalDemandListActivity2. Category, 届别 and 届次 come from server-loaded lists, the state comes
 * from a fixed spinner, and the start and end times come from a wheel picker. Each list pick in
 * onClick sets the type field, empties the matching list and calls ThreadHelper.handleWithNetwork
 * with code 1, 2 or 3. deal() branches on type to pick the endpoint and fills that list from the
 * JSON "body", and the handler opens the matching dialog for that code. Dialog clicks store the
 * chosen code or id in leixin, period or periodTime and show its name.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalType;
import com.zendebex.aide.committee.proposal.model.periodName;
import com.zendebex.aide.committee.proposal.model.periodTime;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProposalDemandActivity2 extends BaseActivity {
	/**
	 * periodText doubles as the gate for loading 届次, and periodTimeText as the gate for running
	 * the query; both are checked by their shown text, not by the stored ids.
	 */
	private TextView periodText,periodTimeText,leixinText,topicText,numText,startText,endText;
	/**
	 * type must be set before the network work runs, because deal() chooses its request only from
	 * this value; state is derived from spinnerValue on each query.
	 */
	private String type,spinnerValue,state;
	private Spinner spinner_type;
	private ArrayAdapter<String> adapter_spinner;
	/**
	 * Index 0 is a placeholder; it, and any text not among the other three, maps to state "-1" in
	 * onClick.
	 */
	private static final String[] TYPE_STRINGS = {"--请选择--","待接收","已接收未回复","已回复"};
	
    /**
     * The three lists are replaced with empty lists before each fetch and are only overwritten
     * when the response has a "body" key.
     */
    private List<ProposalType> typeList;
    private List<periodName> periodList;
    private List<periodTime> periodTimeList;
    
    private TypeListAdapter typeAdapter;
    private PeriodListAdapter periodAdapter;
    private JieciListAdapter jieciAdapter;
    
	private AlertDialog mDialog;
	/**
	 * Stays -1 until a 届别 is picked; it is sent both as the periodId request parameter and as the
	 * "period" filter.
	 */
	private int period=-1;
	/**
	 * Defaults to 0 and is set back to 0 whenever a new 届别 is chosen.
	 */
	private int periodTime;
	/**
	 * Stays "-1" until a category is chosen, so an unchosen category reaches the list screen as
	 * "-1".
	 */
	private String leixin="-1";
	
	/**
	 * Parses the current text of the start or end field so the wheel picker opens on that time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared by both time pickers and replaced each time one opens; the OK callback reads
	 * whichever picker was created last.
	 */
	WheelMain wheelMain;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.committee_proposal_demand2);
        // layout_all and handler are not declared in this class, so they are inherited fields that
        // this method must assign.
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        
        // All seven views route to onClick(View), which tells them apart by id.
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.btn_demand).setOnClickListener(this);
        findViewById(R.id.typeLayout).setOnClickListener(this);
        findViewById(R.id.jiebieLayout).setOnClickListener(this);
        findViewById(R.id.jieciLayout).setOnClickListener(this);
        findViewById(R.id.startLayout).setOnClickListener(this);
        findViewById(R.id.endLayout).setOnClickListener(this);
        
        periodText = (TextView)findViewById(R.id.jiebie);
        periodTimeText = (TextView)findViewById(R.id.jieci);
    	leixinText = (TextView) findViewById(R.id.type);
        topicText = (TextView) findViewById(R.id.topic);
        numText = (TextView) findViewById(R.id.number);
    	startText = (TextView) findViewById(R.id.start_date);
    	endText = (TextView) findViewById(R.id.end_date);
    	
    	spinner_type = (Spinner) findViewById(R.id.spinner_type);
    	adapter_spinner = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, TYPE_STRINGS);
    	adapter_spinner.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
    	spinner_type.setAdapter(adapter_spinner);
    	// Only the selected text is kept; if no selection event has fired, spinnerValue stays null
    	// and onClick maps it to "-1".
    	spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
    			spinnerValue = spinner_type.getSelectedItem().toString();
    		}
    		public void onNothingSelected(AdapterView<?> arg0) {
    		}
    	});
    	
        // The message codes 1, 2 and 3 match the codes onClick passes to
        // ThreadHelper.handleWithNetwork for category, 届别 and 届次.
        handler = new Handler() {
        	public void handleMessage(Message msg) {
        		switch (msg.what) {
        		    case 0:
        			    ActivityHelper.showPrompt(ProposalDemandActivity2.this);
        			    break;
        		    case 1:
        		    	// A null or empty list gives a no-data message instead of an empty dialog,
        		    	// for example when the response had no "body".
        		    	if(typeList == null || typeList.isEmpty()){
        		    		ActivityHelper.showMsg(ProposalDemandActivity2.this, "未获取到数据...");
            			}else{
            				getDialog();
            			}
        		    	break;
        		    case 2:
        		    	if(periodList == null || periodList.isEmpty()){
        		    		ActivityHelper.showMsg(ProposalDemandActivity2.this, "未获取到数据...");
            			}else{
            				getPeriodDialog();
            			}
        		    	break;
        		    case 3:
        		    	if(periodTimeList == null || periodTimeList.isEmpty()){
        		    		ActivityHelper.showMsg(ProposalDemandActivity2.this, "未获取到数据...");
            			}else{
            				getPeriodTimeDialog();
            			}
        		    	break;
        		}
        	}
        };
    }
	
	/**
	 * ParamsHelper is initialised, then the matching branch adds its parameters, and gainParams
	 * supplies them to doPost; at most one branch runs because type holds a single value.
	 */
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(ProposalDemandActivity2.this);
		com.zendebex.aide.common.ParamsHelper.init();
		if("period".equals(type)){
			com.zendebex.aide.common.ParamsHelper.add("userId", userId);
			String result = httpTools.doPost("/periodAndroid/queryPeriod.action", com.zendebex.aide.common.ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			// getAsJsonObject throws an IllegalStateException if the response is not a JSON
			// object, and the NetException from doPost propagates to the caller.
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a "body" key, periodList keeps the empty list onClick put there, so the
			// handler reports no data.
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodList = gson.fromJson(ele,new TypeToken<List<periodName>>() {}.getType());
			}
		}
		if("periodTime".equals(type)){
			com.zendebex.aide.common.ParamsHelper.add("userId", userId);
			// period is -1 if no 届别 was ever chosen, but onClick only reaches this branch once
			// periodText shows a name.
			com.zendebex.aide.common.ParamsHelper.add("periodId", period);
			String result = httpTools.doPost("/periodAndroid/queryPeriodTime.action", com.zendebex.aide.common.ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				periodTimeList = gson.fromJson(ele,new TypeToken<List<periodTime>>() {}.getType());
			}
		}
		if("type".equals(type)){
			// This request adds no userId; its only filter is the typesign value in the query
			// string.
			String result = httpTools.doPost("/manageAndroid/queryDictionary.action?typesign=undertakeCategory", com.zendebex.aide.common.ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				typeList = gson.fromJson(ele,new TypeToken<List<ProposalType>>() {}.getType());
			}
		}
	}
	
	/**
	 * All three dialog methods inflate the same layout and store their dialog in the shared
	 * mDialog field, whose item listener dismisses whatever mDialog holds when clicked.
	 */
	private void getDialog() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		typeAdapter = new TypeListAdapter(ProposalDemandActivity2.this, typeList);
		typeView.setAdapter(typeAdapter);

		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle("提案类别");
		mDialog.setView(DialogView);
		
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// position indexes typeList directly, which matches the rows because the adapter
				// wraps the same list.
				leixin = typeList.get(position).getCode();
				String name = typeList.get(position).getName();
				// The ""+ concatenation turns a null name into the text "null" rather than
				// throwing.
				leixinText.setText(""+name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	private void getPeriodDialog() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		periodAdapter = new PeriodListAdapter(ProposalDemandActivity2.this, periodList);
		typeView.setAdapter(periodAdapter);

		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle("届别");
		mDialog.setView(DialogView);
		
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// Only the id is kept for the query; the name is just for display and as the gate
				// for loading 届次.
				period = periodList.get(position).getPeriodID();
				String name = periodList.get(position).getPeriodName();
				periodText.setText(""+name);
				// 届次 belongs to the 届别: a new 届别 clears the one chosen before
				periodTime = 0;
				periodTimeText.setText("");
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	private void getPeriodTimeDialog() {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		jieciAdapter = new JieciListAdapter(ProposalDemandActivity2.this, periodTimeList);
		typeView.setAdapter(jieciAdapter);

		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle("届次");
		mDialog.setView(DialogView);
		
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){
				// The id is sent as "periodTime"; the name shown here is what onClick checks to
				// allow the query.
				periodTime = periodTimeList.get(position).getPeriodTimeID();
				String name = periodTimeList.get(position).getPeriodTimeName();
				periodTimeText.setText(""+name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		    case R.id.menu :
			    goMenu(view);break;
		    case R.id.btn_demand:
		    	// The spinner text is mapped to a state code, for example "已回复" gives "3" and
		    	// "--请选择--" gives "-1".
		    	if("待接收".equals(spinnerValue)){
		    		state="1";
		    	}else if("已接收未回复".equals(spinnerValue)){
		    		state="2";
		    	}else if("已回复".equals(spinnerValue)){
		    		state="3";
		    	}else{
		    		state="-1";
		    	}
		    	
		    	// 届次 is required, and it is judged by the shown name; getText().toString() returns
		    	// an empty string, not null, when nothing is chosen.
		    	String pTime = periodTimeText.getText().toString();
		    	if(pTime!=null && pTime.length()>0){
		    		String topic = topicText.getText().toString();
			    	String strpno = numText.getText().toString();
			    	// Every value is stringified with ""+, so an unchosen 届别 travels as "-1" and
			    	// an empty time field as "".
			    	Map<String, Object> map = new HashMap<String, Object>();
			    	map.put("period", ""+period);
			    	map.put("periodTime", ""+periodTime);
			    	map.put("leixin", ""+leixin);
			    	map.put("topic", ""+topic);
			    	map.put("startTime", ""+startText.getText().toString());
			    	map.put("endTime", ""+endText.getText().toString());
			    	map.put("strpno", ""+strpno);
			    	map.put("state", ""+state);
			    	ActivityHelper.switchTo(ProposalDemandActivity2.this, ProposalDemandListActivity2.class, map);
		    	}else{
		    		ActivityHelper.showMsg(ProposalDemandActivity2.this, "届次为必填条件...");
		    	}
		    	break;
			case R.id.typeLayout:
				type="type";
				// The old list is dropped before fetching so a response without "body" cannot
				// reopen stale entries.
				typeList = new ArrayList<ProposalType>();
				ThreadHelper.handleWithNetwork(ProposalDemandActivity2.this, handler, 1);
				break;
			case R.id.jiebieLayout:
				type="period";
				periodList = new ArrayList<periodName>();
				ThreadHelper.handleWithNetwork(ProposalDemandActivity2.this, handler, 2);
				break;
			case R.id.jieciLayout:
				// 届次 is loaded per 届别, so the request is only made once a 届别 name is shown.
				String name = periodText.getText().toString();
				if(name!=null && name.length()>0){
					type="periodTime";
					periodTimeList = new ArrayList<periodTime>();
					ThreadHelper.handleWithNetwork(ProposalDemandActivity2.this, handler, 3);
				}else{
					ActivityHelper.showMsg(ProposalDemandActivity2.this, "请选择届别后在选择届次...");
				}
				break;
			case R.id.startLayout:
				startTime();
				break;
			case R.id.endLayout:
				endTime();
				break;
		}
	}
	
	/**
	 * The picker opens on the time already in startText if it passes the format check and parses;
	 * otherwise it uses the current time. A ParseException is only printed and leaves calendar at
	 * now.
	 */
	private void startTime(){
		View timepickerview = LayoutInflater.from(ProposalDemandActivity2.this).inflate(R.layout.timepicker,null);
		ScreenInfo screenInfo = new ScreenInfo(ProposalDemandActivity2.this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = startText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if(JudgeDate.isDate(time,"yyyy-MM-dd hh:mm:ss")){
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(ProposalDemandActivity2.this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// OK copies the picker's time into startText; cancel leaves the field as it
					// was.
					startText.setText(wheelMain.getTime());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	}
	/**
	 * Works the same as startTime, but reads and writes endText.
	 */
	private void endTime(){
		View timepickerview = LayoutInflater.from(ProposalDemandActivity2.this).inflate(R.layout.timepicker,null);
		ScreenInfo screenInfo = new ScreenInfo(ProposalDemandActivity2.this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = endText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if(JudgeDate.isDate(time,"yyyy-MM-dd hh:mm:ss")){
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		new AlertDialog.Builder(ProposalDemandActivity2.this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					endText.setText(wheelMain.getTime());
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
	}
	
	/**
	 * Each adapter wraps the list it was given, uses the position as the item id, and shows one
	 * name per row.
	 */
	public class TypeListAdapter extends BaseAdapter {
		private List<ProposalType> list = null;
		private Context context = null;

		public TypeListAdapter(Context context, List<ProposalType> list) {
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
			ProposalType proposalType = list.get(position);
			TypeListViewHolder holder;
			// A new row gets its holder stored in the view tag, and a recycled row reads that
			// holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (TypeListViewHolder) convertView.getTag();
			}
			// The name view is looked up again on every call, even for a recycled row.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(proposalType.getName());
			return convertView;
		}
	}
	
	/**
	 * Same as TypeListAdapter, but each row shows a 届别 name.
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
			periodName period = list.get(position);
			TypeListViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(period.getPeriodName());
			return convertView;
		}
	}
	
	/**
	 * Same as TypeListAdapter, but each row shows a 届次 name.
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
			periodTime periodTime = list.get(position);
			TypeListViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(periodTime.getPeriodTimeName());
			return convertView;
		}
	}
}
