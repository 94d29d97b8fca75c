/*
 * Collects a leave request and posts it to the server. Clicking either time row opens a wheel
 * picker that writes its result back into that row's text. The approver row starts a contact
 * picker whose result sets approverId, and the submit button checks the form before handing off to
 * ThreadHelper with code 1. deal builds and sends the request and stores the success flag and
 * message in fields. The handler's case 1 then shows success and closes, or shows the server
 * message.
 */
package com.zendebex.aide.office.thing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zendebex.aide.contacts.activity.ContactRadioActivity;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;
import com.zendebex.aide.util.CheckUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 请假申请：类别、开始/结束时间（滚轮选择）、审批人（单选联系人）、内容
 */
public class LeaveAddActivity extends BaseActivity {

	/**
	 * Form values are copied from the views at submit time, except approverId and approverName,
	 * which come only from onActivityResult.
	 */
	private String category, startTime, endTime, content, approverId, approverName;
	private boolean isSuccess = false;
	private String prompt;
	private TextView startText, endText;
	/**
	 * Same pattern that pickTime checks the row text against, so a time shown in a row parses back
	 * into the calendar.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_thing_leave_add);

		startText = (TextView) findViewById(R.id.startTime);
		endText = (TextView) findViewById(R.id.endTime);

		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.receiveName).setOnClickListener(this);
		findViewById(R.id.startLayout).setOnClickListener(this);
		findViewById(R.id.endLayout).setOnClickListener(this);

		// Case 0 shows the shared prompt. Case 1 reports the outcome stored by deal, so deal must
		// have finished before message 1 is handled.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(LeaveAddActivity.this);
					break;
				case 1:
					if (isSuccess) {
						ActivityHelper.showMsg(LeaveAddActivity.this, "提交成功！");
						finish();
					} else {
						ActivityHelper.showMsg(LeaveAddActivity.this, prompt);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("holiday.category", category);
		ParamsHelper.add("holiday.startTime", startTime);
		ParamsHelper.add("holiday.endTime", endTime);
		ParamsHelper.add("holiday.content", content);
		ParamsHelper.add("holiday.receiveUserIds", approverId);
		String result = httpTools.doPost("/holidayAndroid/add.action", ParamsHelper.gainParams());
		Log.i("-------------", "" + result);
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// A reply without head leaves isSuccess and prompt at their previous values, and prompt is
		// also kept when head has no msg.
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			isSuccess = head.get("success").getAsBoolean();
			if (head.has("msg")) {
				prompt = head.get("msg").getAsString();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			// 1请假 2休假
			category = ((RadioButton) findViewById(R.id.ring_button01)).isChecked() ? "1" : "2";
			startTime = startText.getText().toString();
			endTime = endText.getText().toString();
			content = ((TextView) findViewById(R.id.content)).getText().toString();
			// Checks run in the order approver, start, end, content, and only the first one that
			// fails is shown; the times only need to be non-empty.
			if (!CheckUtil.ifNotNull(approverId)) {
				ActivityHelper.showMsg(this, "请选择审批人!");
			} else if (startTime.length() <= 0) {
				ActivityHelper.showMsg(this, "请选择开始时间...");
			} else if (endTime.length() <= 0) {
				ActivityHelper.showMsg(this, "请选择结束时间...");
			} else if (content.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写请假事由...");
			} else {
				ThreadHelper.handleWithNetwork(this, handler, 1);
			}
			break;
		case R.id.receiveName:
			// onActivityResult matches request code 1 to take the chosen approver.
			startActivityForResult(new Intent(this, ContactRadioActivity.class), 1);
			break;
		case R.id.startLayout:
			pickTime(startText);
			break;
		case R.id.endLayout:
			pickTime(endText);
			break;
		default:
			break;
		}
	}

	/**
	 * 时间选择弹出框，确定后写入 target
	 */
	private void pickTime(final TextView target) {
		// Each call builds a new picker and stores it in wheelMain, which the OK listener reads,
		// so the listener always reads the latest picker.
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		String time = target.getText().toString();
		// If the row text isn't a full date-time, for example an empty row, the picker starts at
		// the current time; a parse failure also keeps the current time.
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based, for example 0 for January, and is passed on unchanged.
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Overwrites the row text with the wheel's time string; cancel leaves the
						// old text.
						target.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Any other request or result code is ignored, so backing out of the contact picker keeps the
	 * previous approver.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ContactRadioActivity answers 2 with the chosen person's "ids" and "name"
		if (requestCode == 1 && resultCode == 2) {
			// Sent as the receiveUserIds parameter on submit, and its presence is what the
			// approver check tests.
			approverId = data.getStringExtra("ids");
			approverName = data.getStringExtra("name");
			((TextView) findViewById(R.id.receiveName)).setText(approverName);
		}
	}
}
