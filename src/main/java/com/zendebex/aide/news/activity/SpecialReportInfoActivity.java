/*
 * Shows one special report. The Construction passed in the "list" extra supplies the id, and
 * deal() fetches the full record from "/constructionAndroid/getById.action". The handler's case 1
 * then writes the title, issue number, organ, release date and body into the layout. The reply's
 * head.success sets isSuccess, which gates the rendering, while its body replaces the construction
 * field. The menu button goes through onClick to goMenu.
 */
package com.zendebex.aide.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import com.zendebex.aide.news.model.Construction;

/**
 * 专项快报文章详情页面
 */
public class SpecialReportInfoActivity extends BaseActivity{

	private WebView webView;
	/**
	 * Only a reply whose head.success is true sets this; until then case 1 leaves the screen
	 * unfilled.
	 */
	private boolean isSuccess = false;
	private Construction construction = null;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_special_list_info);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		
		
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		construction = (Construction) getIntent().getSerializableExtra("list");
		// "list" is the same key SpecialReportListActivity puts the tapped row under, so this id
		// is that row's id.
		id = construction.getId();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(SpecialReportInfoActivity.this);
					break;
				case 1:
					if (isSuccess) {
						((TextView)findViewById(R.id.title)).setText(""+construction.getTitle());
						((TextView)findViewById(R.id.name)).setText("[ 第"+construction.getCurrentTranche() +"期    (总共"+construction.getTotalTranche()+"期) ]");
						((TextView)findViewById(R.id.organ)).setText(""+construction.getOrgan());
						((TextView)findViewById(R.id.time)).setText(""+construction.getReleaseDate());
						// Html.fromHtml strips the markup, so the WebView receives plain text and
						// loads it as "text/plain" rather than rendering HTML.
						String contentStr = Html.fromHtml(construction.getContent()).toString();
						webView.loadDataWithBaseURL(null, contentStr, "text/plain",
								"utf-8", null);
					}
					break;
				default:
					break;
				}
			}
		};
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("construction.id", id);
		String result = httpTools.doPost(
				"/constructionAndroid/getById.action", ParamsHelper.gainParams());
		Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// If "head" is absent, isSuccess keeps its previous value.
		if (jsonObject.has("head")) {
			isSuccess = jsonObject.get("head").getAsJsonObject().get("success")
					.getAsBoolean();
		}
		if (jsonObject.has("body")) {
			JsonObject body = jsonObject.get("body")
					.getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			// construction is replaced whenever "body" is present, even when head.success is
			// false; the handler still renders nothing in that case.
			construction = gson.fromJson(body, Construction.class);
		}
		
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.menu:
			goMenu(view);
			break;
		default:
			break;
		}
	}

}
