/*
 * Shows a list of Food entries fetched from the server's delicacy list endpoint, and its add
 * button opens the proposal list. onCreate resets paging and the list, then passes this activity,
 * its handler and code 1 to ThreadHelper.handleWithNetworkList. deal posts the request and
 * replaces list with the parsed body. The handler's case 1 then binds whatever list holds to a new
 * FoodEatListAdapter.
 */
package com.zendebex.aide.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.settings.adapter.FoodEatListAdapter;
import com.zendebex.aide.settings.model.Food;

import java.util.ArrayList;
import java.util.List;

public class FoodEatListActivity extends BaseListActivity {
	FoodEatListAdapter adapter;
	private List<Food> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_food_eat_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		getListView().setOnScrollListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 0 is not sent from this class; when it arrives, the handler shows
				// ActivityHelper's prompt.
				case 0:
					ActivityHelper.showPrompt(FoodEatListActivity.this);
					break;
				case 1:
					// The adapter is built from the list field as it stands when the message
					// arrives, so it reflects the list that deal assigned.
					adapter = new FoodEatListAdapter(FoodEatListActivity.this,list);
					getListView().setAdapter(adapter);
					break;
				default:
					break;
				}
			};
		};
		selectPage=1;
		// list is set before the request starts, so case 1 gets an empty list rather than null
		// when deal finds no body.
		list =new ArrayList<Food>();
		ThreadHelper.handleWithNetworkList(FoodEatListActivity.this, handler,1);
	}
	@Override
	public void deal() throws NetException {
		HttpTools httpTools=new HttpTools(this);
        ParamsHelper.init();
        // No parameters are added after ParamsHelper.init, so selectPage is not sent and the whole
        // list comes back in one response.
        String result = httpTools.doPost("/delicacyAndroid/list.action", ParamsHelper.gainParams());
        Log.i("====数据=====",result+">>>>>>");
        JsonParser jsonParser=new JsonParser();
        JsonElement jsonElement=jsonParser.parse(result);
        JsonObject jsonObject=jsonElement.getAsJsonObject();
        if (jsonObject.has("body")) {
        	JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// body must be a JSON array of Food objects; the parsed list replaces the field
			// instead of filling the old one.
			list = gson.fromJson(ele, new TypeToken<List<Food>>() {}.getType()); 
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
			// Request code 1 is passed, but this class defines no onActivityResult, so returning
			// here does not reload the list by itself.
			ActivityHelper.switchForResult(
					this,FoodProposalListActivity.class,1, null);
			break;
		}
	}
}
