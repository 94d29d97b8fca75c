/*
 * Shows one sent work reminder and lets the user open its acceptance list or delete it. It starts
 * from the Remind passed under "list", refreshes it from the server by id, then fills the title,
 * content and creation-time views. The more button opens a popup. One action there opens
 * WarnAcceptanceListActivity with the reminder id, and the other deletes the reminder after a
 * confirmation dialog. type picks the request deal sends, and a successful delete closes the
 * screen.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.DialogInterface;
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
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.office.warn.model.Remind;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作提醒详情
 */
public class WorkWarnSendListInfoActivity extends BaseActivity {
	private Handler handler;
	/**
	 * "view" fetches the reminder and "shanchu" deletes it. It is set before each dispatch.
	 */
	private String type;
	/**
	 * Id taken once from the passed reminder and used by every request and by the acceptance list.
	 */
	private String warnId;
	/**
	 * Set from the head of both the fetch and the delete reply. Case 2 reads it after a delete.
	 */
	private boolean isSuccess = false;
	/**
	 * Replaced on each click of the more button. itemsOnClick dismisses whichever one is current.
	 */
	WarnPopupWindow menuWindow;
	private Remind remind = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_work_send_info);
		// The extra must hold a Remind, since its id is read at once.
		remind = (Remind) getIntent().getSerializableExtra("list");
		warnId = remind.getId(); 
		layout_all = (LinearLayout) findViewById(R.id.main);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(WorkWarnSendListInfoActivity.this);
					break;
				// Fills the views from remind, which deal has replaced with the server's copy when
				// the reply had a body. The name view receives the creation time.
				case 1:
					((TextView) findViewById(R.id.title)).setText( remind.getTitle());
					((TextView) findViewById(R.id.content)).setText( remind.getContent());		
					((TextView) findViewById(R.id.name)).setText( remind.getCreateTime());		
					break;
				case 2:
					// On success the screen closes. The list screen that opened it with request
					// code 1 then reloads.
					if (isSuccess) {
						ActivityHelper.showMsg(
								WorkWarnSendListInfoActivity.this, "删除成功！");
						finish();
					} else {
						ActivityHelper.showMsg(
								WorkWarnSendListInfoActivity.this, "删除失败！");
					}
					break;
				}
			}
		};
		// The first request fetches the reminder by id and is answered by case 1.
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// The reminder is looked up by entry.id. The head's success goes into isSuccess, which
		// case 1 does not read.
		if ("view".equals(type)) {
			ParamsHelper.add("entry.id", warnId);
			String result = httpTools.doPost("/remindAndroid/getById.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
			
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();  
			
			JsonObject jsonObj;
			if(jsonObject.has("head")){
				jsonObj = jsonObject.get("head").getAsJsonObject();
				this.isSuccess = jsonObj.get("success").getAsBoolean();
			}
			
			// Without a body, the Remind passed in stays in place and is what case 1 shows.
			if(jsonObject.has("body")){
				JsonElement ele = jsonObject.get("body");  
				Gson gson = new GsonBuilder().create();
				remind=(gson.fromJson(ele, Remind.class) );
			}
			
		}
		// Delete request: the single id goes under "ids", and the head's success decides the
		// message in case 2.
		if ("shanchu".equals(type)) {
			ParamsHelper.add("ids", warnId);
			String result = httpTools.doPost("/remindAndroid/remove.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
			
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();  
			
			JsonObject jsonObj;
			// A reply with no head leaves isSuccess as the fetch set it, and case 2 reports that
			// value.
			if(jsonObject.has("head")){
				jsonObj = jsonObject.get("head").getAsJsonObject();
				this.isSuccess = jsonObj.get("success").getAsBoolean();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.more:
			menuWindow = new WarnPopupWindow(this, itemsOnClick);
			// The popup drops down from the more button, shifted up by 15 pixels.
			menuWindow.showAsDropDown(v, 0, -15);
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The popup closes before either action runs.
			menuWindow.dismiss();

			switch (v.getId()) {
			case R.id.btn_count:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("warnId", warnId);
				ActivityHelper.switchTo(WorkWarnSendListInfoActivity.this, 
						WarnAcceptanceListActivity.class, map);
				break;
			case R.id.btn_delete:
				CustomDialog.Builder builderDelete = new CustomDialog.Builder(
						WorkWarnSendListInfoActivity.this);
				builderDelete.setTitle("温馨提示");
				builderDelete.setMessage("您确定要删除该提醒？");
				builderDelete.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// type must change before the dispatch so that deal takes the
								// delete branch. Code 2 sends the result to handler case 2.
								type = "shanchu";
								ThreadHelper.handleWithNetwork(
										WorkWarnSendListInfoActivity.this,
										handler, 2);
							}
						});
				builderDelete.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builderDelete.create().show();
				break;
			}
		}
	};
	
}
