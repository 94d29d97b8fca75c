/*
 * Tests the meeting check-in list for a stored member under Robolectric. It reaches the list from
 * the menu's second tab by tapping row 8 of the visible fragment's list, then builds the screen
 * from the started intent. texts() and shown() read the rows and the tap card back as joined
 * strings, and those strings are compared with fixed seed data. The Backend server starts once for
 * the class and is reset before each test.
 */
package com.zendebex.aide.committee.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.MenuActivity;

import backend.Backend;

/** Meeting check-in: the member's meetings with their seats, and the card a tap shows. */
@RunWith(RobolectricTestRunner.class)
public class MeetingCheckListTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * Lets pending work run, then joins one TextView per visible row with commas. A row with empty
	 * text leaves an empty entry, so ",3排12号" means row 0 has no seat.
	 */
	private static String texts(ListView list, int id) throws Exception {
		Screens.idleFor(30);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** Taps row i and returns the card's texts, joined with "|". */
	private static PopupWindow card(ListView list, int i) {
		// The click passes the row's view. The card is the most recent popup window the
		// application shadow recorded.
		list.performItemClick(list.getChildAt(i), i, i);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String shown(PopupWindow card) {
		StringBuilder texts = new StringBuilder();
		// The order of the ids sets the order of the "|"-joined fields in the test's expected
		// strings.
		for (int id : new int[] { R.id.meetingName, R.id.startTime, R.id.category, R.id.seat, R.id.organDepart, R.id.place }) {
			texts.append(texts.length() > 0 ? "|" : "").append(((TextView) card.getContentView().findViewById(id)).getText());
		}
		return texts.toString();
	}

	@Test
	public void memberSeesHisMeetingsAndTheirCheckInCards() throws Exception {
		Screens.storeUser("1");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_second).performClick();
		Screens.idleFor(100);
		// Several fragments can be attached to the menu, so only the visible one's list receives
		// the click on row 8.
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				((ListView) f.getView().findViewById(R.id.list)).performItemClick(null, 8, 8);
			}
		}
		// The click only records an intent; the test checks its target and builds
		// MeetingCheckListActivity from it so that its extras reach the screen.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(MeetingCheckListActivity.class.getName(), intent.getComponent().getClassName());
		MeetingCheckListActivity check = Robolectric.buildActivity(MeetingCheckListActivity.class, intent).setup().get();
		final ListView list = (ListView) check.findViewById(R.id.list);
		// The adapter is set once the meetings have loaded, so the row checks wait for it.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("教育专题协商座谈会,第三次全体委员会议", texts(list, R.id.name));
		assertEquals(",3排12号", texts(list, R.id.seat));

		PopupWindow card = card(list, 1);
		assertEquals("第三次全体委员会议|会议时间：2026-01-20 08:30:00|会议类型：正装|座位号：3排12号|组织部门：办公室|会议地点：会议中心大礼堂",
				shown(card));
		card.getContentView().findViewById(R.id.cancel_but).performClick();
		assertFalse(card.isShowing());
		// Once the card is dismissed, the window's alpha must be back at fully opaque (1).
		assertEquals(1f, check.getWindow().getAttributes().alpha, 0f);
		// a meeting without a seat yet
		assertEquals("教育专题协商座谈会|会议时间：2026-03-12 14:30:00|会议类型：便装|座位号：|组织部门：提案委员会|会议地点：机关第二会议室",
				shown(card(list, 0)));
	}
}
