/*
 * Shows one article in full. onCreate reads the Dynamic passed under "list", keeps its ID, and has
 * ThreadHelper.handleWithNetwork run the request with code 1. deal() posts that ID to
 * telapp/getArticle.do and, when success is true, maps result onto dynamicInfo. The handler's case
 * 1 then fills the title, a line with the source and publish time, and a WebView holding the
 * article HTML after removing one embedded object block; case 0 shows a prompt.
 */
package com.zendebex.aide.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

public class DynamicListInfoActivity extends BaseActivity {
    /**
     * Article id sent as articleid; taken from the Dynamic in the intent.
     */
    private String id;
    /**
     * Set by deal() and checked by the handler before dynamicInfo is read. It stays false if the
     * response has no success key.
     */
    private boolean isSuccess = false;
    private Dynamic dynamic = null;
    private DynamicInfo dynamicInfo = null;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_corner_list_info);
        webView = (WebView) findViewById(R.id.webView);
        //通过webView.getSettings()方法，我们还可以对WebView进行各种常用设置
        //取消表单数据的自动填充功能
        webView.getSettings().setSaveFormData(false);
        //取消密码自动保存功能
        webView.getSettings().setSavePassword(false);
        //设置WebView是否支持变焦
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // The extra must be present and be a Dynamic; if it is missing, the getID call throws
        // NullPointerException.
        dynamic = (Dynamic) getIntent().getSerializableExtra("list");
        id = dynamic.getID();
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(DynamicListInfoActivity.this);
                        break;
                    case 1:
                        // When the response was not successful, nothing is drawn and no message is
                        // shown.
                        if (isSuccess) {
                            ((TextView) findViewById(R.id.title)).setText(dynamicInfo.getName());
                            // String concatenation turns a null content or source into the text
                            // "null".
                            String contentStr = dynamicInfo.getContent() + " ";
                            String source = "" + dynamicInfo.getSource();
                            // pubdate is taken as milliseconds since the epoch, as java.util.Date
                            // expects, and SimpleDateFormat formats it in the device's default
                            // time zone.
                            long time = dynamicInfo.getPubdate();
                            Date date = new Date(time);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateStr = sdf.format(date);
                            // Runs only when both markers are present. It cuts from the first
                            // "<object" through the first "</object><br />", then drops every
                            // "&nbsp;</div>" and every centered-div opening tag. Other bodies are
                            // shown unchanged.
                            if(contentStr.contains("<object") && contentStr.contains("</object><br />")){
                                // Example: for "a<object x></object><br />b", aa is "<object x>";
                                // the replace removes "<object x></object><br />" and leaves "ab".
                                String aa = contentStr.substring(contentStr.indexOf("<object"),contentStr.indexOf("</object><br />"));
                                contentStr = contentStr.replace(aa+"</object><br />","").replace("&nbsp;</div>","");
                                String align = "<div style=\"text-align: center\">";
                                contentStr = contentStr.replace(align, "");
                            }
                            ((TextView) findViewById(R.id.name)).setText(Html.fromHtml(source).toString() + " " + dateStr);
                            //使用webView显示html代码
                            webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8", null);
                        }
                        break;
                }
            }
        };
        // Code 1 matches the handler's case 1.
        ThreadHelper.handleWithNetwork(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        super.deal();
        HttpTools2 httpTools = new HttpTools2(this);
        ParamsHelper.init();
        // Parameters go through static ParamsHelper calls in the order init, add, gainParams.
        ParamsHelper.add("articleid",id);
        String result = httpTools.doPost("telapp/getArticle.do", ParamsHelper.gainParams());
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject.has("success")) {
            // A missing success key leaves isSuccess false, its initial value.
            isSuccess = jsonObject.get("success").getAsBoolean();
            if (isSuccess) {
                // result is mapped straight onto DynamicInfo. A missing or JSON null result gives
                // a null dynamicInfo, and case 1 then throws NullPointerException on getName.
                JsonElement ele = jsonObject.get("result");
                Gson gson = new GsonBuilder().create();
                dynamicInfo = gson.fromJson(ele, DynamicInfo.class);
            }
        }
    }
}
