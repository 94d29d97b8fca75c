/*
 * Shows one received meeting notice and lets the user delete it. The notice arrives as a
 * MeetingUser in the intent extra "list". onCreate fills the views from the Meeting inside it,
 * installs the handler, sets type to "view" and starts a network call. deal() runs that call and
 * branches on type, so type must be set before every ThreadHelper.handleWithNetwork call. After
 * the user confirms, the delete button switches type to "delete", and the handler reports the
 * outcome through the isSuccess flag that deal() writes.
 */
package com.zendebex.aide.shared.meeting.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.shared.meeting.model.Meeting;
import com.zendebex.aide.shared.meeting.model.MeetingUser;

public class MeetingReceivedInfoActivity extends BaseActivity {

	private TextView allPrepareText;
	private TextView allStartText;
	private TextView allSpeakText;
	private TextView allElectText;
	private TextView allCloseingText;
	private TextView oftenFirstText;
	private TextView oftenSpeakText;
	private TextView oftenSecondText;
	
	private LinearLayout qwhLayout;
	private LinearLayout cwhLayout;
	
	/**
	 * Meeting category; "1", "2" and "3" decide which time-breakdown layout is visible.
	 */
	private String status;
	/**
	 * Chooses the request deal() sends: "view" looks the record up by id, "delete" removes it, and
	 * any other value sends nothing.
	 */
	private String type;
	private String meetingUserId;
	
	private MeetingUser meetingUser = null;
	/**
	 * Written by deal() from the response head's success flag and read by the handler to pick the
	 * delete result message.
	 */
	private boolean isSuccess = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_received_list_info);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		
		allPrepareText = (TextView) findViewById(R.id.prep_time);
		allStartText = (TextView) findViewById(R.id.opening_time);
		allSpeakText = (TextView) findViewById(R.id.speak_time);
		allElectText = (TextView) findViewById(R.id.election_time);
		allCloseingText = (TextView) findViewById(R.id.closing_time);
		oftenFirstText = (TextView) findViewById(R.id.first_time);
		oftenSpeakText = (TextView) findViewById(R.id.cwh_speak_time);
		oftenSecondText = (TextView) findViewById(R.id.second_time);
		qwhLayout = (LinearLayout) findViewById(R.id.qwhLayout);
		cwhLayout = (LinearLayout) findViewById(R.id.cwhLayout);
		
		// 获取序列化的 数据
		meetingUser = (MeetingUser) getIntent().getSerializableExtra("list");
		// This id is used twice: the view request looks it up, and the delete request sends it as
		// "ids".
		meetingUserId = meetingUser.getId();
		
		// The fresh Meeting is replaced at once by the one embedded in meetingUser; if that is
		// null, no field is filled and the layout keeps its defaults.
		Meeting meeting = new Meeting();
		//添加相关数据
		meeting = meetingUser.getMeeting();
		if(meeting != null){
			status = meeting.getCategory();
			// Category "1" shows qwhLayout with the five all-* times, "2" shows cwhLayout with the
			// three often-* times, and "3" hides both; any other value leaves visibility as the
			// layout declares it.
			if("1".equals(status)){
				qwhLayout.setVisibility(View.VISIBLE);
				cwhLayout.setVisibility(View.GONE);
				// Concatenating with "" turns a null getter result into the text "null" instead of
				// throwing when setText is called.
				allPrepareText.setText(""+meeting.getAllPrepare());
				allStartText.setText(""+meeting.getAllStart());
				allSpeakText.setText(""+meeting.getAllSpeak());
				allElectText.setText(""+meeting.getAllElect());
				allCloseingText.setText(""+meeting.getAllCloseing());
			}
			if("2".equals(status)){
				qwhLayout.setVisibility(View.GONE);
				cwhLayout.setVisibility(View.VISIBLE);
				oftenFirstText.setText(""+meeting.getOftenFirst());
				oftenSpeakText.setText(""+meeting.getOftenSpeak());
				oftenSecondText.setText(""+meeting.getOftenSecond());
			}
			if("3".equals(status)){
				qwhLayout.setVisibility(View.GONE);
				cwhLayout.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.name)).setText(""+meeting.getName());
			((TextView) findViewById(R.id.time)).setText(""+meeting.getCreateTime());
			((TextView) findViewById(R.id.department)).setText(""+meeting.getOrganDepart());
			((TextView) findViewById(R.id.date)).setText(""+meeting.getStartTime());
			((TextView) findViewById(R.id.address)).setText(""+meeting.getPlace());
			((TextView) findViewById(R.id.days)).setText(""+meeting.getDays());
			((TextView) findViewById(R.id.range)).setText(""+meeting.getParticipantsRange());
			String dress = meeting.getDresscode();
			String dre;
			// Only dress code "1" gets the formal-dress label; null or any other code gets the
			// casual label.
			if("1".equals(dress)){
				dre = "正装";
			}else{
				dre = "便装";
			}
			((TextView) findViewById(R.id.dress)).setText(""+dre);
			((TextView) findViewById(R.id.content)).setText(""+meeting.getContent());
		}
		// Created in onCreate, so it runs on the main thread. It handles what 0 by showing a
		// prompt and what 2 by reporting the delete result; on success finish() returns to the
		// list screen, which reloads page 1 when request code 1 comes back.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingReceivedInfoActivity.this);
					break;
				case 2:
					if (isSuccess) {
						ActivityHelper.showMsg(MeetingReceivedInfoActivity.this, "删除成功...");
						finish();
					} else {
						String msgStr = "删除失败...";						
						ActivityHelper.showMsg(MeetingReceivedInfoActivity.this, msgStr);
					}
					break;
				}
			}

		};
		// Set before the call starts because deal() decides which request to send from this value.
		type="view";
		ThreadHelper.handleWithNetwork(MeetingReceivedInfoActivity.this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools table = new HttpTools(this);
		ParamsHelper.init();
		if ("view".equals(type)) {
			ParamsHelper.add("meetingUser.id", meetingUserId);
			ParamsHelper.add("userId", userId);
			Log.i("<<<<<", ParamsHelper.gainParams() + ">>>>>>>");
			String json = table.doPost("/meetingUserAndroid/getById.action", ParamsHelper.gainParams());
			Log.i("<<<<<", json + ">>>>>>>");
			JsonParser parser = new JsonParser();
			// Gson throws if the response is not valid JSON, and getAsJsonObject throws if the top
			// level is not an object.
			JsonElement el = parser.parse(json);
			JsonObject obj = el.getAsJsonObject();
			if (obj.has("head")) {
				JsonObject head = obj.get("head").getAsJsonObject();
				// Only the head's success flag is kept from the view response.
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg"))
					head.get("msg").getAsString();
			}
		}
		// Sends userId and the single id as "ids". A response without "head" leaves isSuccess at
		// whatever the view request left there.
		if ("delete".equals(type)) {
			ParamsHelper.add("userId", userId);
			ParamsHelper.add("ids", meetingUserId);
			String json = table.doPost("/meetingUserAndroid/remove.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", json + ">>>>>>>>>>");
			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(json);
			JsonObject obj = el.getAsJsonObject();
			if (obj.has("head")) {
				JsonObject head = obj.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
			}
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.btn_delete:
			// Only the positive button of this confirmation dialog starts the delete; the negative
			// one just closes it.
			CustomDialog.Builder builderDelete =  new CustomDialog.Builder(this);
			builderDelete.setTitle("温馨提示");
			builderDelete.setMessage("您确定要删除该通知？");
			builderDelete.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
					@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// type switches to "delete" before the start so deal() takes the delete
					// branch; code 2 is the value the handler's result case checks.
					type = "delete";
					ThreadHelper.handleWithNetwork(MeetingReceivedInfoActivity.this, handler, 2);
				}
			});
			builderDelete.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();;
				}
			});
			builderDelete.create().show();
			break;
		}
	}
}
