/*
 * Hosts four tab fragments in one container and shows one at a time: it hides the current fragment
 * and shows the chosen one, adding that fragment on first use with its index as tag. After a
 * restore it swaps in the fragments the manager recreated, found by those tags, and hides them
 * before the first tab is shown.
 */
package com.zendebex.aide.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.activity.ContactsDepartmentFragment;
import com.zendebex.aide.contacts.activity.ContactsPersonalFragment;

/**
 * 主界面：底部四个标签，依次为首页、办公、通讯录、个人通讯录
 */
public class MenuActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment[] fragments;
	private Button[] tabs;
	/** 当前显示的标签 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		fragments = new Fragment[] { new MainFragment(), new OfficeFragment(),
				new ContactsDepartmentFragment(), new ContactsPersonalFragment() };
		if (savedInstanceState != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				// Tags are the array index as text, matching the tag given in show, so restored
				// fragments go back into the same slots.
				Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
				if (restored != null) {
					fragments[i] = restored;
					transaction.hide(restored);
				}
			}
			transaction.commit();
		}
		tabs = new Button[] { (Button) findViewById(R.id.btn_first), (Button) findViewById(R.id.btn_second),
				(Button) findViewById(R.id.btn_third), (Button) findViewById(R.id.btn_fourth) };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
		show(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Clicking the tab already showing does nothing, because show returns early.
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	private void show(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		// Fragments are added once and from then on only hidden and shown, so each keeps its view
		// and state across tab switches.
		if (!fragments[index].isAdded()) {
			transaction.add(R.id.fragment_container, fragments[index], String.valueOf(index));
		}
		transaction.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		current = index;
	}
}
