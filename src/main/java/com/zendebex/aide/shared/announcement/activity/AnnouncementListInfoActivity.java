/*
 * Shows one announcement in detail. onCreate takes the entry passed under the "list" extra, keeps
 * its ID, and starts deal() through ThreadHelper with code 1. deal() posts that ID as articleid,
 * stores the success flag in isSuccess and, on success, the parsed DynamicInfo. Handler case 1
 * then fills the title and a source line with the formatted publish time, and loads the article
 * HTML into the WebView with JavaScript on; case 0 shows the shared prompt.
 */
package com.zendebex.aide.shared.announcement.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.news.model.Dynamic;
import com.zendebex.aide.news.model.DynamicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class AnnouncementListInfoActivity extends BaseActivity {

	private WebView webView;
	private String id;
	private boolean isSuccess = false;
	private Dynamic dynamic = null;
	private DynamicInfo dynamicInfo = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_news_info);
		webView = (WebView) findViewById(R.id.webView);// 获取WebView对象
		// 隐藏表单自动填充
		webView.getSettings().setSaveFormData(false);
		// 隐藏密码自动填充
		webView.getSettings().setSavePassword(false);
		// 设为false就不会显示缩放按钮
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript脚本

		// The extra must be present: without it dynamic is null and getID throws.
		dynamic = (Dynamic) getIntent().getSerializableExtra("list");
		id = dynamic.getID();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(AnnouncementListInfoActivity.this);
					break;
				case 1:
					// Nothing is shown unless deal() saw success as true.
					if (isSuccess) {
						((TextView) findViewById(R.id.title))
								.setText(dynamicInfo.getName());
						// Concatenation yields a String even for null content, which then reads as
						// "null ".
						String contentStr = dynamicInfo.getContent()+" ";
						
						String source = ""+dynamicInfo.getSource();
						// pubdate is taken as epoch milliseconds and formatted in the device's
						// default time zone.
						long time = dynamicInfo.getPubdate();
						Date date = new Date(time);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String dateStr = sdf.format(date);
						
						
						((TextView) findViewById(R.id.name))
								.setText(Html.fromHtml(source)
										.toString() + " "+dateStr);
						// With no base URL, relative links in the content have no page to resolve
						// against.
						webView.loadDataWithBaseURL(null, contentStr,
								"text/html", "utf-8", null);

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
		HttpTools2 httpTools = new HttpTools2(this);
		ParamsHelper.init();
		ParamsHelper.add("articleid", id);
		String result = httpTools.doPost("telapp/getArticle.do",
				ParamsHelper.gainParams());

		Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		// A missing success key leaves isSuccess false, so case 1 shows nothing.
		if (jsonObject.has("success")) {
			isSuccess = jsonObject.get("success").getAsBoolean();
			if (isSuccess) {
				Log.i(">>>>>>>000>>>>", "<<<<<<<<<<<<<");
				JsonElement ele = jsonObject.get("result");
				Gson gson = new GsonBuilder().create();
				// Here result is the article object itself, unlike the nested list response.
				dynamicInfo = gson.fromJson(ele, DynamicInfo.class);
			}
		}
	}

}
