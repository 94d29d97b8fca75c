package com.zendebex.aide.office.warn.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseListActivity;

/**
 * 提醒接收情况列表
 */
public class WarnAcceptanceListActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_warn_acceptance_list);
	}
}
