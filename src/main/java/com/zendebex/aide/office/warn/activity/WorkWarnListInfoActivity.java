/*
 * Shows one received reminder and lets the user delete it. It starts from the RemindReceive passed
 * by WorkWarnListActivity, then deal fetches the record again by id and replaces remindReceive
 * when the response has a body. The handler's case 1 fills the title, content and sender views
 * from it. The delete button asks for confirmation, switches type to "shanchu" and sends the same
 * id to the remove action. On success the screen closes, and the list screen reloads because it
 * opened this one with request code 1.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.zendebex.aide.office.warn.model.RemindReceive;

public class WorkWarnListInfoActivity extends BaseActivity
{
	private boolean isSuccess = false;
	/**
	 * Id of the reminder receipt, used both to fetch it and to delete it.
	 */
	private String nid;
	/**
	 * Picks which request deal sends: "view" loads the details, "shanchu" deletes.
	 */
	private String type;
	private RemindReceive remindReceive = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.office_warn_work_received_info);
		Intent intent = getIntent();
		// The extra key "list" matches what WorkWarnListActivity.onItemClick puts in its map.
		remindReceive = (RemindReceive) intent.getSerializableExtra("list");
		nid = remindReceive.getId();
		
		layout_all = (LinearLayout) findViewById(R.id.main);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.shanchu).setOnClickListener(this);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(WorkWarnListInfoActivity.this);
					break;
				case 1:
					// remindReceive is either the server copy set in deal or, if the response had
					// no body, the one from the intent.
					Remind remind = remindReceive.getRemind();
					((TextView) findViewById(R.id.title)).setText(remind.getTitle());
					((TextView) findViewById(R.id.content)).setText(remind.getContent());
					((TextView) findViewById(R.id.name)).setText(remind.getCreateUserName()+"   "+remind.getCreateTime());
					break;
				case 2:
					// Here isSuccess comes from the remove request, since type was set to
					// "shanchu" just before it was sent.
					if(isSuccess){
						ActivityHelper.showMsg(WorkWarnListInfoActivity.this, "删除成功！");
						finish();
					}else
						ActivityHelper.showMsg(WorkWarnListInfoActivity.this, "删除失败！");	
				default:
					break;
				}
			}
		};
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(WorkWarnListInfoActivity.this);
		String result;
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if ("view".equals(type)) {
			ParamsHelper.add("id", nid);
			result = httpTools.doPost("/remindAndroid/receive/get.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result+">>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// For the view request, isSuccess is only recorded; the handler's case 1 shows the
				// data whatever its value.
				isSuccess = head.get("success").getAsBoolean();
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				
				Gson gson = new GsonBuilder().create();
				remindReceive = gson.fromJson(ele, RemindReceive.class);
			}
		}
		if ("shanchu".equals(type)) {
			// The single id is sent under the key "ids".
			ParamsHelper.add("ids", nid);
			result = httpTools.doPost("/remindAndroid/receive/remove.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result+">>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.shanchu:
			CustomDialog.Builder builderDelete = new CustomDialog.Builder(this);
			builderDelete.setTitle("温馨提示");
			builderDelete.setMessage("您确定要删除该提醒？");
			builderDelete.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					type = "shanchu";
					// Code 2 routes the delete result to the handler's case 2.
					ThreadHelper.handleWithNetwork(WorkWarnListInfoActivity.this, handler, 2);
				}
			});
			builderDelete.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builderDelete.create().show();
			break;
		}
		
	}
	
	private Handler handler;
}
