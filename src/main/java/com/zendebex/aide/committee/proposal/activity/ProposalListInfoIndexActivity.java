/*
 * Hosts child activities as tabs inside one screen through a LocalActivityManager, which receives
 * each lifecycle callback of this activity. onCreate sets the layout from layout(), binds the
 * TabHost to the manager and then calls addTabs(), so subclasses change the screen by overriding
 * just those two hooks.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 提案详情首页（所选提案存于 propsal.db）：提案详情、回复意见、承办单位三个标签页
 */
public class ProposalListInfoIndexActivity extends BaseActivity {
	private LocalActivityManager manager;
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		// The manager must exist and have received dispatchCreate before tabHost.setup, because
		// the host starts tab activities through it; false lets several child activities stay
		// alive at once.
		manager = new LocalActivityManager(this, false);
		manager.dispatchCreate(savedInstanceState);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup(manager);
		// Called only after setup, since addTab needs a host that is already bound to the manager.
		addTabs();
	}

	/** 页面布局 */
	protected int layout() {
		return R.layout.committee_proposal_list_info_index;
	}

	/** 各标签页 */
	protected void addTabs() {
		addTab("info", "提案详情", ProposalListinfoActivity.class);
		addTab("reply", "回复意见", ProposalReplyListActivity.class);
		addTab("undertake", "承办单位", ProposalUndertakeListActivity.class);
	}

	protected void addTab(String tag, String label, Class<?> screen) {
		// Each tab's content is an Intent that launches screen as a child activity; tag must be
		// unique within the host.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, screen)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the child activities are ending along with this
		// one.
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
