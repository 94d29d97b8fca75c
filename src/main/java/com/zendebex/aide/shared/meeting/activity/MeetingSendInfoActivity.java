/*
 * Shows a meeting notice the user sent and lets the user delete it after confirmation. The notice
 * is passed in the intent extra "list" as a Meeting. It reuses the received-notice detail layout
 * and fills it the same way, by category and dress code. Nothing is requested when the screen
 * opens. Only the confirm button starts the network call: deal() posts the meeting id to the
 * remove action and stores the head's success flag, and the handler's what 1 shows the result and
 * finishes on success.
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

public class MeetingSendInfoActivity extends BaseActivity {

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
	 * Meeting category; "1" and "2" each select one time-breakdown layout, and "3" hides both.
	 */
	private String status;
	/**
	 * Sent as "ids" in the remove request.
	 */
	private String meetingId;
	
	private Meeting meeting=null;
	/**
	 * Set only from the remove response's head; it stays false if the response has no head.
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
		meeting = (Meeting) getIntent().getSerializableExtra("list");
		meetingId = meeting.getId();
				
		if(meeting != null){
			status = meeting.getCategory();
			// Category "1" shows qwhLayout with five all-* times, "2" shows cwhLayout with three
			// often-* times, "3" hides both, and any other value keeps the layout's own
			// visibility.
			if("1".equals(status)){
				qwhLayout.setVisibility(View.VISIBLE);
				cwhLayout.setVisibility(View.GONE);
				// A null getter result is displayed as the text "null" because of the ""
				// concatenation.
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
			String dressText;
			// Only dress code "1" gets the formal label; null or any other code gets the casual
			// label.
			if("1".equals(dress)){
				dressText = "正装";
			}else{
				dressText = "便装";
			}
			((TextView) findViewById(R.id.dress)).setText(""+dressText);
			((TextView) findViewById(R.id.content)).setText(""+meeting.getContent());
		}
		
		
		// Runs on the main thread. It handles what 0 with a prompt and what 1 with the delete
		// result; finish() on success sends the user back to the screen that opened this one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetingSendInfoActivity.this);
					break;
				case 1:
					if (isSuccess) {
						ActivityHelper.showMsg(MeetingSendInfoActivity.this,"删除成功...");
						finish();
					} else {
						String msgStr = "删除失败...";						
						ActivityHelper.showMsg(MeetingSendInfoActivity.this, msgStr);
					}
					break;
				}
			}

		};
	}

	@Override
	public void deal() throws NetException {
		// deal() has a single purpose here, deletion, so it needs no type switch; userId comes
		// from the base class.
		HttpTools table = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("ids", meetingId);
		String json = table.doPost("/meetingAndroid/remove.action", ParamsHelper.gainParams());
		Log.i("<<<<<<<<<<<<", json + ">>>>>>>>>>");
		JsonParser parser = new JsonParser();
		JsonElement el = parser.parse(json);
		JsonObject obj = el.getAsJsonObject();
		// Only head.success is read; any message the server returns is not shown.
		if (obj.has("head")) {
			JsonObject head = obj.get("head").getAsJsonObject();
			isSuccess = head.get("success").getAsBoolean();
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.btn_delete:
			// The delete runs only from the positive button of this confirmation dialog.
			CustomDialog.Builder builderDelete =  new CustomDialog.Builder(this);
			builderDelete.setTitle("温馨提示");
			builderDelete.setMessage("您确定要删除该通知？");
			builderDelete.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
					@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Code 1 is the value the handler's delete-result case checks.
					ThreadHelper.handleWithNetwork(MeetingSendInfoActivity.this, handler, 1);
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
