/*
 * Lets the user choose a feedback type from a two-item spinner, write text and submit it with
 * device details gathered in onCreate: app version name, SDK level with release, and device model
 * with screen resolution. An empty text shows a message. Otherwise the handler and code 1 go to
 * ThreadHelper.handleWithNetwork, and deal maps the chosen label to a numeric type, posts every
 * field and stores head.success. Handler case 1 then reports the result and, on success, clears
 * the text and finishes. The "more" button opens FeedbackListActivity.
 */
package com.zendebex.aide.settings.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

public class FeedbackAddActivity extends BaseActivity {

	/**
	 * deal compares spinnerValue with these same literals, so changing a label here without
	 * changing deal leaves feedbackType at its previous value.
	 */
	private static final String[] TYPE_STRINGS = new String[] { "使用故障", "使用建议" };

	private Spinner spinner_type;
	private ArrayAdapter<String> adapter_spinner;
	/**
	 * Stays null until the spinner reports a selection. Then neither branch in deal() matches and
	 * feedbackType stays 0.
	 */
	private String spinnerValue;
	private Handler handler;
	/**
	 * Starts at 0 and is only assigned when a label matches, so it keeps its last value across
	 * submits.
	 */
	private int feedbackType;
	private boolean isSuccess = false;
	private EditText contentET;
	/**
	 * Taken from the text field at submit time and posted as feedback.content.
	 */
	private String content = "";

	// 得到手机信息
	private String packageName;// 包名
	private String versionName = "1.0.0";// 应用版本号
	private String sdksString;
	private String model;// 厂商信息
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback_add);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		context = this;
		packageName = getApplicationContext().getPackageName();
		try {
			// If the package lookup throws NameNotFoundException, the default "1.0.0" is sent
			// instead.
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.tijiao).setOnClickListener(this);

		findViewById(R.id.more).setOnClickListener(this);
		contentET = (EditText) findViewById(R.id.content);
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		adapter_spinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				TYPE_STRINGS);
		adapter_spinner.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spinner_type.setAdapter(adapter_spinner);
		spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the label string of the chosen item, which deal later turns into
				// feedbackType.
				spinnerValue = spinner_type.getSelectedItem().toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 系统版本及手机型号
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // dm中就是我们需要的数据。
		// For a 1080 by 1920 display this gives "1080*1920", and model becomes the device model
		// followed by "(1080*1920)".
		String screenSize = dm.widthPixels + "*" + dm.heightPixels;
		// Combines the SDK level and the release name, for example "19(4.4.2)".
		sdksString = Build.VERSION.SDK + "(" + Build.VERSION.RELEASE + ")";
		model = Build.MODEL + "(" + screenSize + ")";

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(FeedbackAddActivity.this);
					break;
				case 1:
					if (isSuccess) {
						ActivityHelper.showMsg(FeedbackAddActivity.this, "提交成功！");
						// The text is cleared before finishing, and case 1 sends nothing else.
						contentET.setText("");
						finish();
					} else {
						ActivityHelper.showMsg(FeedbackAddActivity.this, "提交失败！");
					}

					break;
				}
			}
		};
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);

		// 使用故障 is sent as 1 and 使用建议 as 2, the codes FeedbackDetailActivity shows.
		if ("使用故障".equals(spinnerValue)) {
			feedbackType = 1;
		} else if ("使用建议".equals(spinnerValue)) {
			feedbackType = 2;
		}

		ParamsHelper.init();
		// The whole type value goes in the post, including 0 when no label matched.
		ParamsHelper.add("feedback.type", feedbackType);
		ParamsHelper.add("feedback.content", content);
		ParamsHelper.add("feedback.model", model);
		ParamsHelper.add("feedback.sdk", sdksString);
		ParamsHelper.add("feedback.appVersion", versionName);
		ParamsHelper.add("userId", userId);

		String result = httpTools.doPost("/feedbackAndroid/add.action", ParamsHelper.gainParams());
		Log.i("-------------", result + "");
		// 创建JSONobject
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			this.goMenu(v);
			break;
		case R.id.more:
			ActivityHelper.switchTo(FeedbackAddActivity.this, FeedbackListActivity.class);
			break;
		case R.id.tijiao:
			content = ((EditText) findViewById(R.id.content)).getText().toString();
			// Only a zero length is rejected, so text made of spaces is still submitted.
			if (content.length() <= 0) {
				content = ((EditText) findViewById(R.id.content)).getText().toString();
				ActivityHelper.showMsg(FeedbackAddActivity.this, "请输入建议内容！");

				break;
			} else {
				// Code 1 selects case 1 in the handler.
				ThreadHelper.handleWithNetwork(this, handler, 1);
			}
			break;
		}

	}
}
