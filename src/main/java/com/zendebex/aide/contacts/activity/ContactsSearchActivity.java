package com.zendebex.aide.contacts.activity;

import android.os.Bundle;

import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseListActivity;

/**
 * 通讯录搜索
 */
public class ContactsSearchActivity extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_list);
	}
}
