package com.zendebex.aide.committee.feedback.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 工作回访详情（由工作回访列表以 "list" 传入 Feedback）
 */
public class FeedbackJobsListInforActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_feedback_jobs_infor);
	}

}
