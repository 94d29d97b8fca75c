/*
 * Screen for composing a meeting reminder and sending it to chosen contacts. The user picks
 * receivers in ContactsChoiceActivity, whose result fills idStr and nameStr, picks a remind time
 * in a wheel dialog, then taps add; onClick checks the fields and calls ThreadHelper with message
 * code 1. deal() posts the reminder and stores the server's success flag in isSuccess, which the
 * handler reads for message 1 to either finish with a success note or show a failure note.
 */
package com.zendebex.aide.office.warn.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.DoubleClickExitHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsChoiceActivity;
import com.zendebex.aide.contacts.model.ChoiceUser;
import com.zendebex.aide.time.widget.JudgeDate;
import com.zendebex.aide.time.widget.ScreenInfo;
import com.zendebex.aide.time.widget.WheelMain;
import com.zendebex.aide.util.CheckUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 添加会议提醒
 * 
 */
public class MeetWarnAddActivity extends BaseActivity {
	private DoubleClickExitHelper dHelper;
	private Handler handler;
	/**
	 * Form values are copied here by onClick and by the receiver result, then read by deal();
	 * idStr and nameStr stay null until contacts are chosen.
	 */
	private String title, executeTime, remindTime, place, content, idStr, nameStr;
	/**
	 * Set only by deal() from the response head; it keeps its previous value, false at start, when
	 * the response has no head.
	 */
	private boolean isSuccess = false;
	private Set<ChoiceUser> receivers;
	private TextView warnText;
	/**
	 * Same pattern that warnTime checks with JudgeDate, so only text passing that check is parsed
	 * with it.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_meet_add);
		dHelper = new DoubleClickExitHelper(this);

		warnText = (TextView) findViewById(R.id.warnTime);

		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.receiveName).setOnClickListener(this);
		findViewById(R.id.warnLayout).setOnClickListener(this);

		// Code 0 shows the helper's prompt; code 1 reports the send result from isSuccess.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetWarnAddActivity.this);
					break;
				case 1:
					if (isSuccess) {
						ActivityHelper.showMsg(MeetWarnAddActivity.this, "发送成功！");
						finish();
					} else {
						ActivityHelper.showMsg(MeetWarnAddActivity.this, "发送失败！");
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
		// Category 1 is the same value the reminder list screen sends when it fetches.
		ParamsHelper.add("remind.category", 1);
		ParamsHelper.add("remind.title", title);
		ParamsHelper.add("remind.content", content);
		ParamsHelper.add("remind.executeTime", executeTime);
		ParamsHelper.add("remind.remindTime", remindTime);
		ParamsHelper.add("remind.place", place);
		// Receiver ids go as one comma-separated string built in onActivityResult, with the
		// current user left out.
		ParamsHelper.add("remind.receiveUserIds", idStr);
		String result = httpTools.doPost("/remindAndroid/add.action", ParamsHelper.gainParams());
		Log.i("-------------", "" + result);
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// The response must be a JSON object; one like {"head":{"success":true}} sets isSuccess to
		// true.
		if (jsonObject.has("head")) {
			isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			title = ((TextView) findViewById(R.id.title)).getText().toString();
			executeTime = ((TextView) findViewById(R.id.time)).getText().toString();
			remindTime = warnText.getText().toString();
			place = ((TextView) findViewById(R.id.address)).getText().toString();
			content = ((TextView) findViewById(R.id.content)).getText().toString();
			// Checks run in this order and stop at the first failure: receivers, then title,
			// meeting time, remind time, place and content; only empty text fails, so whitespace
			// alone passes.
			if (!CheckUtil.ifNotNull(nameStr)) {
				ActivityHelper.showMsg(this, "请选择接收人!");
			} else if (title.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写会议标题...");
			} else if (executeTime.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写会议时间...");
			} else if (remindTime.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写提醒时间...");
			} else if (place.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写会议地址...");
			} else if (content.length() <= 0) {
				ActivityHelper.showMsg(this, "请填写会议内容...");
			} else {
				ThreadHelper.handleWithNetwork(this, handler, 1);
			}
			break;
		case R.id.receiveName:
			Intent intent = new Intent(this, ContactsChoiceActivity.class);
			// The current receiver set goes to the chooser as extra "value" and comes back under
			// the same key; it is null before the first choice.
			intent.putExtra("value", (Serializable) receivers);
			startActivityForResult(intent, 1);
			break;
		case R.id.warnLayout:
			warnTime();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建时间选择弹出框
	 */
	private void warnTime() {
		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		// The picker opens on the time already in warnText when that text matches the full
		// pattern, otherwise on the current time.
		Calendar calendar = Calendar.getInstance();
		String time = warnText.getText().toString();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so January reaches the picker as 0.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);

		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button writes the picked time back; cancelling leaves
						// warnText as it was.
						warnText.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only request 1 with result code 2 is handled; other results leave receivers, idStr
			// and nameStr unchanged.
			if (resultCode == 2) {
				receivers = (Set) data.getExtras().get("value");
				boolean isSelectAll = data.getBooleanExtra("success", false);
				List<String> ids = new ArrayList<String>();
				List<String> names = new ArrayList<String>();
				// The current user is dropped from both lists, e.g. choices with ids 7, userId and
				// 9 give idStr "7,9".
				for (Iterator it = receivers.iterator(); it.hasNext();) {
					ChoiceUser contacts = (ChoiceUser) it.next();
					if (!contacts.getId().equals(userId)) {
						ids.add(contacts.getId());
						names.add(contacts.getName());
					}
				}
				// With select-all set the label reads 所有人, but idStr still lists every chosen id
				// except the user's own.
				if (isSelectAll) {
					nameStr = "所有人";
				} else {
					nameStr = StringUtils.join(names.toArray(), ",");
				}

				idStr = StringUtils.join(ids.toArray(), ",");
				((TextView) findViewById(R.id.receiveName)).setText(nameStr);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses go to the helper made in onCreate; super is not called, so the default
		// finish does not run here.
		dHelper.doubleClickFinish();
	}
}
