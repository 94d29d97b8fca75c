/*
 * Tests the plenary screens under Robolectric: schedules and speeches filtered by session (jiebie)
 * and sitting (jieci), and CMS channels down to an article. Taps on a screen record intents;
 * started() checks the target class and builds the next screen from that intent, and open()
 * combines this with a list tap. pick() drives the choice dialogs, which appear after asynchronous
 * loading. The list and text helpers come from Screens. The Backend server starts once for the
 * class and is reset before each test.
 */
package com.zendebex.aide.committee.plenary.activity;

import static com.zendebex.aide.Screens.list;
import static com.zendebex.aide.Screens.waitRows;
import static com.zendebex.aide.Screens.text;
import static com.zendebex.aide.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.news.activity.DynamicListInfoActivity;
import com.zendebex.aide.news.model.Dynamic;

import backend.Backend;

/** Plenary sessions: schedules and speeches by session and sitting, and the CMS channels with their articles. */
@RunWith(RobolectricTestRunner.class)
public class PlenaryTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}





	/** Taps row i of the screen's list and opens the screen it starts. */
	static Activity open(Activity a, int i, Class<? extends Activity> expected) {
		// Clicks with a null view, passing i as both the position and the id.
		list(a).performItemClick(null, i, i);
		return started(a, expected);
	}

	static Activity started(Activity a, Class<? extends Activity> expected) {
		// Takes the next intent the screen started, consuming it, so two calls in a row read two
		// different starts.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Builds the target with the intent so its extras, such as the chosen row, reach it.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Taps the picker, waits for its dialog and picks the row with that text. */
	static void pick(Activity a, int picker, final String choice) throws Exception {
		// The previous dialog is remembered so that an older dialog still recorded by the shadow
		// cannot end the wait.
		final Dialog before = ShadowAlertDialog.getLatestDialog();
		a.findViewById(picker).performClick();
		// Waits both for a new dialog and for its type_list, since the choices load before the
		// list is shown.
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog().findViewById(R.id.type_list) != null);
		ListView rows = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.type_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getView with no convertView builds a fresh row for every index, so the match also
			// works for rows that were never laid out.
			TextView name = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.name);
			if (choice.equals(name.getText().toString())) {
				rows.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test with the missing choice.
		throw new AssertionError("no " + choice);
	}

	@Test
	public void schedulesBySessionAndSitting() throws Exception {
		Screens.storeUser("0");
		Activity index = Robolectric.buildActivity(PlenaryIndexActivity.class).setup().get();
		index.findViewById(R.id.plenary_schedule_layout).performClick();
		Activity schedules = started(index, PlenaryScheduleListActivity.class);
		waitRows(schedules, 4);
		assertEquals("开幕大会", text(schedules, 0, R.id.title));
		assertEquals("2020-01-10", text(schedules, 0, R.id.time));

		pick(schedules, R.id.jiebie, "第十二届");
		assertEquals("第十二届", shown(schedules, R.id.jiebie));
		pick(schedules, R.id.jieci, "第四次会议");
		assertEquals("第四次会议", shown(schedules, R.id.jieci));
		// A new query installs a new adapter, so a change in adapter identity signals that the
		// results have arrived.
		Object shownBefore = list(schedules).getAdapter();
		schedules.findViewById(R.id.btn_demand).performClick();
		Screens.idleUntil(() -> list(schedules).getAdapter() != shownBefore);
		// For 第十二届, 第四次会议 the query gives 2 schedules, and row 1 is 预备会议.
		assertEquals(2, list(schedules).getAdapter().getCount());
		assertEquals("预备会议", text(schedules, 1, R.id.title));

		Activity info = open(schedules, 1, PlenaryScheduleListInfoActivity.class);
		assertEquals("预备会议", shown(info, R.id.title));
		assertEquals("2020-01-09", shown(info, R.id.time));

		// The index screen is still alive, so it is reused to open the speeches.
		index.findViewById(R.id.plenary_speak_layout).performClick();
		Activity speeches = started(index, PlenaryMeetingListActivity.class);
		waitRows(speeches, 3);
		pick(speeches, R.id.jiebie, "第十二届");
		pick(speeches, R.id.jieci, "第三次会议");
		speeches.findViewById(R.id.btn_demand).performClick();
		waitRows(speeches, 1);
		assertEquals("王委员", text(speeches, 0, R.id.name));
		Activity speech = open(speeches, 0, PlenaryMeetingListInfoActivity.class);
		assertEquals("加强文化遗产保护", shown(speech, R.id.title));
		// The detail line is the speaker, five spaces, then the date.
		assertEquals("王委员     2019-01-09", shown(speech, R.id.time));
	}

	@Test
	public void sittingNeedsSessionAndFollowsIt() throws Exception {
		Screens.storeUser("0");
		Activity speeches = Robolectric.buildActivity(PlenaryMeetingListActivity.class).setup().get();
		waitRows(speeches, 3);
		speeches.findViewById(R.id.jieci).performClick();
		// Opening the sitting picker before a session is chosen only shows this toast; no dialog
		// opens.
		assertEquals("请选择届别后在选择届次...", ShadowToast.getTextOfLatestToast());

		pick(speeches, R.id.jiebie, "第十一届");
		pick(speeches, R.id.jieci, "第五次会议");
		speeches.findViewById(R.id.btn_demand).performClick();
		// No speeches match 第十一届 with 第五次会议, so the list ends with 0 rows.
		waitRows(speeches, 0);

		// another session clears the sitting; its sittings are the only ones offered
		pick(speeches, R.id.jiebie, "第十二届");
		assertEquals("", shown(speeches, R.id.jieci));
		speeches.findViewById(R.id.btn_demand).performClick();
		waitRows(speeches, 3);
		pick(speeches, R.id.jieci, "第四次会议");
		// pick() left this sitting dialog as the latest, so its list shows what 第十二届 offers: 2
		// sittings.
		ListView offered = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.type_list);
		assertEquals(2, offered.getAdapter().getCount());
	}

	@Test
	public void channelsThenSubChannelsThenArticles() throws Exception {
		Screens.storeUser("1");
		Activity channels = Robolectric.buildActivity(PlenaryListActivity.class).setup().get();
		waitRows(channels, 2);
		assertEquals("十二届四次会议", text(channels, 0, R.id.name));

		Activity session = open(channels, 0, PlenaryListInfoActivity.class);
		assertEquals("十二届四次会议", shown(session, R.id.title));
		waitRows(session, 4);
		assertEquals("通知公告", text(session, 0, R.id.name));
		assertEquals("工作报告", text(session, 3, R.id.name));

		Activity articles = open(session, 1, PlenaryListInfoListActivity.class);
		assertEquals("大会聚焦", shown(articles, R.id.title));
		waitRows(articles, 2);
		list(articles).performItemClick(null, 1, 1);
		Intent next = shadowOf(articles).getNextStartedActivity();
		assertEquals(DynamicListInfoActivity.class.getName(), next.getComponent().getClassName());
		// The article reaches the detail screen as a serialized Dynamic under "list"; row 1 is the
		// article with id pl-a2.
		assertEquals("pl-a2", ((Dynamic) next.getSerializableExtra("list")).getID());

	}
}
