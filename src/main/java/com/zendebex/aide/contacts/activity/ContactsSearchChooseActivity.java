/*
 * Lets the user search locally stored friends by name and pick several of them, then returns the
 * picks to the calling screen. Each text change queries friends.db and builds a new
 * DepUserChooseListAdapter that is handed the shared value set, so choices carry over from one
 * search to the next; the confirm button returns that set.
 */
package com.zendebex.aide.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.contacts.adapter.DepUserChooseListAdapter;
import com.zendebex.aide.main.model.Friends;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多选联系人
 */
public class ContactsSearchChooseActivity extends BaseListActivity {
	private TextView query;
	private DepUserChooseListAdapter adapter;
	private List<Friends> friendsList;
	/**
	 * Handed to every search adapter through setValue; it is the only selection state kept between
	 * searches.
	 */
	private Set<Friends> value = new HashSet<Friends>();

	public Set<Friends> getValue() {
		return value;
	}

	public void setValue(Set<Friends> value) {
		this.value = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_search_choose_list);
		findViewById(R.id.sure_select).setOnClickListener(this);
		query = (TextView) findViewById(R.id.query);
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					getUser("" + query.getText().toString());
				} else {
					// Clearing the text shows an empty list but leaves earlier choices in value.
					friendsList = new ArrayList<Friends>();
					adapter = new DepUserChooseListAdapter(ContactsSearchChooseActivity.this, friendsList);
					getListView().setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getUser(String key) {
		friendsList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(this, "friends.db");
		try {
			// The key is wrapped in % for a contains match; any % or _ the user types also acts as
			// a LIKE wildcard.
			friendsList = dbUtils.findAll(Selector.from(Friends.class).where("name", "like", "%" + key + "%"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		adapter = new DepUserChooseListAdapter(this, friendsList);
		adapter.setValue(value);
		getListView().setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sure_select:
			Intent intent = getIntent();
			// The cast selects the Serializable overload of putExtra, which the default HashSet
			// satisfies; the selection goes back with result code 2 under the value extra.
			intent.putExtra("value", (Serializable) value);
			setResult(2, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
