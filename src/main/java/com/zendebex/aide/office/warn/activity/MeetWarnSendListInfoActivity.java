/*
 * Shows one sent meeting reminder and lets the user delete it. onCreate takes the Remind passed as
 * the "list" extra and starts a network call with code 1. deal sends the request chosen by the
 * type field: "view" reloads the reminder, and any other value removes it. The Handler reacts by
 * message code: 1 fills the text views, 3 reports the deletion and closes on success, and 0 shows
 * a shared prompt. The code sets type before each ThreadHelper call because deal picks its
 * endpoint from it.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.zendebex.aide.office.warn.model.Remind;

/**
 * 已发送会议提醒 详情
 */
public class MeetWarnSendListInfoActivity extends BaseActivity {
	private Handler handler;
	private String type;
	/**
	 * Set from the response head's success flag in deal and read only by handler case 3 to choose
	 * the delete message.
	 */
	private boolean isSuccess = false;
	/**
	 * Starts as the Remind from the intent. A "view" response with a body replaces it, and its id
	 * is used by both requests.
	 */
	private Remind remind = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_meet_send_info);
		remind = (Remind) getIntent().getSerializableExtra("list");
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(MeetWarnSendListInfoActivity.this);
					break;
				// Does not check isSuccess. The views show the freshly decoded Remind, or the one
				// from the intent if deal did not replace it.
				case 1:
					((TextView) findViewById(R.id.title)).setText(remind.getTitle());
					((TextView) findViewById(R.id.time)).setText(remind.getExecuteTime());
					((TextView) findViewById(R.id.address)).setText(remind.getPlace());
					((TextView) findViewById(R.id.warnTime)).setText(remind.getRemindTime());
					((TextView) findViewById(R.id.content)).setText(remind.getContent());
					((TextView) findViewById(R.id.name)).setText(remind.getCreateTime());
					break;
				case 3:
					if (isSuccess) {
						ActivityHelper.showMsg(MeetWarnSendListInfoActivity.this, "删除成功！");
						finish();
					} else {
						ActivityHelper.showMsg(MeetWarnSendListInfoActivity.this, "删除失败！");
					}
					break;
				}
			}
		};
		// Makes deal send the getById request. The delete dialog later switches this to "delete".
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String result;
		// Both endpoints get the same userId parameter. Viewing sends the reminder id as entry.id,
		// and removing sends it as ids.
		if ("view".equals(type)) {
			ParamsHelper.add("entry.id", remind.getId());
			result = httpTools.doPost("/remindAndroid/getById.action", ParamsHelper.gainParams());
		} else {
			ParamsHelper.add("ids", remind.getId());
			result = httpTools.doPost("/remindAndroid/remove.action", ParamsHelper.gainParams());
		}
		// Both responses are read the same way: head.success becomes isSuccess, and only a view
		// response's body is decoded into a new Remind.
		JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
		isSuccess = jsonObject.getAsJsonObject("head").get("success").getAsBoolean();
		if ("view".equals(type) && jsonObject.has("body")) {
			remind = new Gson().fromJson(jsonObject.get("body"), Remind.class);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_delete) {
			CustomDialog.Builder builderDelete = new CustomDialog.Builder(this);
			builderDelete.setTitle("温馨提示");
			builderDelete.setMessage("您确定要删除该提醒？");
			builderDelete.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Switches deal to the remove request before starting it with code 3, so the
					// handler reports the result through its delete branch.
					type = "delete";
					ThreadHelper.handleWithNetwork(MeetWarnSendListInfoActivity.this, handler, 3);
				}
			});
			builderDelete.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builderDelete.create().show();
		}
	}
}
