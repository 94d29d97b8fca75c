/*
 * Shows one article in detail. The Dynamic passed under the list extra supplies the id, and deal()
 * posts that id to fetch the full DynamicInfo. The handler's case 1 then fills the title, a source
 * and date line, and a WebView with the article HTML. isSuccess and dynamicInfo carry the result
 * from deal() to the handler, and nothing is shown unless the response reported success.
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

/**
 * 
 * @Description: 角落详细
 * 
 */
public class CornerListInfoActivity extends BaseActivity
{
	private boolean isSuccess = false;
	private Dynamic dynamic = null;
	private DynamicInfo dynamicInfo = null;
	private String id;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_corner_list_info);
		webView = (WebView) findViewById(R.id.webView);
		// Form data and password saving are off, zoom is disabled and the text size is fixed for
		// the article view.
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		// The Dynamic under key list is required; without it dynamic is null and getID throws.
		dynamic = (Dynamic) getIntent().getSerializableExtra("list");
		id = dynamic.getID();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0:
					ActivityHelper.showPrompt(CornerListInfoActivity.this);
					break;

				case 1:
					if (isSuccess)
					{
						((TextView) findViewById(R.id.title)).setText(dynamicInfo.getName());
						String contentStr = dynamicInfo.getContent()+" ";
						String source = "" + dynamicInfo.getSource();
						// pubdate is read as milliseconds since the epoch and formatted in the
						// device time zone; for example, 0 becomes 1970-01-01 00:00:00 in UTC.
						long time = dynamicInfo.getPubdate();
					    Date date=new Date(time);
					    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					    String dateStr = sdf.format(date);
						// When an embedded object block is present, everything from the first
						// <object through the first </object><br /> is removed, along with every
						// &nbsp;</div> and every centred div opening tag. For example, A<object
						// x></object><br />B becomes AB.
						if (contentStr.contains("<object")&&contentStr.contains("</object><br />")) {
							String aa = contentStr.substring(contentStr.indexOf("<object"),contentStr.indexOf("</object><br />"));
							contentStr = contentStr.replace(aa+"</object><br />", "").replace("&nbsp;</div>", "");
							String align = "<div style=\"text-align: center\">";
							contentStr = contentStr.replace(align, "");
						}
						((TextView) findViewById(R.id.name)).setText(Html.fromHtml(source).toString()+" "+dateStr);
						// A null base URL loads the string as a standalone page with about:blank
						// as its origin.
						webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null);
					}
					break;
				}
			}
		};
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}
	@Override
	public void deal() throws NetException
	{
		super.deal();
		HttpTools2 httpTools = new HttpTools2(this);
		String result = null;
		ParamsHelper.init();
		ParamsHelper.add("articleid", id);
		result = httpTools.doPost("telapp/getArticle.do", ParamsHelper.gainParams());
		Log.i(">>>>>>>>>>>", result + "<<<<<<<<<<<<<");

		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// A missing success member leaves isSuccess at its initial false, so the handler shows
		// nothing.
		if (jsonObject.has("success"))
		{
			isSuccess = jsonObject.get("success").getAsBoolean();
			if (isSuccess)
			{
				Log.i(">>>>>>>000>>>>", "<<<<<<<<<<<<<");
				// Unlike the list request, result here maps straight to one DynamicInfo object.
				JsonElement ele = jsonObject.get("result");

				Gson gson = new GsonBuilder().create();

				dynamicInfo = gson.<DynamicInfo> fromJson(ele, DynamicInfo.class);
			}
		}
	}
}
