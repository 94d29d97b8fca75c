package com.zendebex.aide.office.warn.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 已发送会议提醒 详情
 */
public class MeetWarnSendListInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_meet_send_info);
	}
}
