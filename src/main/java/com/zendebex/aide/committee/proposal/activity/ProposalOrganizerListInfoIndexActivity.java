package com.zendebex.aide.committee.proposal.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

/**
 * 承办单位提案详情首页（所选提案存于 propsal.db）
 */
public class ProposalOrganizerListInfoIndexActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_receive_answer_index);
	}

}
