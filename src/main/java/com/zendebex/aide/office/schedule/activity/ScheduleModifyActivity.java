/*
 * Loads a user's current plan and lets the user submit new content for it. The type field chooses
 * what deal() does: "view" posts selectUserId and parses the plan, and "add" posts the plan id and
 * the entered text to the modify action. Handler code 1 shows the loaded plan and code 2 reports
 * the save. A successful save closes this screen and, through its static instance, the details
 * screen as well.
 */
package com.zendebex.aide.office.schedule.activity;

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
import com.zendebex.aide.office.schedule.model.Plan;

public class ScheduleModifyActivity extends BaseActivity {
	/**
	 * Shared by both steps: the load writes it, and a submit overwrites it with the save result
	 * that code 2 reads.
	 */
	private boolean isSuccess=false;
	private String id;
	private String contentStr;
	private TextView name;
	private TextView start_time;
	private TextView end_time;
	private TextView content;
	private Plan plan;
	/**
	 * "view" for the first load and "add" for a submit. It must be set before each ThreadHelper
	 * call, because deal() reads it on every run.
	 */
	private String type;
	/**
	 * Set only when code 1 shows a loaded plan, and sent as plan.id on submit.
	 */
	private String planId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_schedule_user_modify);
		
		id= getIntent().getStringExtra("id");
		
		name = (TextView) findViewById(R.id.name);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		content = (TextView) findViewById(R.id.content);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						ActivityHelper.showPrompt(ScheduleModifyActivity.this);
						break;
					case 1:
						if(isSuccess&&plan!=null){
							// Keeps the plan id for the later submit, because the intent only
							// carries the user id.
							planId=plan.getId();
							name.setText(plan.getUserName());
							start_time.setText(plan.getStartDate());
							end_time.setText(plan.getEndDate());
							content.setText(plan.getContent());
						}
						break;
					case 2:
						if(isSuccess){
							ActivityHelper.showMsg(ScheduleModifyActivity.this, "提交成功...");
							// This also closes the details screen, so returning does not show the
							// old plan, if that screen is still open.
							if (ScheduleDetailsActivity.instance != null) {
								ScheduleDetailsActivity.instance.finish();
							}
							ScheduleModifyActivity.this.finish();
						}else{
							ActivityHelper.showMsg(ScheduleModifyActivity.this, "提交失败...");
						}
						break;
				}
			}
		};
		type="view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		// The two branches are separate ifs, but type holds one value, so each run makes only one
		// request.
		if(("view").equals(type)){
			ParamsHelper.add("selectUserId", id);
			Log.i("-------------", ParamsHelper.gainParams()+"");
			String result = httpTools.doPost("/planAndroid/getDetailByUserId.action", ParamsHelper.gainParams());
			Log.i("-------------", result+"");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
			}
			if(isSuccess&&jsonObject.has("body")){
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				plan = gson.fromJson(ele, Plan.class);
			}
			}
		// Only the plan id and the new text are sent; the dates shown on screen are not part of
		// the request.
		if(("add").equals(type)){
			ParamsHelper.add("plan.id", planId);
			ParamsHelper.add("plan.content", contentStr);
			Log.i("-------------", ParamsHelper.gainParams()+"");
			String result = httpTools.doPost("/planAndroid/modify.action", ParamsHelper.gainParams());
			Log.i("-------------", result+"");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
			}
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.menu:
				goMenu(view);
				break;
			case R.id.btn_add:
				// Reads the content view at tap time, so whatever the user typed there is
				// submitted. An empty field stops here with a prompt.
				contentStr = ((TextView) findViewById(R.id.content)).getText().toString();
				if (contentStr.length() > 0) {
					type="add";
					ThreadHelper.handleWithNetwork(this, handler, 2);
				} else {
					ActivityHelper.showMsg(this, "请输入日程内容...");
				}
				break;
		}
	}
	

}
