package com.zendebex.aide.committee.proposal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** A member's proposals: submit, my list and one proposal's tabs, clue files, search. */
@RunWith(RobolectricTestRunner.class)
public class ProposalMemberTest {

	@Before
	public void serve() throws Exception {
		Backend.start();
		Backend.reset();
		Screens.storeUser("1");
	}

	@Test
	public void myListOpensTheProposalWithItsTabs() throws Exception {
		ProposalListActivity list = Robolectric.buildActivity(ProposalListActivity.class).setup().get();
		final ListView rows = list.getListView();
		waitRows(rows, 2);
		assertEquals("[案由：关于完善社区养老服务的建议, 案由：关于加强农村学校师资建设的建议]", texts(rows, R.id.content).toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		TabHost tabs = (TabHost) open(list).findViewById(R.id.tabhost);
		Activity info = tab(tabs, 0);
		idleText(info, R.id.annexText, "师资建设.doc");
		assertEquals("关于加强农村学校师资建设的建议", text(info.getWindow().getDecorView(), R.id.content));
		ListView replies = ((ProposalReplyListActivity) tab(tabs, 1)).getListView();
		waitRows(replies, 1);
		assertEquals("[承办结果：已解决]", texts(replies, R.id.upshot).toString());
		ListView units = ((ProposalUndertakeListActivity) tab(tabs, 2)).getListView();
		waitRows(units, 2);
		assertEquals("[承办单位：市教育局, 承办单位：市财政局]", texts(units, R.id.unit).toString());
	}

	// ---- helpers ----

	static Activity open(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** The screen of the tab: Robolectric's TabHost only keeps the tabs' intents, so the test starts it as the host would. */
	static Activity tab(TabHost tabs, int index) throws Exception {
		tabs.setCurrentTab(index);
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	static void idleText(final Activity screen, final int id, final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen.getWindow().getDecorView(), id));
			}
		});
	}

	static void waitRows(final ListView rows, final int count) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
			}
		});
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 4000);
	}

	static List<String> texts(ListView rows, int id) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			found.add(text(rows.getChildAt(i), id));
		}
		return found;
	}

	static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}
}
