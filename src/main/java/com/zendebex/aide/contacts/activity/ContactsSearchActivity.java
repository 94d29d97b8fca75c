/*
 * Live search over the locally stored contacts: each text change in the query field reruns a LIKE
 * query against friends.db and replaces the list adapter, and tapping a row opens the person's
 * info screen with a userId extra. friendsList is shared between the search and the click handler,
 * so row positions always index the latest result.
 */
package com.zendebex.aide.contacts.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.contacts.adapter.DepUserListAdapter;
import com.zendebex.aide.main.model.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录搜索：按姓名查本地通讯录，点击查看个人信息
 */
public class ContactsSearchActivity extends BaseListActivity {
	private List<Friends> friendsList = new ArrayList<Friends>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_list);
		// The activity is its own click listener, so taps are routed to onItemClick.
		getListView().setOnItemClickListener(this);
		((TextView) findViewById(R.id.query)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, deletions included, so the list always matches the current
				// text.
				getUser(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 姓名包含关键字的人；关键字为空时列表为空 */
	private void getUser(String key) {
		// Reset first, so an empty key or a failed query leaves an empty list instead of the
		// previous results.
		friendsList = new ArrayList<Friends>();
		if (key.length() > 0) {
			try {
				// The key is wrapped in % on both sides, so "an" matches any name that contains
				// it; a % or _ typed by the user acts as a wildcard.
				friendsList = DbUtils.create(this, "friends.db").findAll(
						Selector.from(Friends.class).where("name", "like", "%" + key + "%"));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// A new adapter is installed on every call instead of updating the old one.
		getListView().setAdapter(new DepUserListAdapter(this, friendsList));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// position indexes friendsList directly, which works because the adapter was built from
		// that same list.
		map.put("userId", friendsList.get(position).getUserId());
		ActivityHelper.switchTo(this, ContactsUserInfoActivity.class, map);
	}
}
