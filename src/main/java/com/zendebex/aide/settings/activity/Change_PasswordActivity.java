/*
 * Reads the old password, the new one and its confirmation, checks them on the device, and then
 * has the server change the password. Submitting hands the handler and code 1 to
 * ThreadHelper.handleWithNetwork. deal, the overridden BaseActivity hook, posts the three values
 * with userId and stores head.success in isSuccess. Case 1 of the handler reads isSuccess and
 * either sends the user to LoginActivity or reports the failure; case 0 shows ActivityHelper's
 * prompt.
 */
package com.zendebex.aide.settings.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.zendebex.aide.main.activity.LoginActivity;

public class Change_PasswordActivity extends BaseActivity {

	private Handler handler;
	/**
	 * Stays false unless the response carries a head whose success is true, so a reply without
	 * head is reported as a failed change.
	 */
	private boolean isSuccess = false;
	/**
	 * These three are filled from the input fields on submit and sent as oldPwd, newPwd and rpwd
	 * in that order; each is empty until the first submit.
	 */
	private String password_queren = "";
	private String password_xinmima = "";
	private String password_querenxinmima = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_change_password);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// 按钮
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 is the one passed at the submit call; code 0 only shows the shared
				// prompt.
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(Change_PasswordActivity.this);
					break;
				case 1:
					if (isSuccess) {
						// A duration of 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(Change_PasswordActivity.this, "修改成功，请重新登录", 0).show();
						ActivityHelper.switchTo(Change_PasswordActivity.this, LoginActivity.class);
						// Finishing removes this screen from the back stack, so going back from
						// the login screen does not return to it.
						finish();
					} else {
						Toast.makeText(Change_PasswordActivity.this, "修改失败！你输入的原密码有误。",
								Toast.LENGTH_SHORT).show();
					}

					break;
				}
			}
		};

	}

	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		// userId is inherited from BaseActivity; the keys below are the form field names the
		// server action reads.
		ParamsHelper.add("userId", userId);
		ParamsHelper.add("oldPwd", password_queren);
		ParamsHelper.add("newPwd", password_xinmima);
		ParamsHelper.add("rpwd", password_querenxinmima);

		String result = httpTools.doPost("/userManageAndroid/modifyPWD.action",
				ParamsHelper.gainParams());
		Log.i("-------------", result + "");
		// 创建JSONobject
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		// getAsJsonObject throws if the reply is not a JSON object, for example an array or plain
		// text.
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		// 得到head对象
		if (jsonObject.has("head")) {
			JsonElement ele = jsonObject.get("head");
			JsonObject jsonObj = ele.getAsJsonObject();
			// 得到head中的success
			isSuccess = jsonObj.get("success").getAsBoolean();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			this.goMenu(v);
			break;
		case R.id.submit:
			password_queren = ((EditText) findViewById(R.id.password_queren)).getText().toString();
			password_xinmima = ((EditText) findViewById(R.id.password_xiugai)).getText().toString();
			password_querenxinmima = ((EditText) findViewById(R.id.password_xgqueren)).getText()
					.toString();
			// The checks run in order (old, new, confirmation, then match), and only the first
			// failing one shows a message. For example, old "a", new "b" and confirmation "c" pass
			// all three empty checks and end on the mismatch message. Old and new may be equal,
			// since only new and confirmation are compared.
			if (password_queren.length() <= 0) {
				Toast.makeText(Change_PasswordActivity.this, "请输入原密码！", Toast.LENGTH_SHORT)
						.show();

				break;
			} else if (password_xinmima.length() <= 0) {
				Toast.makeText(Change_PasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT)
						.show();

				break;
			} else if (password_querenxinmima.length() <= 0) {
				Toast.makeText(Change_PasswordActivity.this, "请输入确认密码！", Toast.LENGTH_SHORT)
						.show();

				break;
			} else if (password_xinmima.equals(password_querenxinmima)) {
				// The code 1 here selects case 1 in the handler.
				ThreadHelper.handleWithNetwork(this, handler, 1);
				break;

			} else {
				Toast.makeText(Change_PasswordActivity.this, "您两次输入的密码不一样，请重新输入！", Toast.LENGTH_SHORT)
						.show();

			}

			break;

		}

	};

}
