/*
 * Shows the screen for adding an answer to a received proposal, using its layout only.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseActivity;

public class ProposalReceiveAnswerAddActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_receive_answer_add);
	}

}
