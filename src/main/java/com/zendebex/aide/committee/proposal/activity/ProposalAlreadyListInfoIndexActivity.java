/*
 * Reuses the proposal detail tab host with its own layout and two tabs, the received-detail screen
 * and the undertaking units list, leaving out the reply tab.
 */
package com.zendebex.aide.committee.proposal.activity;

import com.zendebex.aide.R;

/**
 * 已交办提案详情首页（所选提案存于 propsal.db）：提案详情（撤回、重点提案）、承办单位两个标签页
 */
public class ProposalAlreadyListInfoIndexActivity extends ProposalListInfoIndexActivity {

	@Override
	protected int layout() {
		return R.layout.committee_proposal_already_list_info_index;
	}

	@Override
	protected void addTabs() {
		addTab("info", "提案详情", ProposalReceivedListinfoActivity.class);
		addTab("undertake", "承办单位", ProposalUndertakeListActivity.class);
	}
}
