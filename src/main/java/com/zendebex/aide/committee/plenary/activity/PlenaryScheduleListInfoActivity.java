/*
 * Shows one meeting schedule passed in the "list" extra. Its title and date go into text views.
 * The content is converted with Html.fromHtml to plain text and loaded into the WebView as
 * text/plain, so no markup is rendered.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.plenary.model.MeetingSchedule;
import com.zendebex.aide.common.BaseActivity;

public class PlenaryScheduleListInfoActivity extends BaseActivity {

		private WebView webView;
	  	private MeetingSchedule meet=null;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.committee_plenary_schedule_list_info);
			webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setSupportZoom(false);

			meet=(MeetingSchedule) this.getIntent().getSerializableExtra("list");
			((TextView) findViewById(R.id.title)).setText(meet.getTitle());
			// String concatenation never yields null, so a null content becomes the text "null ".
			String contentStr=meet.getContent() + " ";
			contentStr=Html.fromHtml(contentStr).toString();
			((TextView) findViewById(R.id.time)).setText(meet.getDate());
			webView.loadDataWithBaseURL(null,contentStr, "text/plain", "utf-8", null);
		}

	
}
