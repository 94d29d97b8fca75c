/*
 * Shows one news article in a WebView. The Dynamic passed in the "list" extra supplies the article
 * id, and deal() posts that id to "telapp/getArticle.do" and parses the reply into dynamicInfo.
 * The handler's case 1 then fills the title, the source-and-date line and the HTML body from
 * dynamicInfo. isSuccess and dynamicInfo are the state shared between deal() and the handler, so
 * case 1 renders nothing unless deal() last saw "success": true.
 */
package com.zendebex.aide.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.webkit.WebSettings;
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

public class PoliticsListInfoActivity extends BaseActivity{
	private WebView webView;
	/**
	 * Stays false until a reply carries "success": true, and case 1 shows nothing while it is
	 * false.
	 */
	private boolean isSuccess = false;
	private Dynamic dynamic = null;
	private DynamicInfo dynamicInfo = null;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_corner_list_info);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// The extra must be a Dynamic stored under "list"; if it is missing, dynamic is null and
		// getID() throws a NullPointerException.
		dynamic = (Dynamic) getIntent().getSerializableExtra("list");
		id = dynamic.getID();
		handler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PoliticsListInfoActivity.this);
					break;
				case 1:
					if (isSuccess) {
						((TextView)findViewById(R.id.title)).setText(dynamicInfo.getName());
						String contentStr = dynamicInfo.getContent() + " ";
						// Concatenating with "" turns a null source into the text "null".
						String source = "" + dynamicInfo.getSource();
						// pubdate is read as epoch milliseconds, as the Date(long) constructor
						// expects, and the pattern below formats it in the device's default time
						// zone.
						long time = dynamicInfo.getPubdate();
						Date date=new Date(time);       
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String dateStr = sdf.format(date);
						// Strip embedded <object> players and the centering wrapper around them
						if(contentStr.contains("<object") && contentStr.contains("</object><br />")) {
							// Takes the text from the first "<object" up to, but not including,
							// the first "</object><br />". For "A<object>X</object><br />B", aa is
							// "<object>X" and the replace below leaves "AB".
							String aa = contentStr.substring(contentStr.indexOf("<object"), 
									contentStr.indexOf("</object><br />"));
							// Every "&nbsp;</div>" in the content is removed, not only the one
							// after the player.
							contentStr = contentStr.replace(aa + "</object><br />", "").replace("&nbsp;</div>", "");
							String align = "<div style=\"text-align: center\">";
							contentStr = contentStr.replace(align, "");
						}
						((TextView) findViewById(R.id.name)).setText(Html.fromHtml(source).toString()+" "+dateStr);
						webView.loadDataWithBaseURL(null, contentStr, "text/html",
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

	/**
	 * Expects a JSON object reply such as {"success": true, "result": {...}}; any other top-level
	 * value makes getAsJsonObject throw. When "success" is absent, isSuccess and dynamicInfo keep
	 * their earlier values.
	 */
	public void deal() throws NetException {
		super.deal();
		HttpTools2 httpTools = new HttpTools2(this);
		ParamsHelper.init();
		ParamsHelper.add("articleid", id);
		String result = httpTools.doPost("telapp/getArticle.do", ParamsHelper.gainParams());
		Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("success")) {
				isSuccess = jsonObject.get("success").getAsBoolean();
				if (isSuccess) {
					Log.i(">>>>>>>000>>>>", "<<<<<<<<<<<<<");
					JsonElement ele = jsonObject.get("result");
					Gson gson = new GsonBuilder().create();
					// Gson maps the "result" object onto DynamicInfo by matching JSON keys to
					// field names.
					dynamicInfo = gson.fromJson(ele,
							DynamicInfo.class);
				}
		}
	}
}
