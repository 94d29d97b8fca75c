/*
 * Screen that only shows the committee_proposal_feedback layout on top of BaseActivity, with no
 * logic of its own.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

public class ProposalFeedbackActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_feedback);
	}

}
