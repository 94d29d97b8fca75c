/*
 * Shows one Feedback received in the launching intent under the extra "list", mapping type 1 and 2
 * to their labels and any other value to 其他, together with the feedback content.
 */
package com.zendebex.aide.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.settings.model.Feedback;

public class FeedbackDetailActivity extends BaseActivity {

	private Feedback feedback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback_list_detail);
		// The extra is expected to hold a Feedback; the key matches the one FeedbackListActivity
		// puts in its map.
		feedback = (Feedback) getIntent().getSerializableExtra("list");

		String typeName = "";

		if (1 == feedback.getType()) {
			typeName = "使用故障";
		} else if (2 == feedback.getType()) {
			typeName = "使用建议";
		} else {
			typeName = "其他";
		}
		((TextView) findViewById(R.id.type)).setText(typeName);
		((TextView) findViewById(R.id.content)).setText(feedback.getContent());

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// 按钮
		findViewById(R.id.menu).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			this.goMenu(v);
			break;
		}
	}

}
