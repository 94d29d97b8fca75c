package com.zendebex.aide.committee.meeting.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 会议签到列表
 */
public class MeetingCheckListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_meeting_check_list);
	}

}
