/*
 * Robolectric tests that drive the duty-statistics screens against the Backend server. They cover
 * the all-member list for a role-8 user, the own list for a role-1 user, year and sort switching,
 * the 13 category rows with the port each opens, and paging of the member list. Screens load
 * asynchronously, so each check waits through Screens.idleUntil or waitRows before reading the
 * adapter's rows. The backend is started once per class and reset after each test, so data one
 * test adds does not reach the next.
 */
package com.zendebex.aide.committee.duties.activity;

import static com.zendebex.aide.Screens.list;
import static com.zendebex.aide.Screens.waitRows;
import static com.zendebex.aide.Screens.text;
import static com.zendebex.aide.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** Duty statistics: all members (role 8), my own (role 1), the 13 categories and their SOAP details. */
@RunWith(RobolectricTestRunner.class)
public class DutiesTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@After
	public void reseed() throws Exception {
		Backend.reset();
	}





	/** Picks a year in the year dialog and presses 查询. */
	static void query(Activity a, String year) throws Exception {
		a.findViewById(R.id.year).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The year list starts at 2013, so the item index is the year minus 2013: 2020 picks item
		// 7.
		int i = Integer.parseInt(year) - 2013;
		dialog.getListView().performItemClick(null, i, i);
		a.findViewById(R.id.demand).performClick();
	}

	/** Taps row i and opens the screen it starts, with that intent. */
	static Activity open(Activity a, int i, Class<? extends Activity> expected) {
		// Starts the tapped row's screen, checks the target class and builds that screen with the
		// same intent, so its extras arrive as they would in the app.
		list(a).performItemClick(null, i, i);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void allMembersByYearThenCategoryThenActivities() throws Exception {
		Screens.storeUser("8");
		Activity members = Robolectric.buildActivity(DutiesMemberListActivity.class).setup().get();
		waitRows(members, 5);
		// Before any query the label shows the current year and the first row scores 0.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", shown(members, R.id.year));
		assertEquals("0", text(members, 0, R.id.defen));

		query(members, "2020");
		// After querying 2020 the rows come sorted by score, highest first: 9, then 7.
		Screens.idleUntil(() -> "9".equals(text(members, 0, R.id.defen)));
		assertEquals("王委员", text(members, 0, R.id.name));
		assertEquals("文化艺术界", text(members, 0, R.id.jiebie));
		assertEquals("李委员", text(members, 1, R.id.name));
		assertEquals("7", text(members, 1, R.id.defen));

		Activity counts = open(members, 1, DutiesCountListActivity.class);
		assertEquals("李委员", shown(counts, R.id.title));
		// The category screen is titled with the member's name and lists 13 categories; row 5
		// counts proposals.
		waitRows(counts, 13);
		assertEquals("提交提案数量", text(counts, 5, R.id.name));
		assertEquals("2", text(counts, 5, R.id.number));

		Activity proposals = open(counts, 5, DutiesCountInfoListActivity.class);
		waitRows(proposals, 2);
		assertEquals("关于加快老旧小区改造的提案", text(proposals, 0, R.id.title));
		assertEquals("提案", text(proposals, 0, R.id.content));
		assertEquals("2020-01-01至2020-12-31共2次", shown(proposals, R.id.remarks));
		assertEquals(View.VISIBLE, proposals.findViewById(R.id.remarks).getVisibility());

		// Rows 0 and 1 open DutiesCountInfoListActivity2, whose content joins each attendance line
		// and topic with blank lines between them.
		Activity plenary = open(counts, 0, DutiesCountInfoListActivity2.class);
		waitRows(plenary, 1);
		assertEquals("十二届四次全体会议", text(plenary, 0, R.id.title));
		assertEquals("开幕会：出席\n\n大会发言：出席\n\n闭幕会：出席\n\n预备会：出席\n\n选举大会：请假\n\n审议常委会工作报告\n\n讨论政府工作报告\n\n",
				text(plenary, 0, R.id.content));
		Activity standing = open(counts, 1, DutiesCountInfoListActivity2.class);
		waitRows(standing, 1);
		assertEquals("开幕会：列席\n\n大会发言：列席\n\n闭幕会：列席\n\n协商营商环境建设\n\n", text(standing, 0, R.id.content));
	}

	@Test
	public void myOwnStatisticsByYear() throws Exception {
		Screens.storeUser("1");
		Activity mine = Robolectric.buildActivity(DutiesMemberMyListActivity.class).setup().get();
		waitRows(mine, 1);
		// The row count stays 1 across the query, so a replaced adapter is what shows that the
		// 2019 data arrived.
		Object current = list(mine).getAdapter();
		query(mine, "2019");
		Screens.idleUntil(() -> list(mine).getAdapter() != current);
		assertEquals(1, list(mine).getAdapter().getCount());
		assertEquals("W0101", text(mine, 0, R.id.number));
		assertEquals("李委员", text(mine, 0, R.id.name));
		Activity counts = open(mine, 0, DutiesCountListActivity.class);
		assertEquals("1", text(counts, 5, R.id.number));
		assertEquals("0", text(counts, 0, R.id.number));
		Activity proposals = open(counts, 5, DutiesCountInfoListActivity.class);
		waitRows(proposals, 1);
		assertEquals("关于改善城区交通的提案", text(proposals, 0, R.id.title));
		// On the own-statistics path the remarks line is hidden here, unlike on the all-member
		// path above.
		assertEquals(View.GONE, proposals.findViewById(R.id.remarks).getVisibility());
	}

	@Test
	public void yearAndSortSwitching() throws Exception {
		Screens.storeUser("8");
		Activity members = Robolectric.buildActivity(DutiesMemberListActivity.class).setup().get();
		waitRows(members, 5);
		// picking a year alone loads nothing
		members.findViewById(R.id.year).performClick();
		ListView years = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		// the years run up to this one, so it can be picked again
		assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), years.getAdapter().getItem(years.getCount() - 1));
		// Item 7 is 2020; only the label changes.
		years.performItemClick(null, 7, 7);
		assertEquals("2020年", shown(members, R.id.year));
		Screens.idleFor(300);
		assertEquals("0", text(members, 0, R.id.defen));

		// The sort button only toggles its label. The order takes effect when 查询 is pressed, here
		// ascending with 陈委员 first and the 9 last.
		members.findViewById(R.id.sequence).performClick();
		assertEquals("升序", shown(members, R.id.sequence));
		members.findViewById(R.id.demand).performClick();
		Screens.idleUntil(() -> "陈委员".equals(text(members, 0, R.id.name)) && "9".equals(text(members, 4, R.id.defen)));
		assertEquals("2", text(members, 1, R.id.defen));

		members.findViewById(R.id.sequence).performClick();
		assertEquals("降序", shown(members, R.id.sequence));
		// Back to descending for 2019, where two members tie at 1 and the third has 0.
		query(members, "2019");
		Screens.idleUntil(() -> "李委员".equals(text(members, 0, R.id.name)));
		assertEquals("1", text(members, 0, R.id.defen));
		assertEquals("张常委", text(members, 1, R.id.name));
		assertEquals("1", text(members, 1, R.id.defen));
		assertEquals("0", text(members, 2, R.id.defen));
	}

	@Test
	public void thirteenCategoriesOpenTheirPorts() throws Exception {
		Screens.storeUser("8");
		Activity members = Robolectric.buildActivity(DutiesMemberListActivity.class).setup().get();
		waitRows(members, 5);
		query(members, "2020");
		Screens.idleUntil(() -> "王委员".equals(text(members, 0, R.id.name)));
		Activity counts = open(members, 0, DutiesCountListActivity.class);
		// Port names in row order; the first two rows open DutiesCountInfoListActivity2 and the
		// rest DutiesCountInfoListActivity.
		String[] ports = { "GetQWHMeetingByCommitteeMan", "GetCWHMeetingByCommitteeMan", "GetMustActivityByCommitteeMan",
				"GetJFMeetingByCommitteeMan", "GetSpeakingByCommitteeMan", "GetTAByCommitteeMan", "GetPopularWillByCommitteeMan",
				"GetActivityByCommitteeMan", "GetStudyByCommitteeMan", "GetOtherActivityByCommitteeMan", "GetSectorByCommitteeMan",
				"GetArticleByCommitteeMan", "GetQTByCommitteeMan" };
		for (int i = 0; i < ports.length; i++) {
			// The count on the row decides what the detail screen must show: a no-record remark
			// with no adapter for 0, otherwise exactly that many rows.
			int count = Integer.parseInt(text(counts, i, R.id.number));
			Activity info = open(counts, i, i < 2 ? DutiesCountInfoListActivity2.class : DutiesCountInfoListActivity.class);
			assertEquals(ports[i], info.getIntent().getStringExtra("port"));
			assertEquals("2020", info.getIntent().getStringExtra("year"));
			// Each detail intent carries the port, the queried year and the ID extra, 103 here.
			assertEquals("103", info.getIntent().getStringExtra("ID"));
			// The remarks text is filled once loading finishes, so it marks the end of loading in
			// both cases.
			Screens.idleUntil(() -> shown(info, R.id.remarks).length() > 0);
			if (count == 0) {
				// The port name is the assertion message, so a failure names its category.
				assertEquals(ports[i], "2020-01-01至2020-12-31没有履职记录", shown(info, R.id.remarks));
				assertNull(list(info).getAdapter());
			} else {
				waitRows(info, count);
			}
			info.finish();
		}
	}

	@Test
	public void nextPageAppendsToTheShownList() throws Exception {
		Screens.storeUser("8");
		List<Map<String, Object>> table = Backend.table("dutyMembers");
		// 31 extra members plus the 5 seeded make 36, so the first page of 30 is full and the
		// second holds 6.
		for (int i = 0; i < 31; i++) {
			Map<String, Object> member = new LinkedHashMap<String, Object>();
			member.put("ID", 200 + i);
			member.put("Name", "委员" + i);
			table.add(member);
		}
		final DutiesMemberListActivity members = Robolectric.buildActivity(DutiesMemberListActivity.class).setup().get();
		waitRows(members, 30);
		ListView lv = list(members);
		// Selecting the last row and calling onScrollStateChanged with SCROLL_STATE_IDLE directly
		// reproduces a scroll that stops at the bottom.
		lv.setSelection(29);
		Screens.idleFor(100);
		assertEquals(29, lv.getLastVisiblePosition());
		members.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleUntil(() -> lv.getCount() == 36);
		Screens.idleFor(100);
		// Row 35 is the last added member, 委员30. The laid-out last child is checked too, so the
		// appended rows are drawn and not only held in the adapter.
		assertEquals("委员30", text(members, 35, R.id.name));
		lv.setSelection(35);
		Screens.idleFor(100);
		View last = lv.getChildAt(lv.getChildCount() - 1);
		assertEquals(35, lv.getLastVisiblePosition());
		assertEquals("委员30", ((TextView) last.findViewById(R.id.name)).getText().toString());
		// a page past the end adds nothing
		lv.setSelection(35);
		Screens.idleFor(100);
		members.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleFor(300);
		assertEquals(36, lv.getCount());
	}
}
