/*
 * Checks MenuActivity's tab bar and its office tab for the roles stored through Screens.storeUser,
 * against a Backend that is reset before each test. shown() returns the first visible fragment in
 * the support fragment manager, which the tests take to be the current tab's screen. One test
 * clicks the four tabs in order and then recreates the activity; the other builds a fresh menu for
 * each role, opens the office tab and taps every row of its list, comparing row types and started
 * screens with a table of expected classes.
 */
package com.zendebex.aide.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.activity.ContactsDepartmentFragment;
import com.zendebex.aide.contacts.activity.ContactsPersonalFragment;
import com.zendebex.aide.main.model.ApplyItem;
import com.zendebex.aide.committee.duties.activity.DutiesMemberListActivity;
import com.zendebex.aide.committee.duties.activity.DutiesMemberMyListActivity;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomGetListActivity;
import com.zendebex.aide.committee.meeting.activity.MeetingCheckListActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingReceivedListActivity;
import com.zendebex.aide.office.schedule.activity.PacketListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalAddActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalAddActivity2;
import com.zendebex.aide.committee.proposal.activity.ProposalAlreadyListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalClueListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalCountOverviewActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalDemandActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalDemandActivity2;
import com.zendebex.aide.committee.proposal.activity.ProposalFirstListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerReplyListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerReviewListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerWaitListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalReceivedListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalReviewListActivity;
import com.zendebex.aide.office.watch.activity.WatchkeepingListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeGetListActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * Returns the first visible fragment, or null when none is visible; callers dereference the
	 * result, so a tab with no visible fragment fails with a NullPointerException.
	 */
	private static Fragment shown(MenuActivity menu) {
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void fourTabsHostTheirScreensInOrder() throws Exception {
		Screens.storeUser("2");
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		int[] buttons = { R.id.btn_first, R.id.btn_second, R.id.btn_third, R.id.btn_fourth };
		String[] labels = { "首页", "办公", "通讯录", "群组" };
		Class<?>[] screens = { MainFragment.class, OfficeFragment.class, ContactsDepartmentFragment.class,
				ContactsPersonalFragment.class };
		// Each click must show the matching fragment and mark its own button selected; the 200 ms
		// idle lets the fragment transaction run first.
		for (int i = 0; i < buttons.length; i++) {
			Button tab = (Button) menu.findViewById(buttons[i]);
			assertEquals(labels[i], tab.getText().toString());
			tab.performClick();
			Screens.idleFor(200);
			assertEquals(screens[i], shown(menu).getClass());
			assertTrue(tab.isSelected());
		}
		// turned, it shows the first tab's screen alone, not laid over the screens it had
		menu = controller.recreate().get();
		Screens.idleFor(200);
		// Counts every visible fragment after recreate; a count above 1 would mean restored
		// fragments still show beside the first tab's screen.
		int visible = 0;
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			visible += f.isVisible() ? 1 : 0;
		}
		assertEquals(1, visible);
		assertEquals(MainFragment.class, shown(menu).getClass());
	}

	@Test
	public void officeTabListsTheFunctionsOfEachRole() throws Exception {
		// Expected office rows per role, in list order: null marks a header row, which must have
		// type 1 and start nothing, while each class is the screen its row must open and that row
		// must have type 0.
		Map<String, Class<?>[]> office = new LinkedHashMap<String, Class<?>[]>();
		office.put("0", new Class<?>[] { null, NoticeGetListActivity.class, MeetingReceivedListActivity.class,
				MeetRoomGetListActivity.class, PacketListActivity.class, WatchkeepingListActivity.class, WorkWarnListActivity.class });
		office.put("1", new Class<?>[] { null, ProposalAddActivity.class, ProposalListActivity.class, ProposalClueListActivity.class,
				ProposalDemandActivity.class, null, DutiesMemberMyListActivity.class, null, MeetingCheckListActivity.class });
		office.put("2", new Class<?>[] { null, ProposalAddActivity2.class, ProposalReceivedListActivity.class,
				ProposalFirstListActivity.class, ProposalReviewListActivity.class, ProposalAlreadyListActivity.class,
				ProposalDemandActivity.class, ProposalCountOverviewActivity.class, null, NoticeGetListActivity.class,
				MeetingReceivedListActivity.class, MeetRoomGetListActivity.class, PacketListActivity.class,
				WatchkeepingListActivity.class, WorkWarnListActivity.class });
		office.put("6", new Class<?>[] { null, ProposalOrganizerWaitListActivity.class, ProposalOrganizerReviewListActivity.class,
				ProposalOrganizerReplyListActivity.class, ProposalDemandActivity2.class });
		office.put("8", new Class<?>[] { null, DutiesMemberListActivity.class, null, NoticeGetListActivity.class,
				MeetingReceivedListActivity.class, MeetRoomGetListActivity.class, PacketListActivity.class,
				WatchkeepingListActivity.class, WorkWarnListActivity.class });
		// Roles run in the LinkedHashMap's insertion order, each with a freshly built menu;
		// finish() ends it before the next role is stored.
		for (String role : office.keySet()) {
			Screens.storeUser(role);
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(R.id.btn_second).performClick();
			Screens.idleFor(100);
			ListView list = (ListView) shown(menu).getView().findViewById(R.id.list);
			Class<?>[] rows = office.get(role);
			// The row count must match exactly, so an extra or missing function row fails with the
			// role in the message.
			assertEquals("rows of role " + role, rows.length, list.getAdapter().getCount());
			for (int i = 0; i < rows.length; i++) {
				assertEquals(rows[i] == null ? 1 : 0, ((ApplyItem) list.getAdapter().getItem(i)).getType());
				// Clicks with a null view; each getNextStartedActivity call takes the started
				// intent off the queue, so a header tap cannot see the intent of the row before it
				// and compares as null.
				list.performItemClick(null, i, i);
				Intent started = shadowOf(menu).getNextStartedActivity();
				assertEquals("row " + i + " of role " + role, rows[i] == null ? null : rows[i].getName(),
						started == null ? null : started.getComponent().getClassName());
			}
			menu.finish();
		}
	}
}
