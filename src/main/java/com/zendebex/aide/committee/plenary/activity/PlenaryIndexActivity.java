/*
 * Menu screen with two tappable layouts: the activity registers itself as their click listener in
 * onCreate, and onClick opens PlenaryScheduleListActivity for the schedule layout or
 * PlenaryMeetingListActivity for the speak layout through ActivityHelper.switchTo.
 */
package com.zendebex.aide.committee.plenary.activity;

import android.os.Bundle;
import android.view.View;

import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;

public class PlenaryIndexActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_plenary_index);
		
		findViewById(R.id.plenary_schedule_layout).setOnClickListener(this);
		findViewById(R.id.plenary_speak_layout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs first for every click, then the view id picks the target;
		// any other id falls through the switch without navigating.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.plenary_schedule_layout:
			ActivityHelper.switchTo(this, PlenaryScheduleListActivity.class);
			break;
		case R.id.plenary_speak_layout:
			ActivityHelper.switchTo(this, PlenaryMeetingListActivity.class);
			break;
		}
	}
}
