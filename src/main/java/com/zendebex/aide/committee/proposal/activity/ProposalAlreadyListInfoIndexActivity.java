package com.zendebex.aide.committee.proposal.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 已交办提案详情首页（所选提案存于 propsal.db）：提案详情（撤回、重点提案）、承办单位两个标签页
 */
public class ProposalAlreadyListInfoIndexActivity extends BaseActivity {
	private LocalActivityManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_already_list_info_index);
		manager = new LocalActivityManager(this, false);
		manager.dispatchCreate(savedInstanceState);
		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(manager);
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator("提案详情")
				.setContent(new Intent(this, ProposalReceivedListinfoActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("undertake").setIndicator("承办单位")
				.setContent(new Intent(this, ProposalUndertakeListActivity.class)));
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
