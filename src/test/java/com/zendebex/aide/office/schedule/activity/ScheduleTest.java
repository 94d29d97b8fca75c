/*
 * Walks the schedule screens under Robolectric against a backend that is reseeded before each
 * test. It covers plan groups, a group's members, a member's current plan, and the modify and
 * next-plan editors opened from the plan screen's popup menu. The details helper builds the plan
 * screen directly, passing a member object that holds only a userId, and waits for its loading
 * dialog to close. Saves are checked by their toast, by which screens finish and by the plans
 * table.
 */
package com.zendebex.aide.office.schedule.activity;

import static com.zendebex.aide.office.OfficeTestSupport.fromOfficeTab;
import static com.zendebex.aide.office.OfficeTestSupport.next;
import static com.zendebex.aide.office.OfficeTestSupport.rows;
import static com.zendebex.aide.office.OfficeTestSupport.settled;
import static com.zendebex.aide.office.OfficeTestSupport.text;
import static com.zendebex.aide.office.OfficeTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** Schedules: plan groups, their members, a member's current and next plan, editing them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/** The member's plan screen as the member list opens it, once loaded. */
	private static ScheduleDetailsActivity details(String userId) throws Exception {
		// Gson fills a PlanGroupUser from JSON that holds only userId, so every other field keeps
		// its default.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailsActivity.class)
				.putExtra("list", new com.google.gson.Gson().fromJson("{\"userId\":\"" + userId + "\"}",
						com.zendebex.aide.office.schedule.model.PlanGroupUser.class));
		ScheduleDetailsActivity details = Robolectric.buildActivity(ScheduleDetailsActivity.class, intent).setup().get();
		settled();
		return details;
	}

	/** Opens the more menu of the plan screen and taps the button; returns the screen it opens, loaded. */
	private static Activity more(ScheduleDetailsActivity details, int button) throws Exception {
		details.findViewById(R.id.more).performClick();
		// The menu is a PopupWindow, not part of the activity's views, so the button is looked up
		// in the latest popup's content view.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		Activity screen = next(details);
		// settled waits until the loading dialog of the opened screen is gone, so its fields
		// already hold the plan.
		settled();
		return screen;
	}

	private static String plan(Activity screen) {
		// Joins name, start, end and content with "|"; a screen with no plan gives "|||".
		return text(screen, R.id.name) + "|" + text(screen, R.id.start_time) + "|" + text(screen, R.id.end_time) + "|"
				+ text(screen, R.id.content);
	}

	@Test
	public void browseGroupsToAMemberEditThePlanAndReadItBack() throws Exception {
		// User "8" opens the office tab's schedule row and sees two groups.
		PacketListActivity groups = (PacketListActivity) fromOfficeTab("8", R.string.apply_name_rcap);
		assertEquals("市政协领导\n机关干部", rows(groups.getListView(), 2));
		groups.getListView().performItemClick(null, 0, 0);
		UserListActivity members = (UserListActivity) next(groups);
		assertEquals("张常委\n陈秘书长", rows(members.getListView(), 2));
		members.getListView().performItemClick(null, 0, 0);
		ScheduleDetailsActivity details = (ScheduleDetailsActivity) next(members);
		settled();
		assertEquals("张常委|2026-01-05|2026-01-09|周一上午常委会议；周三赴教育局调研", plan(details));

		Activity modify = more(details, R.id.btn_modify);
		// The modify screen opens filled with the plan being shown.
		assertEquals(plan(details), plan(modify));
		((TextView) modify.findViewById(R.id.content)).setText("周一上午常委会议；周四赴教育局调研");
		modify.findViewById(R.id.btn_add).performClick();
		toast("提交成功...");
		// Saving the modified current plan finishes both the editor and the plan screen behind it.
		assertTrue(modify.isFinishing() && details.isFinishing());
		assertEquals("周一上午常委会议；周四赴教育局调研", Backend.first("plans", "id", "p1").get("content"));
		// A fresh plan screen for u2 reads back the saved text.
		assertEquals("张常委|2026-01-05|2026-01-09|周一上午常委会议；周四赴教育局调研", plan(details("u2")));

		ScheduleDetailsActivity again = details("u2");
		Activity next = more(again, R.id.btn_next);
		assertEquals("张常委|2099-01-05|2099-01-09|周二提案督办座谈", plan(next));
		((TextView) next.findViewById(R.id.content)).setText("周二提案督办座谈；周五视察");
		next.findViewById(R.id.btn_add).performClick();
		toast("提交成功...");
		// Saving the next plan finishes only its editor; the plan screen stays open.
		assertTrue(next.isFinishing() && !again.isFinishing());
		assertEquals("周二提案督办座谈；周五视察", Backend.first("plans", "id", "p2").get("content"));
	}

	@Test
	public void anEmptyPlanIsNotSavedAndAMemberWithoutPlansShowsNone() throws Exception {
		Screens.storeUser("0");
		Activity modify = more(details("u9"), R.id.btn_modify);
		((TextView) modify.findViewById(R.id.content)).setText("");
		// Emptied content is refused with a prompt, and p4 keeps its seeded text.
		modify.findViewById(R.id.btn_add).performClick();
		toast("请输入日程内容...");
		assertEquals("主持机关工作例会", Backend.first("plans", "id", "p4").get("content"));

		// 陈秘书长 has no next plan: the screen stays empty and a save finds no plan
		Activity next = more(details("u9"), R.id.btn_next);
		assertEquals("|||", plan(next));
		((TextView) next.findViewById(R.id.content)).setText("出差");
		next.findViewById(R.id.btn_add).performClick();
		// Saving when there is no plan fails: the toast reports the failure and the editor stays
		// open.
		toast("提交失败...");
		assertFalse(next.isFinishing());
		// User u8 has no current plan either, so the plan screen shows only the separators.
		assertEquals("|||", plan(details("u8")));
	}
}
