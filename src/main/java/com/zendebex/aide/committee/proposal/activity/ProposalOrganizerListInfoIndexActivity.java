/*
 * Organizer-side proposal detail host: a separate layout and two tabs, the shared detail screen
 * and the organizer's answer screen, replacing the reply and undertaking tabs.
 */
package com.zendebex.aide.committee.proposal.activity;

import com.zendebex.aide.R;

/**
 * 承办单位提案详情首页（所选提案存于 propsal.db）：提案详情、答复两个标签页
 */
public class ProposalOrganizerListInfoIndexActivity extends ProposalListInfoIndexActivity {

	@Override
	protected int layout() {
		return R.layout.committee_proposal_receive_answer_index;
	}

	@Override
	protected void addTabs() {
		addTab("info", "提案详情", ProposalListinfoActivity.class);
		addTab("answer", "答复", ProposalOrganizerAnswerListActivity.class);
	}
}
