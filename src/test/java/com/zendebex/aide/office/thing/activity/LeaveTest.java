/*
 * Tests leave requests under Robolectric against a local backend that is reseeded after each test.
 * A member applies through the form and a contact picker, the approver agrees or refuses from the
 * received list, and the applicant reads the reply. The grid's badge counts unread applications,
 * and the received list loads a further page on scroll. Each flow starts at the leave index grid,
 * whose cells 0, 1 and 2 open the add form, the received list and the sent list. Each screen is
 * built from the intent its predecessor started, and results go back through receiveResult.
 * Outcomes are checked in the drawn rows and in the holidays and holidayReceives tables.
 */
package com.zendebex.aide.office.thing.activity;

import static com.zendebex.aide.Screens.list;
import static com.zendebex.aide.Screens.waitRows;
import static com.zendebex.aide.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.activity.ContactRadioActivity;
import com.zendebex.aide.time.widget.WheelView;

import backend.Backend;

/** Leave requests: apply (member), approve (standing committee), the applicant's view of the reply, the badge. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	/**
	 * Started once for the class, before any screen is built.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/**
	 * Reseeding after each test restores the three received and two sent applications that the row
	 * counts rely on.
	 */
	@After
	public void reseed() throws Exception {
		Backend.reset();
	}

	/** Taps cell i of the leave grid and opens the screen it starts. */
	static Activity cell(Activity index, int i, Class<? extends Activity> expected) {
		((GridView) index.findViewById(R.id.gridview)).performItemClick(null, i, i);
		// The cell order matters: 0 opens the add form, 1 the received list and 2 the sent list.
		return next(index, expected);
	}

	static Activity next(Activity from, Class<? extends Activity> expected) {
		// When nothing was started, next is null and getComponent throws before the assertion can
		// report.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}



	/** The text of one view of row i, as the adapter draws it. */
	static String text(AdapterView<?> lv, int i, int id) {
		// A null convertView makes the adapter inflate and bind row i anew, whether or not that
		// row is on screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}


	static Map<String, Object> receive(String id) {
		// Returns the first holidayReceives record whose id matches; the tests read reply state
		// from it.
		return Backend.first("holidayReceives", "id", id);
	}

	/** Opens the time picker of the field, turns the wheels and confirms. */
	static void pickTime(Activity a, int layout, int year, int month, int day, int hour, int min) throws Exception {
		// Wheel positions are offsets: years count from 1990, months and days from 1, hours and
		// minutes from 0. For 2020-04-07 08:30 the wheels go to 30, 3, 6, 8 and 30.
		a.findViewById(layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.min)).setCurrentItem(min);
		// Confirming writes the chosen time into the form; the short idle lets that posted work
		// run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleFor(30);
	}

	@Test
	public void memberAppliesForLeaveToAnApprover() throws Exception {
		// User "1" is the applying member.
		Screens.storeUser("1");
		Activity index = Robolectric.buildActivity(LeaveIndexActivity.class).setup().get();
		Activity add = cell(index, 0, LeaveAddActivity.class);
		// After this tap the stored category is 2.
		add.findViewById(R.id.ring_button02).performClick();
		pickTime(add, R.id.startLayout, 2020, 4, 7, 8, 30);
		pickTime(add, R.id.endLayout, 2020, 4, 9, 17, 30);
		assertEquals("2020-04-07 08:30:00", shown(add, R.id.startTime));
		assertEquals("2020-04-09 17:30:00", shown(add, R.id.endTime));

		// the approver from the single-choice contact picker
		add.findViewById(R.id.receiveName).performClick();
		// The approver comes back as an activity result, so the picker is built from the intent
		// the form started for a result.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ContactRadioActivity.class, pick).setup().get();
		ExpandableListView people = (ExpandableListView) picker.findViewById(R.id.list);
		// Waits for the contact adapter to exist before expanding group 1.
		Screens.idleUntil(() -> people.getExpandableListAdapter() != null);
		people.expandGroup(1);
		Screens.idleFor(50);
		// Only laid-out children are searched, which is why the short idle after expanding is
		// needed; the check box of the matching row is tapped.
		for (int i = 0; i < people.getChildCount(); i++) {
			if ("张常委".equals(((TextView) people.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
				people.getChildAt(i).findViewById(R.id.checkBox).performClick();
			}
		}
		picker.findViewById(R.id.btn_save).performClick();
		// The picker's result code and intent are handed back to the form directly, because the
		// test runs the two activities side by side.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("张常委", shown(add, R.id.receiveName));

		((TextView) add.findViewById(R.id.content)).setText("回乡探望生病的父亲");
		add.findViewById(R.id.btn_add).performClick();
		// Submitting finishes the form once the save is done, and only then is the toast read.
		Screens.idleUntil(add::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> holidays = Backend.table("holidays");
		// The new application is the last row appended to holidays.
		Map<String, Object> stored = holidays.get(holidays.size() - 1);
		assertEquals("2|2020-04-07 08:30:00|2020-04-09 17:30:00|李委员|回乡探望生病的父亲", stored.get("category") + "|"
				+ stored.get("startTime") + "|" + stored.get("endTime") + "|" + stored.get("userName") + "|" + stored.get("content"));
		Map<String, Object> receive = Backend.first("holidayReceives", "holidayId", stored.get("id"));
		// The receive record goes to u2, with the application not yet replied to and unread.
		assertEquals("u2 0 false", receive.get("receiveUserId") + " " + receive.get("isReplied") + " " + receive.get("isRead"));
	}

	@Test
	public void approverAgreesToAnApplication() throws Exception {
		// User "2" is the approver, with three received applications.
		Screens.storeUser("2");
		Activity index = Robolectric.buildActivity(LeaveIndexActivity.class).setup().get();
		Activity received = cell(index, 1, LeaveReceivedListActivity.class);
		waitRows(received, 3);
		// Row 0 is unread and row 2 is already read.
		assertEquals("请假申请|赵履职|[未读]", text(list(received), 0, R.id.title) + "|" + text(list(received), 0, R.id.name)
				+ "|" + text(list(received), 0, R.id.reade));
		assertEquals("参加市委党校培训，请假两天", text(list(received), 1, R.id.content));
		assertEquals("休假申请|[已读]", text(list(received), 2, R.id.title) + "|" + text(list(received), 2, R.id.reade));

		list(received).performItemClick(null, 1, 1);
		// The detail opens for a result, so the list reloads when it is sent back.
		Intent open = shadowOf(received).getNextStartedActivityForResult().intent;
		Activity info = Robolectric.buildActivity(LeaveReceivedListInfoActivity.class, open).setup().get();
		// Waits until the start time is loaded before reading the fields.
		Screens.idleUntil(() -> shown(info, R.id.start_time).length() > 0);
		assertEquals("请假申请 2020-03-02 08:30:00 2020-03-03 17:30:00 李委员", shown(info, R.id.title) + " "
				+ shown(info, R.id.start_time) + " " + shown(info, R.id.end_time) + " " + shown(info, R.id.name_text));
		// An application without a reply shows the agree buttons and hides the reply layout.
		assertEquals(View.VISIBLE, info.findViewById(R.id.agree_but_layout).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.replyLayout).getVisibility());

		((TextView) info.findViewById(R.id.opinion)).setText("同意");
		info.findViewById(R.id.agree_btn).performClick();
		Screens.idleUntil(info::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The reply is stored nested inside the receive record, with isAgree 1 for agreement.
		Map<?, ?> reply = (Map<?, ?>) receive("r2").get("reply");
		assertEquals("1 1 同意 张常委", receive("r2").get("isReplied") + " " + reply.get("isAgree") + " " + reply.get("content") + " "
				+ reply.get("replyUserName"));

		// back on the list, which reloads: the application is read now
		shadowOf(received).receiveResult(open, Activity.RESULT_CANCELED, null);
		// Once the list reloads after the result, row 1, which was opened, shows as read.
		Screens.idleUntil(() -> "[已读]".equals(text(list(received), 1, R.id.reade)));
	}

	@Test
	public void applicantSeesTheReply() throws Exception {
		Screens.storeUser("1");
		Activity index = Robolectric.buildActivity(LeaveIndexActivity.class).setup().get();
		Activity sent = cell(index, 2, LeaveSendListActivity.class);
		waitRows(sent, 2);
		assertEquals("请假申请,休假申请", text(list(sent), 0, R.id.title) + "," + text(list(sent), 1, R.id.title));
		assertEquals("李委员", text(list(sent), 1, R.id.name));

		list(sent).performItemClick(null, 1, 1);
		Activity info = Robolectric.buildActivity(LeaveSendListInfoActivity.class,
				shadowOf(sent).getNextStartedActivityForResult().intent).setup().get();
		Screens.idleUntil(() -> shown(info, R.id.replyName).length() > 0);
		assertEquals("休假申请|2020-01-20 08:30:00|春节前回乡探亲", shown(info, R.id.title) + "|" + shown(info, R.id.start_time) + "|"
				+ shown(info, R.id.content));
		assertEquals("批复人：张常委|批复状态：同意|批复时间：2020-01-11 08:00:00|批复内容：同意，注意安全", shown(info, R.id.replyName) + "|"
				+ shown(info, R.id.replyAgree) + "|" + shown(info, R.id.replyTime) + "|" + shown(info, R.id.replyContent));
	}

	@Test
	public void disagreeingNeedsAnOpinionAndShowsAsReplied() throws Exception {
		Screens.storeUser("2");
		Activity received = Robolectric.buildActivity(LeaveReceivedListActivity.class).setup().get();
		waitRows(received, 3);
		// Row 0 of this list is r3, whose state the assertions below check.
		list(received).performItemClick(null, 0, 0);
		Intent open = shadowOf(received).getNextStartedActivityForResult().intent;
		Activity info = Robolectric.buildActivity(LeaveReceivedListInfoActivity.class, open).setup().get();
		Screens.idleUntil(() -> info.findViewById(R.id.agree_but_layout).getVisibility() == View.VISIBLE);

		info.findViewById(R.id.disagree_btn).performClick();
		// Refusing without an opinion only prompts, and r3 stays without a reply.
		Screens.idleFor(300);
		assertEquals("请输入审批意见！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", receive("r3").get("isReplied"));

		((TextView) info.findViewById(R.id.opinion)).setText("请补充病假证明");
		info.findViewById(R.id.disagree_btn).performClick();
		Screens.idleUntil(info::isFinishing);
		assertEquals("0 请补充病假证明", ((Map<?, ?>) receive("r3").get("reply")).get("isAgree") + " "
				+ ((Map<?, ?>) receive("r3").get("reply")).get("content"));

		// opened again: the reply is shown, the opinion box and the buttons are gone
		Activity again = Robolectric.buildActivity(LeaveReceivedListInfoActivity.class, open).setup().get();
		// Rebuilt from the same intent, the screen now finds the stored reply, shows it, and hides
		// the opinion box and the buttons.
		Screens.idleUntil(() -> again.findViewById(R.id.replyLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.opinionLayout).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.agree_but_layout).getVisibility());
		assertEquals("批复状态：不同意|批复内容：请补充病假证明", shown(again, R.id.replyAgree) + "|" + shown(again, R.id.replyContent));
	}

	@Test
	public void badgeCountsTheUnreadApplications() throws Exception {
		Screens.storeUser("2");
		// The controller is kept so that the index can be paused and resumed later.
		ActivityController<LeaveIndexActivity> controller = Robolectric.buildActivity(LeaveIndexActivity.class).setup();
		GridView grid = (GridView) controller.get().findViewById(R.id.gridview);
		// Cell 1's badge counts the two unread applications; cell 0 has no badge.
		Screens.idleUntil(() -> "2".equals(text(grid, 1, R.id.sum)));
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.sum).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.sum).getVisibility());

		// reading one application (its detail) lowers the count when the grid shows again
		Activity received = cell(controller.get(), 1, LeaveReceivedListActivity.class);
		waitRows(received, 3);
		list(received).performItemClick(null, 0, 0);
		Activity info = next(received, LeaveReceivedListInfoActivity.class);
		// Opening the detail and waiting for it to load marks that application read.
		Screens.idleUntil(() -> shown(info, R.id.start_time).length() > 0);
		// Pausing and resuming the index makes it count again, so the badge drops to 1.
		controller.pause().resume();
		Screens.idleUntil(() -> "1".equals(text(grid, 1, R.id.sum)));

		// a user with no applications to approve: no badge
		Screens.storeUser("0");
		LeaveIndexActivity none = Robolectric.buildActivity(LeaveIndexActivity.class).setup().get();
		GridView noneGrid = (GridView) none.findViewById(R.id.gridview);
		// With nothing to approve, the badge is still hidden after a fixed wait.
		Screens.idleFor(500);
		assertEquals(View.GONE, noneGrid.getAdapter().getView(1, null, noneGrid).findViewById(R.id.sum).getVisibility());
	}

	@Test
	public void scrollingToTheBottomAppendsTheNextPage() throws Exception {
		Screens.storeUser("2");
		// Adds 14 copies of h3 and r3, ids 10 to 23, each receive pointing at its own holiday;
		// with the three seeded ones the list holds 17, loaded as 15 and then 2.
		for (int i = 10; i < 24; i++) {
			Map<String, Object> holiday = new LinkedHashMap<String, Object>(Backend.first("holidays", "id", "h3"));
			holiday.put("id", "h" + i);
			holiday.put("content", "请假" + i);
			holiday.put("createTime", "2019-12-" + i + " 08:00:00");
			Backend.table("holidays").add(holiday);
			Map<String, Object> receive = new LinkedHashMap<String, Object>(receive("r3"));
			receive.put("id", "r" + i);
			receive.put("holidayId", "h" + i);
			Backend.table("holidayReceives").add(receive);
		}
		LeaveReceivedListActivity received = Robolectric.buildActivity(LeaveReceivedListActivity.class).setup().get();
		waitRows(received, 15);
		ListView lv = list(received);
		// Selecting the last row of the first page puts the list at its end.
		lv.setSelection(14);
		Screens.idleFor(100);
		assertEquals(14, lv.getLastVisiblePosition());
		// The idle scroll state is sent to the listener directly, which fetches the next page.
		received.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleUntil(() -> lv.getCount() == 17);
		lv.setSelection(16);
		Screens.idleFor(100);
		assertEquals(16, lv.getLastVisiblePosition());
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// The last row is the copy created 2019-12-10, the earliest of the copies.
		assertEquals("请假10", ((TextView) last.findViewById(R.id.content)).getText().toString());
	}
}
