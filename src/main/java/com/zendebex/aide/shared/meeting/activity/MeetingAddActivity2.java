/*
 * Collects the fields of a new meeting from a form, lets the user tick attendees in a grid, and
 * lets them pick start and reminder times from wheel dialogs, then posts everything to the server.
 * onCreate fills the attendee grid from the MeetingInner passed in the intent, and the contact
 * picker can later replace that grid. Pressing save validates the form, copies the values into
 * fields, joins the ticked user IDs and hands off with message 1. deal sends those fields and
 * records the success flag and message, which the handler then reports. Tick state lives in the
 * static MeetingStaffAdapter.isSelected map, keyed by grid position.
 */
package com.zendebex.aide.shared.meeting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.shared.meeting.adapter.MeetingStaffAdapter;
import com.zendebex.aide.shared.meeting.holder.StaffViewHolder;
import com.zendebex.aide.shared.meeting.model.MeetingInner;
import com.zendebex.aide.shared.meeting.model.MeetingInnerUser;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;
import com.zendebex.aide.util.CheckUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MeetingAddActivity2 extends BaseActivity
{	
	/**
	 * Comma-joined user IDs of the ticked attendees, built on save and sent as
	 * meeting.participants.
	 */
	private String idStr;//参会人员
	//ID字符串上传
	private String days;//天数
	private String range;//参会人员范围说明
	private String department;//主管部门
	private String mark;//接收人员备注 
	private String start;//开始时间
	private String address;//地点
	private String content;//内容
	/**
	 * Choice from the two ring radio buttons, 1 or 2, starting at 1; it is sent as
	 * meeting.dresscode.
	 */
	private int status;
	private String remindTime;
	/**
	 * Meeting name taken from the incoming MeetingInner; the form does not edit it.
	 */
	private String name;
	/**
	 * Shared by both time pickers: each picker call replaces it, and each confirm callback reads
	 * this field rather than a local.
	 */
	WheelMain wheelMain;
	/**
	 * Pattern used to parse the current text of a time field before its picker opens.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Attendee entries of the incoming MeetingInner, used only to fill list2.
	 */
	private List<MeetingInnerUser> list; 
	private String prompt;
	/**
	 * Set by deal from head.success and read by the handler's message-1 case.
	 */
	private boolean isSuccess = false;
	private MeetingInner meetingInner = null;
	private TextView startText;//开始时间
	private TextView remindText;//提醒时间
	private RadioButton ringButton01;
	private RadioButton ringButton02;
	private GridView gridView;
	MeetingStaffAdapter adapter;
	/**
	 * Set of attendees passed to the contact picker and read back from its result.
	 */
	private Set<Friends> receivers;
	/**
	 * Attendees shown in the grid; position i here matches key i in
	 * MeetingStaffAdapter.isSelected.
	 */
	private List<Friends> list2;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_add2);
		// The caller must put a MeetingInner under the "list" extra; without it, the next call on
		// meetingInner throws.
		meetingInner = (MeetingInner) getIntent().getSerializableExtra("list");
		list = new ArrayList<MeetingInnerUser>();
		// The empty list just made is replaced by the model's own list, so later reads go to the
		// model's list.
		list = meetingInner.getMiuList();
		name = meetingInner.getName();
		
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.btn_save).setOnClickListener(this);//保存
		findViewById(R.id.but_add).setOnClickListener(this);//添加按钮
		findViewById(R.id.menu).setOnClickListener(this);//菜单
		findViewById(R.id.startLayout).setOnClickListener(this);//开始时间
		findViewById(R.id.remindLayout).setOnClickListener(this);//提醒时间
		startText = (TextView) findViewById(R.id.start_time);
		remindText = (TextView) findViewById(R.id.remind_time);
		ringButton01 = (RadioButton) findViewById(R.id.ring_button01);
		ringButton02 = (RadioButton) findViewById(R.id.ring_button02);
		ringButton01.setOnClickListener(this);
		ringButton02.setOnClickListener(this);
		// The first radio button starts checked and status is set to match it, because the click
		// listener only runs on user clicks.
		ringButton01.setChecked(true);
		status = 1;
		
		//参会人员列表
		list2=new ArrayList<Friends>( );
		// Copy each meeting user into a Friends entry holding only user ID and name, the type the
		// staff adapter takes.
		for (int i = 0; i < list.size(); i++) {
			
			Friends frs = new Friends();
			frs.setUserId(list.get(i).getUserId());
			frs.setName(list.get(i).getUserName());
			list2.add(frs);
			
		}
		
		
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new MeetingStaffAdapter(this, list2);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's holder comes from the view tag, so every grid row must carry a
				// StaffViewHolder there or this fails.
				StaffViewHolder holder = (StaffViewHolder)view.getTag();

		        
				// Toggle the visible checkbox, then store its new state under the row position so
				// that save can find it.
				holder.cBox.toggle();
				MeetingStaffAdapter.isSelected.put(position, holder.cBox
		                .isChecked());

			}
		});
		
		
		
		// Message 0 reports a network failure; message 1 reports the outcome deal left in
		// isSuccess and closes the screen only on success.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 提示错误信息
					ActivityHelper.showPrompt(MeetingAddActivity2.this); //网络问题 提示重试
					break;
				case 1:// 提交完成
					if(isSuccess){
						ActivityHelper.showMsg(MeetingAddActivity2.this, "提交成功...");
						MeetingAddActivity2.this.finish();
					}else{
						ActivityHelper.showMsg(MeetingAddActivity2.this, "提交失败...");
					}
					break;
				}
			}
		};
		
	}
	
	/**
	 * Sends the collected form fields and the joined IDs to the add endpoint with category fixed
	 * at 3, then reads head.success into isSuccess and head.msg into prompt. A reply without a
	 * head leaves isSuccess at its previous value.
	 */
	public void deal() throws NetException
	{
		HttpTools httpTools = new HttpTools(
				MeetingAddActivity2.this);
		// ParamsHelper is used through static calls, so init comes before any add to start this
		// request's parameter set.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("meeting.name", name);
		ParamsHelper.add("meeting.startTime", start);
		ParamsHelper.add("meeting.participantsRange", range);
		ParamsHelper.add("meeting.organDepart", department);
		ParamsHelper.add("meeting.participants", idStr);
		ParamsHelper.add("meeting.place", address);
		ParamsHelper.add("meeting.content", content);
		ParamsHelper.add("meeting.days", days);
		ParamsHelper.add("meeting.mark", mark);
		ParamsHelper.add("meeting.dresscode", status);
		ParamsHelper.add("meeting.remindTime", remindTime);
		ParamsHelper.add("meeting.category", 3);
		Log.i("<<<<<", ParamsHelper.gainParams()+">>>>>>>");
		String result = httpTools.doPost("/meetingAndroid/add.action",
				ParamsHelper.gainParams());
		Log.i("<<<<<", result+">>>>>>>");
		JsonParser jsonParser = new JsonParser();
		// The reply must be a JSON object, or parse or getAsJsonObject throws.
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		
		if(jsonObject.has("head")){
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			// head.success must be present whenever head is, since a missing key makes get return
			// null and this call fail.
			isSuccess = head.get("success").getAsBoolean();
			if(head.has("msg")){
				prompt = head.get("msg").getAsString();
			}
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.menu://菜单
			goMenu(view);
			break;
		case R.id.btn_save://保存
			// Copy every form field into its member before validation, so deal sends what was on
			// screen at this moment.
			start = startText.getText().toString();
			days = ((TextView)findViewById(R.id.days)).getText().toString();
			range = ((TextView)findViewById(R.id.range)).getText().toString();
			department = ((TextView)findViewById(R.id.department)).getText().toString();
			address = ((TextView)findViewById(R.id.address)).getText().toString();
			content = ((TextView)findViewById(R.id.content)).getText().toString();
			mark = ((TextView)findViewById(R.id.mark)).getText().toString();
			remindTime = ((TextView)findViewById(R.id.remind_time)).getText().toString();
			// Checks run in form order and stop at the first empty required field with that
			// field's own message; mark and the reminder time are not checked.
			if(start!=null && start.length()>0){//开始时间不为空
				if(!CheckUtil.ifNotNull(days)){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写会议总天数...");
					break;
				}
				if(!CheckUtil.ifNotNull(range)){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写参会人员范围说明...");
					break;
				}
				if(!CheckUtil.ifNotNull(department)){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写组织部门...");
					break;
				}
				if(!CheckUtil.ifNotNull(address)){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写会议地点...");
					break;
				}
				if(!CheckUtil.ifNotNull(content)){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写会议内容...");
					break;
				}
				
				// Gather the user ID of each ticked row, matched by position in list2.
				List<String> recList = new ArrayList<String>();
				for(int i =0;i<list2.size();i++){
					// The stored flag is unboxed, so every position of list2 needs an entry in
					// isSelected.
					if(MeetingStaffAdapter.isSelected.get(i)){	
			            String userId = list2.get(i).getUserId();
			            recList.add(userId);
					}
			    }
				
				if(recList == null || recList.isEmpty()){
					ActivityHelper.showMsg(MeetingAddActivity2.this, "请选择接收人!");
					break;
				}
				
				
				// IDs are joined with commas; for example, ticked IDs 12 and 15 give "12,15".
				idStr = StringUtils.join(recList.toArray(), ",");
				// Hands off with message 1, the handler case that reports deal's result.
				ThreadHelper.handleWithNetwork(MeetingAddActivity2.this, handler, 1);
			}else{
				ActivityHelper.showMsg(MeetingAddActivity2.this, "请填写开始时间...");
			}
			break;
		case R.id.startLayout://开始时间
			startTime();
			break;
		case R.id.ring_button01:
			status = 1;
			break;
		case R.id.ring_button02:
			status = 2;
			break;
		case R.id.remindLayout:
			remindTime();
			break;
		case R.id.but_add://添加收件人
			// The current grid attendees go to the picker as a HashSet under "value"; the answer
			// comes back to onActivityResult with request code 1.
			receivers = new HashSet<Friends>(this.list2);
			Intent intent = new Intent(this,
					ContactsDepartmentChooseActivity.class);
			intent.putExtra("value", (Serializable) receivers);
			startActivityForResult(intent, 1);
			break;
		}
	}
	
	
	
	//开始时间
	private void startTime(){
		// Opens a wheel date-time dialog set to the start field's value when that value parses as
		// yyyy-MM-dd HH:mm:ss, otherwise set to the current time. Confirm writes the wheel's time
		// into the start field, and cancel leaves the field unchanged.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = startText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// Text that fails the format check leaves the calendar at the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);//month是从0开始计算的
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day,hour,min);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the wheelMain field when the button is clicked, not a value
						// captured when the dialog opened.
						startText.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	//提醒时间
	private void remindTime(){
		// Same flow as startTime, but it reads from and writes to the reminder field.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = remindText.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);//month是从0开始计算的
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day,hour,min);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						remindText.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
	//接受选择人员的信息
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result code 2 and non-null data replaces the attendees; any other
		// answer leaves the grid as it was.
		if(requestCode == 1){
			if(resultCode == 2){
				if(data == null){
					return;
				}
				// The picker's set of Friends arrives under "value"; each entry is copied field by
				// field into a new list2, so grid order follows the set's iteration order.
				receivers = (Set<Friends>) data.getExtras().get("value");
				list2= new ArrayList<Friends>();
				for(Friends friends:receivers){
					Friends fs = new Friends();
					fs.setDepartmentId(friends.getDepartmentId());
					fs.setDepartmentName(friends.getDepartmentName());
					fs.setName(friends.getName());
					fs.setUserId(friends.getUserId());
					fs.setUserName(friends.getUserName());
					list2.add(fs);
				}
				
				// A new adapter is built for the new list instead of updating the old one.
				adapter = new MeetingStaffAdapter(this, list2);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
