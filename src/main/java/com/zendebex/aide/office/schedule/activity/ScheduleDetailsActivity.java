/*
 * Shows one user's plan, read from the PlanGroupUser passed in the "list" extra, and offers a
 * pop-up menu to edit it or fill in the next plan. onCreate takes the user id, then ThreadHelper
 * runs deal(). deal() posts the id as selectUserId, sets isSuccess from the response head, and
 * parses the body into plan only on success. Handler code 1 then fills the four text views. The
 * static instance lets ScheduleModifyActivity close this screen after a save.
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
import com.zendebex.aide.office.schedule.model.PlanGroupUser;

import java.util.HashMap;
import java.util.Map;

public class ScheduleDetailsActivity extends BaseActivity {
	/**
	 * Most recently created details screen. It is cleared in onDestroy only if it still points to
	 * this object, so destroying an older screen does not drop a newer screen's reference.
	 */
	public static ScheduleDetailsActivity instance = null;
	private boolean isSuccess = false;
	private TextView name;
	private TextView start_time;
	private TextView end_time;
	private TextView content;
	private Plan plan;
	private String id;
	private PlanGroupUser user=null;
	SchedulePopupWindow menuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_schedule_user_details);
		instance = this;
		
		// The extra must hold a PlanGroupUser. Its user id keys the request here and both
		// follow-up screens.
		user = (PlanGroupUser) getIntent().getSerializableExtra("list");
		id=user.getUserId();

		name = (TextView) findViewById(R.id.name);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		content = (TextView) findViewById(R.id.content);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						ActivityHelper.showPrompt(ScheduleDetailsActivity.this);
						break;
					case 1:
						// The text views are filled only when the head said success and a body was
						// parsed; otherwise they keep their layout text.
						if(isSuccess&&plan!=null){
							name.setText(plan.getUserName());
							start_time.setText(plan.getStartDate());
							end_time.setText(plan.getEndDate());
							content.setText(plan.getContent());
						}
						break;
				}
			}
		};
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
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
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.menu:
				goMenu(view);
				break;
			case R.id.more:
				// A new pop-up is built on each tap and shown 15 pixels above the default
				// drop-down position.
				menuWindow = new SchedulePopupWindow(this, itemsOnClick);
				menuWindow.showAsDropDown(view, 0, -15);
				break;
		}
	}
	//为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pop-up is closed before switching, so it is not left showing over this screen.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_modify:
					Map<String, Object> map = new HashMap<String, Object>();
					// Both targets get the selected user's id under "id", not a plan id, and each
					// loads the plan itself.
					map.put("id", id);
					ActivityHelper.switchTo(ScheduleDetailsActivity.this, ScheduleModifyActivity.class, map);
					break;
				case R.id.btn_next:
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", id);
					ActivityHelper.switchTo(ScheduleDetailsActivity.this, ScheduleNextActivity.class, map1);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
