package com.zendebex.aide.office.thing.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 请假申请
 */
public class LeaveAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_thing_leave_add);
	}
}
