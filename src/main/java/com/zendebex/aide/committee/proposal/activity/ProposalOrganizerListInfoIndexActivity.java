package com.zendebex.aide.committee.proposal.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 承办单位提案详情首页（所选提案存于 propsal.db）：提案详情、答复两个标签页
 */
public class ProposalOrganizerListInfoIndexActivity extends BaseActivity {
	private LocalActivityManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_receive_answer_index);
		manager = new LocalActivityManager(this, false);
		manager.dispatchCreate(savedInstanceState);
		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(manager);
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator("提案详情")
				.setContent(new Intent(this, ProposalListinfoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("answer").setIndicator("答复")
				.setContent(new Intent(this, ProposalOrganizerAnswerListActivity.class)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
