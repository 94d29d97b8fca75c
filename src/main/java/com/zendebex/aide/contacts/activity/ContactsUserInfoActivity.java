/*
 * Shows one user's contact details and offers dial, SMS and chat actions for them. onCreate looks
 * up a chat user name for the "userId" extra in the local friends database, wires the click
 * listeners, builds a Handler and passes it to ThreadHelper.handleWithNetwork. deal() posts that
 * userId to the user-info endpoint and stores the success flag and the parsed Contacts in fields.
 * The handler's message 1 copies those fields into the string fields and the TextViews, and
 * onClick reads the same strings, so the actions only have numbers once that message has been
 * handled.
 */
package com.zendebex.aide.contacts.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chatui.ui.ChatActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.model.Contacts;
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.main.model.Friends;

public class ContactsUserInfoActivity extends BaseActivity {
	/**
	 * Taken from the matching Friends row; it stays null when no row matches, and it is what the
	 * conversation action passes to ChatActivity.
	 */
	private String toChatUsername;
	private String userID;
	private DbUtils dbUtils;
	/**
	 * Written by deal() from head.success; it stays false when the response has no head, and then
	 * message 1 leaves the views unchanged.
	 */
	private boolean isSuccess = false;
	private Contacts contacts;
	/**
	 * Filled only from contacts when message 1 arrives; until then they are null, and the dial and
	 * SMS actions read them as they stand.
	 */
	private String name, mobile, officePhone, department, address, opType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_user_info);
		// getExtras() is dereferenced directly, so the starting intent must carry extras, with
		// "userId" among them.
		userID = getIntent().getExtras().getString("userId");
		dbUtils = DbUtils.create(getApplicationContext(), "friends.db");
		Friends friends = new Friends();

		try {
			// findFirst returns null when no row matches, which the check below handles; on
			// DbException the empty Friends created above is kept instead.
			friends = dbUtils.findFirst(Selector.from(Friends.class).where(
					"userId", "=", userID));
		} catch (DbException e) {
			e.printStackTrace();
		}

		if (friends != null) {
			toChatUsername = friends.getUserName();
		}
		// phoneLayout and mobileLayout both act on mobile, while telLayout and officePhoneLayout
		// both act on officePhone.
		findViewById(R.id.phoneLayout).setOnClickListener(this);
		findViewById(R.id.smsLayout).setOnClickListener(this);
		findViewById(R.id.telLayout).setOnClickListener(this);
		findViewById(R.id.conversationLayout).setOnClickListener(this);
		findViewById(R.id.officePhoneLayout).setOnClickListener(this);
		findViewById(R.id.mobileLayout).setOnClickListener(this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ContactsUserInfoActivity.this);
					break;
				case 1:
					// isSuccess and contacts are set only in deal(), so this branch depends on
					// deal() having finished before message 1 is handled.
					if (isSuccess) {
						if (contacts != null) {
							name = contacts.getName();
							mobile = contacts.getMobile();
							officePhone = contacts.getOfficePhone();
							department = contacts.getDepartmentName();
							address = contacts.getAddress();
							opType = contacts.getOperatorType();
						}
						((TextView) findViewById(R.id.name)).setText("" + name);
						((TextView) findViewById(R.id.mobile))
								.setText("" + mobile);
						((TextView) findViewById(R.id.departmentName))
								.setText("" + department);
						((TextView) findViewById(R.id.officePhone))
								.setText("" + officePhone);
						String room;
						// An operator type of "1" labels the row 地址 (address); any other value,
						// null included, gives 房号 (room number).
						if ("1".equals(opType)) {
							room = "地址：";
						} else {
							room = "房号：";
						}
						((TextView) findViewById(R.id.roomNomber))
								.setText(room);
						((TextView) findViewById(R.id.address))
								.setText("" + address);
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
		ParamsHelper.add("userId", userID);
		Log.i(">>>>>>>>>>>",ParamsHelper.gainParams()+"<<<<<<<<<<<<<");
		String result = httpTools.doPost(
				"/userManageAndroid/getUserinfo.action",
				ParamsHelper.gainParams());
		Log.i(">>>>>>>>>>>",result+"<<<<<<<<<<<<<");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("head")) {
			JsonObject head = jsonObject.get("head").getAsJsonObject();
			// head.success must be present whenever head is, because getAsBoolean is called on it
			// directly.
			isSuccess = head.get("success").getAsBoolean();
			if (head.has("msg")) {

			}
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// Gson maps the body's fields onto Contacts by name; without a body, contacts keeps
			// its earlier value.
			contacts = gson.fromJson(ele, Contacts.class);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.phoneLayout:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("温馨提示");
			// The dialog shows the raw number, and only the positive button dials it.
			builder.setMessage(mobile);
			builder.setPositiveButton("呼叫",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Intent phone = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + mobile));
							startActivity(phone);
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		case R.id.smsLayout:
			// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to mobile.
			Intent smsto = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + mobile));
			startActivity(smsto);
			break;
		case R.id.telLayout:
			CustomDialog.Builder builderTel = new CustomDialog.Builder(this);
			builderTel.setTitle("温馨提示");
			builderTel.setMessage(officePhone);
			builderTel.setPositiveButton("呼叫",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent tel = new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + officePhone));
							startActivity(tel);
						}
					});

			builderTel.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builderTel.create().show();
			break;
		case R.id.conversationLayout:
			// The extra is named "userId" but carries the user name from the friends database, not
			// userID.
			intent = new Intent(this, ChatActivity.class).putExtra("userId",
					toChatUsername);
			startActivity(intent);
			break;
		case R.id.mobileLayout:
			CustomDialog.Builder builderMobile = new CustomDialog.Builder(this);
			builderMobile.setTitle("温馨提示");
			builderMobile.setMessage(mobile);
			builderMobile.setPositiveButton("呼叫",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + mobile));
							startActivity(intent);
						}
					});

			builderMobile.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builderMobile.create().show();
			break;
		case R.id.officePhoneLayout:
			CustomDialog.Builder builderOffice = new CustomDialog.Builder(this);
			builderOffice.setTitle("温馨提示");
			builderOffice.setMessage(officePhone);
			builderOffice.setPositiveButton("呼叫",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + officePhone));
							startActivity(intent);
						}
					});

			builderOffice.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builderOffice.create().show();
			break;
		}
	}
}
