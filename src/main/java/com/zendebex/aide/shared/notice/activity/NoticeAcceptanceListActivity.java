package com.zendebex.aide.shared.notice.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseListActivity;

/**
 * 通知接收情况列表（通知ID由 "noticeid" 传入）
 */
public class NoticeAcceptanceListActivity extends BaseListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_acceptance_list);
	}
}
