package com.zendebex.aide.shared.meeting.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 发布全委会、常委会会议通知（会议模板由 "list" 传入）
 */
public class MeetingAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_meeting_add);
	}
}
