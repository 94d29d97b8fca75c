package com.zendebex.aide.office;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.main.model.ApplyItem;

/** Test support of the office tests: screens opened as a person opens them, list rows read by their texts. */
public final class OfficeTestSupport {

	/** Logs the role's seeded user in, taps the office tab's row with that label and returns the screen it opens. */
	public static Activity fromOfficeTab(String role, int label) throws Exception {
		Screens.storeUser(role);
		FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_second).performClick();
		Screens.idleFor(50);
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			ListView rows = f.isVisible() ? (ListView) f.getView().findViewById(R.id.list) : null;
			for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
				if (((ApplyItem) rows.getAdapter().getItem(i)).getName() == label) {
					rows.performItemClick(null, i, i);
					return next(menu);
				}
			}
		}
		throw new AssertionError("no office row " + label);
	}

	/** The screen that the activity started last, built and shown. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started by " + from);
		}
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Waits until the list shows this many rows, then returns the texts of each row's TextViews ("|" between views, "\n" between rows). */
	public static String rows(final ListView list, final int count) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < count; i++) {
			texts.append(i > 0 ? "\n" : "").append(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts.toString();
	}

	/** The texts of the view's TextViews, joined with "|". */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(i > 0 ? "|" : "").append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the loading dialog of the screen's background work is gone, its result shown. */
	public static void settled() throws Exception {
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the toast with this text. */
	public static void toast(final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		ShadowToast.reset();
	}
}
