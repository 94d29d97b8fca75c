/*
 * Shows one meeting received in the "list" extra: its title, its author with the date, and its
 * content in a WebView.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.model.Meeting;
import com.zendebex.aide.common.BaseActivity;

public class PlenaryMeetingListInfoActivity extends BaseActivity {
	private WebView webView;
	/** 会议现状*/
	private Meeting  meet=null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_schedule_list_info);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSupportZoom(false);
		// Requires the "list" extra set by PlenaryMeetingListActivity, because meet is used right
		// away.
		meet=(Meeting)getIntent().getSerializableExtra("list");
		((TextView)findViewById(R.id.title)).setText(meet.getTitle());
		String contentStr=meet.getContent()+" ";
		// Html.fromHtml reduces the content to plain text, and each newline then becomes <br/> so
		// the WebView keeps the line breaks.
		contentStr= Html.fromHtml(contentStr).toString().replace("\n", "<br/>");
		((TextView)findViewById(R.id.time)).setText(meet.getAuthor()+"     "+meet.getDate());
		webView.loadDataWithBaseURL(null, contentStr, "text/html", "utf-8",null);
	}
}
