/*
 * Lets the user type a delicacy proposal and submit it to the server. Pressing submit checks that
 * the text is not empty, then passes handler and code 1 to ThreadHelper.handleWithNetwork. deal
 * posts userId and the text and stores head.success in isSuccess. The handler's case 1 reads that
 * flag, shows a success or failure message, and finishes the activity only on success.
 */
package com.zendebex.aide.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

public class FoodProposalAddActivity extends BaseActivity{
	private TextView content;
	private DoubleClickExitHelper dHelper;
	/**
	 * deal writes this flag and the handler reads it. It starts false, so a response without a
	 * head counts as a failure.
	 */
	private boolean isSuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_food_proposal_add);
		content = (TextView)findViewById(R.id.content);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		dHelper = new DoubleClickExitHelper(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(FoodProposalAddActivity.this);
					break;
				case 1:
					// A false flag keeps the screen open with the text still in place, so the user
					// can press submit again.
					if(isSuccess){
						ActivityHelper.showMsg(FoodProposalAddActivity.this, "提交成功！");
						finish();
					}else{
						ActivityHelper.showMsg(FoodProposalAddActivity.this, "提交失败！");
					}
					break;
				default:
					break;
				}
			};
		};
		
	}
	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools=new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// entry.content is the key the add endpoint receives for the proposal text.
		ParamsHelper.add("entry.content", content.getText().toString());
		String result=httpTools.doPost("/delicacyAdviceAndroid/add.action", ParamsHelper.gainParams());
		Log.i("-------------",""+result);
		JsonParser jsonParser=new JsonParser();
		JsonElement jsonElement=jsonParser.parse(result);
		JsonObject jsonObject=jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head=jsonObject.get("head").getAsJsonObject();
			// head must contain a boolean success, or getAsBoolean fails. When there is no head,
			// isSuccess keeps its earlier value.
			isSuccess=head.get("success").getAsBoolean();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.submit:
			// Only an empty field is rejected; text made only of spaces has a length above zero
			// and is sent.
			if(content.getText().length()<=0){
				ActivityHelper.showMsg(this, "建议内容不能为空！");
			}else{
				ThreadHelper.handleWithNetwork(FoodProposalAddActivity.this, handler, 1);
			}
			
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly; the decision is left to the
		// DoubleClickExitHelper built with this activity in onCreate.
		dHelper.doubleClickFinish();
	}
	
}
