/*
 * Runs the meeting-room booking flow under Robolectric against a local backend that is reseeded
 * before each test. A member books a room through the form, the handler approves or refuses it,
 * the room's service user confirms receipt, and the list loads a further page on scroll. Screens
 * are reached from the office tab through the shared support helpers. Each step is checked both in
 * the drawn views and in the backend's meetingroomProcesses and meetingroomNodes tables. The
 * private helpers turn the form's wheel time pickers, pick dialog rows by their text, and open the
 * detail screen of one row of a user's list.
 */
package com.zendebex.aide.office.meetingroom.activity;

import static com.zendebex.aide.office.OfficeTestSupport.fromOfficeTab;
import static com.zendebex.aide.office.OfficeTestSupport.next;
import static com.zendebex.aide.office.OfficeTestSupport.rows;
import static com.zendebex.aide.office.OfficeTestSupport.text;
import static com.zendebex.aide.office.OfficeTestSupport.texts;
import static com.zendebex.aide.office.OfficeTestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.time.widget.WheelView;

import backend.Backend;

/** Meeting-room applications: booking a room, approving or refusing it, the service rooms' receipt, the list's pages. */
@RunWith(RobolectricTestRunner.class)
public class MeetRoomTest {

	/**
	 * Started once for the class; the reset below runs before each test, so every test begins from
	 * the same seeded bookings and nodes.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/** Opens the wheel picker of the time field, turns the wheels and confirms. */
	private static void pickTime(Activity add, int field, int year, int month, int day, int hour, int min) {
		add.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		// Wheel positions are offsets from each wheel's first value: years count from 1990, months
		// and days from 1, hours and minutes from 0. For 2026-03-10 09:00 the wheels go to 36, 2,
		// 9, 9 and 0.
		int[] items = { year - 1990, month - 1, day - 1, hour, min };
		for (int i = 0; i < wheels.length; i++) {
			((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(items[i]);
		}
		// The positive button writes the time into the form; idling the main looper runs the
		// posted work before the caller reads the field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the field, waits for its list dialog and picks the row that shows the name. */
	private static void choose(Activity add, int field, String name) throws Exception {
		add.findViewById(field).performClick();
		// The dialog's rows may still be loading, so the wait is for a showing dialog that already
		// holds type_list, not for just any dialog.
		Screens.idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.type_list) != null;
		});
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_list), name);
	}

	/** Taps the row of the list that shows the text. */
	private static void tap(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches with contains over all of the row's joined texts, so the first row that
			// holds the text is tapped even if it shows other fields too.
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no row matches, rather than tapping nothing and failing later.
		throw new AssertionError("no row " + text);
	}

	/** The list of the role's user from the office tab, with its rows, and the screen of the row showing the text. */
	private static MeetRoomInfoActivity open(String role, int count, String row) throws Exception {
		MeetRoomGetListActivity list = (MeetRoomGetListActivity) fromOfficeTab(role, R.string.apply_name_meeting_room);
		// Waits for exactly count rows before tapping, so a list that has only partly loaded can't
		// lead to the wrong row.
		rows(list.getListView(), count);
		tap(list.getListView(), row);
		return (MeetRoomInfoActivity) next(list);
	}

	private static boolean shown(Activity a, int id) {
		// isShown is false when the view or any of its ancestors is not visible, so hiding a
		// parent layout is enough to make this false.
		return a.findViewById(id).isShown();
	}

	@Test
	public void bookARoomTheApproverAgreesAndTheApplicantSeesItDone() throws Exception {
		MeetRoomGetListActivity rooms = (MeetRoomGetListActivity) fromOfficeTab("2", R.string.apply_name_meeting_room);
		// User "2" has no bookings yet, so the list settles at zero rows and the joined text is
		// empty.
		assertEquals("", rows(rooms.getListView(), 0));
		rooms.findViewById(R.id.btn_add).performClick();
		MeetRoomAddActivity add = (MeetRoomAddActivity) next(rooms);
		((TextView) add.findViewById(R.id.unit)).setText("提案委员会");
		((TextView) add.findViewById(R.id.content)).setText("重点提案督办协商");
		((TextView) add.findViewById(R.id.number)).setText("25");
		// Start 09:00 and end 11:30 on the same day; the form shows both with seconds appended.
		pickTime(add, R.id.startLayout, 2026, 3, 10, 9, 0);
		pickTime(add, R.id.endLayout, 2026, 3, 10, 11, 30);
		assertEquals("2026-03-10 09:00:00|2026-03-10 11:30:00", text(add, R.id.startTime) + "|" + text(add, R.id.endTime));
		// After this tap the stored record reads isTea false and isAudio true.
		add.findViewById(R.id.ring_button02).performClick();
		choose(add, R.id.roomLayout, "常委会议室");
		choose(add, R.id.receiveName, "王干事");
		add.findViewById(R.id.btn_add).performClick();
		toast("发送成功！");
		assertTrue(add.isFinishing());
		// The send toast and the finishing form confirm the submit; the record is then read
		// straight from the backend table by its user id.
		Map<String, Object> booked = Backend.first("meetingroomProcesses", "userId", "u2");
		assertEquals("2026-03-10 09:00:00|2026-03-10 11:30:00|常委会议室|提案委员会|重点提案督办协商|25|false|true",
				String.join("|", fields(booked, "startTime", "endTime", "meetingRoomName", "usingParty", "content", "joinNum", "isTea", "isAudio")));
		// The booking's first node is assigned to the chosen handler, u0.
		assertEquals("u0", Backend.first("meetingroomNodes", "meetingroomProcessId", booked.get("id")).get("handleUserId"));
		// Sending the form's result back to the list is what makes the new booking show up in it,
		// even though the result code is RESULT_CANCELED.
		shadowOf(rooms).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);
		assertTrue(rows(rooms.getListView(), 1).startsWith("常委会议室|[待审批]|会议时间：2026-03-10 09:00  至    2026-03-10 11:30|张常委"));

		// the approver's queue: the booking, the one he still has to approve (mp1) and his own (mp2)
		MeetRoomInfoActivity info = open("0", 3, "常委会议室");
		// Each detail field holds its label prefix in the view's own text, so the whole text is
		// compared.
		assertEquals("使用单位：提案委员会|会议内容：重点提案督办协商|参加会议人员数：25|申请人：张常委|会议室：常委会议室",
				String.join("|", text(info, R.id.unit), text(info, R.id.meetingcontent), text(info, R.id.number), text(info, R.id.name), text(info, R.id.meetRoom)));
		// For the handler, both the approval layout and the reply box are shown.
		assertTrue(shown(info, R.id.hdcLayout) && shown(info, R.id.content));
		((TextView) info.findViewById(R.id.content)).setText("同意");
		info.findViewById(R.id.agree_btn).performClick();
		toast("提交成功");
		assertTrue(info.isFinishing());

		Screens.storeUser("2");
		// Builds the applicant's own list directly after switching the stored user; this list has
		// no add button.
		MeetRoomMyListActivity mine = Robolectric.buildActivity(MeetRoomMyListActivity.class).setup().get();
		assertFalse(mine.findViewById(R.id.btn_add).isShown());
		assertTrue(rows(mine.getListView(), 1).startsWith("常委会议室|[已完成]"));
		mine.getListView().performItemClick(null, 0, 0);
		info = (MeetRoomInfoActivity) next(mine);
		// The opinion line ends with a bracketed time, so only its prefix is compared.
		assertTrue(text(info, R.id.opinion).startsWith("审核情况：王干事：同意["));
		assertEquals("是否备茶：否|是否需要音响：是", text(info, R.id.ministry) + "|" + text(info, R.id.sound));
		// Once the booking is done, the applicant sees neither the approval layout nor the
		// service-room confirm layout.
		assertFalse(shown(info, R.id.hdcLayout) || shown(info, R.id.fwsLayout));

		// the audio room of that room (u8) confirms it has the booking
		info = open("8", 3, "常委会议室");
		assertTrue(shown(info, R.id.fwsLayout));
		info.findViewById(R.id.fwsLayout).performClick();
		toast("提交成功");
		// The booked map read earlier shows the change, so the backend updates that record in
		// place; isReceive stays 0 while isReceiveAudio becomes 1.
		assertEquals("0|1", booked.get("isReceive") + "|" + booked.get("isReceiveAudio"));
		// Reopening shows the service room's reply and hides the confirm layout, so it can't be
		// confirmed twice.
		info = open("8", 3, "常委会议室");
		assertEquals("音响室回复：收到", text(info, R.id.fwsOpinion));
		assertFalse(shown(info, R.id.fwsLayout));
	}

	private static String[] fields(Map<String, Object> record, String... names) {
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			// String.valueOf turns a missing key into "null" and a Boolean into "true" or "false",
			// which is the form the expected text uses.
			values[i] = String.valueOf(record.get(names[i]));
		}
		return values;
	}

	@Test
	public void theFormAsksForEachFieldInOrderAndTheApproversNeedTheTimes() throws Exception {
		// User "0" starts from a blank form; each submit prompts for the first empty field in the
		// order of asks.
		Screens.storeUser("0");
		MeetRoomAddActivity add = Robolectric.buildActivity(MeetRoomAddActivity.class).setup().get();
		String[] asks = { "请填写使用单位...", "请填写会议内容...", "请填写参加会议人员数...", "请填写会议开始时间...", "请填写会议结束时间...",
				"请选择会议室...", "请选择会议活动处..." };
		int[] fields = { R.id.unit, R.id.content, R.id.number, R.id.startTime, R.id.endTime, R.id.meetingRoom, R.id.receiveName };
		for (int i = 0; i < asks.length; i++) {
			add.findViewById(R.id.btn_add).performClick();
			toast(asks[i]);
			((TextView) add.findViewById(fields[i])).setText(i == 3 ? "2026-03-10 09:00:00" : "x");
		}
		// The half-filled form never reaches the backend: the table still holds only its two
		// seeded bookings.
		assertEquals(2, Backend.table("meetingroomProcesses").size());

		add = Robolectric.buildActivity(MeetRoomAddActivity.class).setup().get();
		// Asking for handlers before a room and times are set only shows the no-data toast.
		add.findViewById(R.id.receiveName).performClick();
		toast("未获取到数据...");
		pickTime(add, R.id.startLayout, 2026, 3, 10, 9, 0);
		// The end is before the start, so the handler list stays unavailable even after a room is
		// chosen.
		pickTime(add, R.id.endLayout, 2026, 3, 10, 8, 0);
		choose(add, R.id.roomLayout, "第一会议室");
		add.findViewById(R.id.receiveName).performClick();
		toast("未获取到数据...");
		// Moving the end past the start lets the handler list open.
		pickTime(add, R.id.endLayout, 2026, 3, 10, 10, 0);
		choose(add, R.id.receiveName, "陈秘书长");
		assertEquals("第一会议室|陈秘书长", text(add, R.id.meetingRoom) + "|" + text(add, R.id.receiveName));
	}

	@Test
	public void aRefusalNeedsAReplyAndOnlyTheHandlerOrTheServiceRoomsMayAct() throws Exception {
		// Before any reply, user 8 sees no approval, reply or confirm layout on this booking.
		MeetRoomInfoActivity info = open("8", 2, "第二会议室");
		assertFalse(shown(info, R.id.hdcLayout) || shown(info, R.id.content) || shown(info, R.id.fwsLayout));

		info = open("0", 2, "第二会议室");
		// Refusing with an empty reply only prompts, and node mn1 stays at status 0.
		info.findViewById(R.id.disagree_btn).performClick();
		toast("请输入回复内容...");
		assertEquals("0", Backend.first("meetingroomNodes", "id", "mn1").get("status"));
		((TextView) info.findViewById(R.id.content)).setText("时间冲突，请改期");
		info.findViewById(R.id.disagree_btn).performClick();
		toast("提交成功");
		Map<String, Object> node = Backend.first("meetingroomNodes", "id", "mn1");
		// After the refusal, the node records status 1, isAgree false and the reply text.
		assertEquals("1|false|时间冲突，请改期", node.get("status") + "|" + node.get("isAgree") + "|" + node.get("content"));

		// the applicant reads the refusal; as the room's service room he may still confirm
		info = open("8", 2, "第二会议室");
		assertTrue(text(info, R.id.opinion).startsWith("审核情况：王干事：时间冲突，请改期["));
		assertTrue(shown(info, R.id.fwsLayout));
		// once the service room has confirmed (mp2), nobody is asked again
		info = open("0", 2, "第一会议室");
		// The seeded mp2 already carries the service room's reply, so the reply is shown and no
		// layout asks for action.
		assertEquals("服务室回复：收到", text(info, R.id.fwsOpinion));
		assertFalse(shown(info, R.id.fwsLayout) || shown(info, R.id.hdcLayout));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Adds 15 copies of mp2 with new ids and creation days 2025-12-01 to 15; with the two
		// seeded bookings this gives 17 rows, of which 15 load on the first page.
		for (int i = 1; i <= 15; i++) {
			Map<String, Object> p = new LinkedHashMap<String, Object>(Backend.first("meetingroomProcesses", "id", "mp2"));
			p.put("id", "old" + i);
			p.put("createTime", String.format("2025-12-%02d 08:00:00", i));
			Backend.table("meetingroomProcesses").add(p);
		}
		MeetRoomGetListActivity list = (MeetRoomGetListActivity) fromOfficeTab("0", R.string.apply_name_meeting_room);
		ListView rows = list.getListView();
		rows(rows, 15);
		// Selecting the last row and waiting until it is laid out puts the list at its end, the
		// position the scroll listener checks.
		rows.setSelection(14);
		Screens.idleUntil(() -> rows.getLastVisiblePosition() == 14);
		// The idle scroll state is sent to the listener directly, as when a fling ends, and this
		// loads the next page.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The last appended row is the copy created 2025-12-01.
		assertTrue(rows(rows, 17).endsWith("王干事     2025-12-01 08:00"));
		Screens.idleUntil(() -> rows.getCount() == 17);
		// The longer list can scroll to its new last position, index 16.
		rows.setSelection(16);
		Screens.idleUntil(() -> rows.getLastVisiblePosition() == 16);
	}
}
