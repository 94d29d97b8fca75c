/*
 * Shows one received leave or vacation request and lets the current user approve or reject it.
 * onCreate takes the HolidayReceive passed under the "list" extra, sets type to "view" and hands
 * the handler to ThreadHelper with code 1. deal then fetches the full record, and the handler
 * fills the screen. A button press sets readFlag, sets type to "approval" and repeats the cycle
 * with code 2. The fields type, readFlag, out, isSuccess and prompt carry state between the click,
 * deal and the handler, so type must be set before each ThreadHelper call.
 */
package com.zendebex.aide.office.thing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.zendebex.aide.office.thing.model.Holiday;
import com.zendebex.aide.office.thing.model.HolidayReceive;
import com.zendebex.aide.office.thing.model.HolidayReply;
import com.zendebex.aide.util.CheckUtil;

/**审批界面*/
public class LeaveReceivedListInfoActivity extends BaseActivity {

	/**
	 * Selects the branch of deal: "view" loads the record and "approval" submits a reply.
	 */
	private String type;
	/**
	 * Id of the received entry, sent as "id" when loading.
	 */
	private String id;
	private String category;
	/**
	 * Holiday id taken from the entry and sent as holidayReply.holidayId with the approval.
	 */
	private String filingId;
	private String prompt;
	private String isReplied;
	private boolean isSuccess = false;
	/**
	 * 1 for agree and 0 for disagree, sent as holidayReply.isAgree.
	 */
	private int readFlag;
	private TextView opinion;
	/**
	 * Starts as the entry from the intent and is replaced by the parsed response body whenever
	 * deal finds one.
	 */
	private HolidayReceive out = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.office_thing_received_list_info);
		
		out = (HolidayReceive) getIntent()
				.getSerializableExtra("list");
		id = out.getId();
		filingId=out.getHolidayId();
		Holiday holiday = out.getHoliday();
		category = holiday.getCategory();
		String titleText = "";
		// Category "1" gives the leave title and "2" the vacation title; any other value leaves
		// the title empty.
		if ("1".equals(category)) {
			titleText = "请假申请";
		}
		if ("2".equals(category)) {
			titleText = "休假申请";
		}
		((TextView) findViewById(R.id.title)).setText(titleText);

		opinion = (TextView) findViewById(R.id.opinion);

		findViewById(R.id.agree_btn).setOnClickListener(this);
		findViewById(R.id.disagree_btn).setOnClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 0 is not sent from this class; it only shows ActivityHelper's prompt.
				case 0:
					ActivityHelper.showPrompt(LeaveReceivedListInfoActivity.this);
					break;
				case 1:
					// When the load failed, nothing is filled in and no message is shown.
					if (isSuccess) {
						isReplied = out.getIsReplied();
						Holiday holiday = out.getHoliday();
						HolidayReply reply = out.getReply();
						String startTime = holiday.getStartTime();
						String endTime = holiday.getEndTime();
						((TextView) findViewById(R.id.start_time))
								.setText(startTime);
						((TextView) findViewById(R.id.end_time))
								.setText(endTime);
						((TextView) findViewById(R.id.name_text))
								.setText(holiday.getUserName());
						((TextView) findViewById(R.id.content))
								.setText(holiday.getContent());
						((TextView) findViewById(R.id.tiem_text))
								.setText(holiday.getCreateTime());
						// An answered request shows the reply block and hides the opinion field
						// and the buttons. "0" does the reverse, and any other value leaves the
						// layout unchanged.
						if ("1".equals(isReplied)) {
							((LinearLayout) findViewById(R.id.replyLayout))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.opinionLayout))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.agree_but_layout))
									.setVisibility(View.GONE);
							// The reply may be absent even when isReplied is "1"; the reply block
							// is then visible but its texts are not set.
							if (reply != null) {
								String isAgree = reply.getIsAgree();
								String isAgreeStr = "";
								if ("1".equals(isAgree)) {
									isAgreeStr = "同意";
								}
								// a rejection is submitted with isAgree 0
								if ("0".equals(isAgree)) {
									isAgreeStr = "不同意";
								}
								((TextView) findViewById(R.id.replyAgree))
										.setText("批复状态：" + isAgreeStr);
								((TextView) findViewById(R.id.replyTime))
										.setText("批复时间："
												+ reply.getReplyTime());
								((TextView) findViewById(R.id.replyContent))
										.setText("批复内容：" + reply.getContent());
							}
						}
						if ("0".equals(isReplied)) {
							((LinearLayout) findViewById(R.id.replyLayout))
									.setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.opinionLayout))
									.setVisibility(View.VISIBLE);
							((LinearLayout) findViewById(R.id.agree_but_layout))
									.setVisibility(View.VISIBLE);
						}
					}
					break;

				case 2:
					// On success a toast is shown and the activity closes. On failure the server's
					// msg is shown and the screen stays open, so the user can submit again.
					if (isSuccess) {
						ActivityHelper.showMsg(LeaveReceivedListInfoActivity.this, "提交成功！");
						finish();
					} else {
						ActivityHelper.showMsg(LeaveReceivedListInfoActivity.this,
								prompt);
					}
					break;
				}
			}
		};
		// type must be "view" before the call so that deal takes the loading branch.
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		// ParamsHelper is used through static calls, so init comes before the adds of each
		// request.
		ParamsHelper.init();
		if ("view".equals(type)) {
			ParamsHelper.add("userId", userId);
			ParamsHelper.add("id", id);
			String result = httpTools.doPost(
					"/holidayAndroid/receive/get.action", ParamsHelper.gainParams());
			Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a head, isSuccess keeps its earlier value, which is false on the first load.
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}
			// Without a body, out keeps the entry from the intent, and the handler displays that
			// entry.
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				out = gson.fromJson(ele, HolidayReceive.class);
			}
		}
		
		if ("approval".equals(type)) {
			ParamsHelper.add("userId", userId);
			ParamsHelper.add("holidayReply.holidayId", filingId);
			// Example: pressing agree sends isAgree 1 with whatever opinion text was typed, even
			// if none was.
			ParamsHelper.add("holidayReply.isAgree", readFlag);
			ParamsHelper.add("holidayReply.content", opinion.getText().toString());
			String result = httpTools.doPost(
					"/holidayAndroid/reply/add.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<", result + ">>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Agree submits at once, with no opinion required.
		case R.id.agree_btn:
			readFlag = 1;
			type = "approval";
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;
		case R.id.disagree_btn:
			readFlag = 0;
			// Disagree needs an opinion that CheckUtil.ifNotNull accepts. Otherwise a prompt is
			// shown and nothing is sent, although readFlag is already 0.
			if (!CheckUtil.ifNotNull(opinion.getText().toString())) {
				ActivityHelper.showMsg(this, "请输入审批意见！");
				break;
			}
			type = "approval";
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;
		}
	}

}
