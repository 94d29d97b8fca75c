package com.zendebex.aide.committee.proposal.activity;

import android.app.Activity;

/**
 * 空
 */
public class EmptyActivity extends Activity{
	
}
