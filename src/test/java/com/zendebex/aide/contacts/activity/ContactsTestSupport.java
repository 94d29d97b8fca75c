package com.zendebex.aide.contacts.activity;

import java.util.concurrent.Callable;


import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendebex.aide.Screens;


/** Test support of the contacts tests: friends.db as the log-in fills it, rows found by their text. */
final class ContactsTestSupport {


	/** Waits until the list shows an adapter. */
	static void loaded(final AdapterView<?> list) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		Screens.idleFor(50);
	}

	/** The row of a list (after layout) that shows the text, or null. */
	static View row(ViewGroup list, String text) throws Exception {
		Screens.idleFor(30);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The texts of the TextViews with this id in the rows shown, joined with ",". */
	static String texts(ViewGroup list, int id) throws Exception {
		Screens.idleFor(30);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			if (view instanceof TextView && view.isShown()) {
				texts.append(texts.length() > 0 ? "," : "").append(((TextView) view).getText());
			}
		}
		return texts.toString();
	}

	/** Clicks the view with this id in the row that shows the text. */
	static void click(ViewGroup list, String text, int id) throws Exception {
		View row = row(list, text);
		if (row == null) {
			throw new AssertionError("no row " + text);
		}
		row.findViewById(id).performClick();
		Screens.idleFor(30);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
