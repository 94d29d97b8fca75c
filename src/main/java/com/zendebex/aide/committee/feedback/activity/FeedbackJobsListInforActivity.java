/*
 * Shows one work-feedback record passed in the launching intent under "list". onCreate fills
 * labelled text views with the record's fields once.
 */
package com.zendebex.aide.committee.feedback.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.feedback.model.Feedback;
import com.zendebex.aide.common.BaseActivity;

/**
 * 工作回访详情（由工作回访列表以 "list" 传入 Feedback）
 */
public class FeedbackJobsListInforActivity extends BaseActivity {

	private Feedback feedback = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_feedback_jobs_infor);
		// The launching intent must carry a Feedback under "list", because the lines below use it
		// directly.
		feedback = (Feedback) getIntent().getSerializableExtra("list");
		String tel = feedback.getTel();
		// A missing tel, or the value "0", is shown as an empty contact field.
		if (tel == null || "0".equals(tel))
			tel = "";
		((TextView) findViewById(R.id.title)).setText(feedback.getTitle() + "");
		((TextView) findViewById(R.id.name)).setText("委员姓名：" + feedback.getName());
		((TextView) findViewById(R.id.number)).setText("联系方式：" + tel);
		((TextView) findViewById(R.id.time)).setText("提交时间：" + feedback.getCreateTime());
		((TextView) findViewById(R.id.isreply)).setText("是否需要回复：" + ("1".equals(feedback.getIsReply()) ? "是" : "否"));
		((TextView) findViewById(R.id.content)).setText(feedback.getContent() + "");
		((TextView) findViewById(R.id.answer)).setText("1".equals(feedback.getIsAnswer()) ? "答复：" + feedback.getAnswerContent() : "尚未答复");
	}

}
