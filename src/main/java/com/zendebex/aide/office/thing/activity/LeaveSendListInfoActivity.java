/*
 * Shows the details of one leave or vacation request the user sent, together with any reply to it.
 * onCreate reads the Holiday passed under "list", keeps its id and category, sets type to "view"
 * and hands the handler to ThreadHelper with code 1. deal posts the id as searchParam.holidayId
 * and stores the response's success flag, message and parsed body. The handler then displays that
 * body or, on failure, shows the server message.
 */
package com.zendebex.aide.office.thing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

public class LeaveSendListInfoActivity extends BaseActivity {

	private String type;
	/**
	 * Id of the request from the intent, and the only key sent when loading besides userId.
	 */
	private String filingId;
	private String category;
	private String prompt;
	private boolean isSuccess = false;
	/**
	 * Read only in onCreate; the handler displays the Holiday inside the server's response
	 * instead.
	 */
	private Holiday holiday = null;

	private HolidayReceive out = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.office_thing_send_list_info);

		holiday= (Holiday) getIntent()
				.getSerializableExtra("list");
		filingId = holiday.getId();
		category = holiday.getCategory();
		String titleText = "";
		// Same mapping as on the receiving screen: "1" is leave, "2" is vacation, and other values
		// give an empty title.
		if ("1".equals(category)) {
			titleText = "请假申请";
		}
		if ("2".equals(category)) {
			titleText = "休假申请";
		}
		((TextView) findViewById(R.id.title)).setText(titleText);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(LeaveSendListInfoActivity.this);
					break;
				case 1:
					// Unlike the receiving screen, there is no isReplied check; the reply block is
					// filled whenever the response has a reply.
					if (isSuccess) {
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

							// Without a reply, the reply texts keep their layout defaults.
							if (reply != null) {
								String isAgree = reply.getIsAgree();
								String isAgreeStr = "";
								if ("1".equals(isAgree)) {
									isAgreeStr = "同意";
								}
								// An isAgree other than "1" or "0" shows an empty status.
								if ("0".equals(isAgree)) {
									isAgreeStr = "不同意";
								}

								((TextView) findViewById(R.id.replyName))
								.setText("批复人：" + reply.getReplyUserName());
								((TextView) findViewById(R.id.replyAgree))
										.setText("批复状态：" + isAgreeStr);
								((TextView) findViewById(R.id.replyTime))
										.setText("批复时间："
												+ reply.getReplyTime());
								((TextView) findViewById(R.id.replyContent))
										.setText("批复内容：" + reply.getContent());
							}
					} else {
						ActivityHelper.showMsg(LeaveSendListInfoActivity.this,
								prompt);

					}
					break;
				}
			}
		};
		// deal has only the "view" branch, so type must hold it before the call.
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		if ("view".equals(type)) {
			ParamsHelper.add("userId", userId);
			ParamsHelper.add("searchParam.holidayId", filingId);
			Log.i(">>>>>>>>>>>", ParamsHelper.gainParams() + "<<<<<<<<<<<<<");
			String result = httpTools.doPost(
					"/holidayAndroid/viewReceive.action",
					ParamsHelper.gainParams());
			Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a head, isSuccess stays false and the handler takes its failure path.
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}
			// The parsed body is kept in out for the handler; out stays null when there is no
			// body.
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				out = gson.fromJson(ele, HolidayReceive.class);
			}
		}
	}

}
