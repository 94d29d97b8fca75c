/*
 * Runs the work and meeting reminder screens under Robolectric against an in-process Backend. The
 * backend is started once per class and reset before every test. Each test picks the signed-in
 * user with Screens.storeUser, drives the screens, then checks both what is shown and the rows in
 * the "reminds" and "remindReceives" tables. The private helpers split into actions (open,
 * started, tap, press, confirm, pickTime, click) and readers (text, rows, toast, receivers).
 * Readers return Callables rather than values, so expect can poll them until asynchronous loads
 * settle. Child screens are built separately, so their results go back to the parent explicitly
 * through receiveResult.
 */
package com.zendebex.aide.office.warn.activity;

import static com.zendebex.aide.Screens.fillFriends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.main.model.Friends;

import backend.Backend;

/** Work and meeting reminders: received, sent, who has read them, as the users do it. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * The backend is started once for the whole class; each test only resets its data.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/**
	 * Resetting before every test restores the fixture rows, so deletions and sends in one test do
	 * not change what the next test lists.
	 */
	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * User "2" holds two received work reminders, and only the first is unread.
	 */
	@Test
	public void receivedWorkRemindersAreMarkedReadWhenOpenedAndCanBeDeleted() throws Exception {
		Screens.storeUser("2");
		WorkWarnListActivity list = open(WorkWarnListActivity.class);
		expect("整理提案材料,报送季度工作总结", rows(list, R.id.title));
		expect("[未读],[已读]", rows(list, R.id.reade));
		assertEquals("王干事,王干事", rows(list, R.id.name).call());

		// Opening the first row has to flip that copy's isRead flag in remindReceives; the
		// assertion below checks the backend, not just the screen.
		Activity info = tap(list, 0);
		expect("整理提案材料", text(info, R.id.title));
		assertEquals("请整理本月收到的提案材料并归档。", text(info, R.id.content).call());
		assertEquals("王干事   2024-06-05 10:00:00", text(info, R.id.name).call());
		assertEquals(true, Backend.first("remindReceives", "id", "rr3").get("isRead"));
		// The list only shows both rows as read after the detail screen's result is handed back,
		// which is why back is called before the check.
		back(list, info);
		expect("[已读],[已读]", rows(list, R.id.reade));

		info = tap(list, 0);
		expect("整理提案材料", text(info, R.id.title));
		// Deleting from the received side removes only this user's remindReceives row; the reminds
		// row keeps its creator u0.
		info.findViewById(R.id.shanchu).performClick();
		confirm();
		expect("删除成功！", toast());
		assertTrue(info.isFinishing());
		assertNull(Backend.first("remindReceives", "id", "rr3"));
		assertEquals("u0", Backend.first("reminds", "id", "rw2").get("createUserId"));
		back(list, info);
		expect("报送季度工作总结", rows(list, R.id.title));

		// A second list screen opened for the same user shows only the remaining reminder as well.
		WorkWarnMyListActivity my = open(WorkWarnMyListActivity.class);
		expect("报送季度工作总结", rows(my, R.id.title));
	}

	/**
	 * User "0" sends a work reminder to two people; one reads it, and the sender's acceptance list
	 * then shows who read it.
	 */
	@Test
	public void aWorkReminderSentToTwoIsReadByOneAndTheSenderSeesWho() throws Exception {
		Screens.storeUser("0");
		fillFriends();
		WorkWarnListActivity list = open(WorkWarnListActivity.class);
		press(list, R.id.btn_add);
		WorkWarnAddActivity add = (WorkWarnAddActivity) started(list);
		((TextView) add.findViewById(R.id.title)).setText("准备协商座谈会");
		((TextView) add.findViewById(R.id.content)).setText("请准备座谈会的发言材料。");
		String time = pickTime(add);
		// The picked time must be a four-digit year, then two-digit month, day, hour and minute,
		// with the seconds always written as 00.
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));

		add.findViewById(R.id.name_add).performClick();
		Activity picker = started(add);
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.contact_tree);
		AbsListView people = (AbsListView) picker.findViewById(android.R.id.list);
		// The contact tree is loaded asynchronously, so the test waits for its adapter before
		// expanding the first group.
		Screens.idleUntil(() -> tree.getAdapter() != null);
		tree.expandGroup(0);
		// Clicking a department row fills the separate people list with that department's members;
		// ticks made in two departments add up to one selection.
		click(tree, "办公室", R.id.userLayout);
		click(people, "张常委", R.id.checkBox);
		click(tree, "提案委员会", R.id.userLayout);
		click(people, "赵履职", R.id.checkBox);
		picker.findViewById(R.id.sure_select).performClick();
		// The picker's result code and intent are passed to the form by hand, which is how the
		// grid gets the chosen people.
		shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AbsListView grid = (AbsListView) add.findViewById(R.id.gridview);
		// The grid order is not fixed by the test, so names are sorted before comparing.
		expect("张常委,赵履职", () -> sorted(rows(grid, R.id.name).call()));

		press(add, R.id.btn_add);
		expect("发送成功！", toast());
		assertTrue(add.isFinishing());
		Map<String, Object> sent = Backend.first("reminds", "title", "准备协商座谈会");
		// Five fields are joined with spaces; category "2" marks a work reminder (the meeting test
		// expects "1"), and createUserName comes from the sender.
		assertEquals("2 请准备座谈会的发言材料。 " + time + " u0 王干事", sent.get("category") + " " + sent.get("content") + " "
				+ sent.get("remindTime") + " " + sent.get("createUserId") + " " + sent.get("createUserName"));
		assertEquals("u2,u8", sorted(receivers(sent.get("id"))));

		Screens.storeUser("2");
		WorkWarnListActivity received = open(WorkWarnListActivity.class);
		// Only the first row is checked, because the new reminder is listed above the fixture
		// reminders for user "2".
		expect("准备协商座谈会", () -> rows(received, R.id.title).call().split(",")[0]);
		assertEquals("[未读]", rows(received, R.id.reade).call().split(",")[0]);
		Activity read = tap(received, 0);
		expect("请准备座谈会的发言材料。", text(read, R.id.content));

		Screens.storeUser("0");
		list = open(WorkWarnListActivity.class);
		// sent_layout on the received list leads to the sender's sent list, newest first.
		list.findViewById(R.id.sent_layout).performClick();
		WorkWarnSendListActivity sentList = (WorkWarnSendListActivity) started(list);
		expect("准备协商座谈会,整理提案材料,报送季度工作总结", rows(sentList, R.id.title));
		WorkWarnSendListInfoActivity detail = (WorkWarnSendListInfoActivity) tap(sentList, 0);
		expect("请准备座谈会的发言材料。", text(detail, R.id.content));
		// The "more" button opens a popup (menuWindow); its count button starts the acceptance
		// list.
		detail.findViewById(R.id.more).performClick();
		detail.menuWindow.getContentView().findViewById(R.id.btn_count).performClick();
		WarnAcceptanceListActivity who = (WarnAcceptanceListActivity) started(detail);
		// Each acceptance row is name, department and read marker joined by a space; sorting
		// removes the dependency on row order.
		expect("张常委 办公室 [已读],赵履职 提案委员会 [未读]", () -> sorted(rows(who, R.id.name, R.id.department, R.id.reade).call()));
	}

	/**
	 * The sender deletes a sent reminder, which must also remove every receiver's copy.
	 */
	@Test
	public void aSentWorkReminderIsShownAndDeletedForEveryReceiver() throws Exception {
		Screens.storeUser("0");
		WorkWarnSendListActivity list = open(WorkWarnSendListActivity.class);
		expect("整理提案材料,报送季度工作总结", rows(list, R.id.title));
		WorkWarnSendListInfoActivity info = (WorkWarnSendListInfoActivity) tap(list, 1);
		expect("报送季度工作总结", text(info, R.id.title));
		// On the sent detail screen, R.id.name shows only the time; the received detail screen
		// shows the sender's name before the time.
		assertEquals("2024-06-03 08:30:00", text(info, R.id.name).call());
		info.findViewById(R.id.more).performClick();
		info.menuWindow.getContentView().findViewById(R.id.btn_delete).performClick();
		confirm();
		expect("删除成功！", toast());
		assertTrue(info.isFinishing());
		assertNull(Backend.first("reminds", "id", "rw1"));
		// receivers joins an empty list to "", so this proves that no remindReceives row still
		// points at rw1.
		assertEquals("", receivers("rw1"));
		back(list, info);
		expect("整理提案材料", rows(list, R.id.title));
	}

	/**
	 * User "1" opens a meeting reminder, sees the linked meeting's details, and deletes only their
	 * own copy.
	 */
	@Test
	public void aMemberSeesTheMeetingOfAMeetingReminderAndDeletesIt() throws Exception {
		Screens.storeUser("1");
		MeetWarnListActivity list = open(MeetWarnListActivity.class);
		expect("常委会议提醒", rows(list, R.id.title));
		assertEquals("[未读]", rows(list, R.id.reade).call());
		MeetWarnListInfoActivity info = (MeetWarnListInfoActivity) tap(list, 0);
		expect("市政协常委会第五次会议", text(info, R.id.name));
		// Eight fields are joined with single spaces so one assertion covers the whole meeting
		// block.
		assertEquals("办公室 2024-06-20 09:00 机关大楼三楼会议室 全体常委 正装 09:00 10:30 14:30",
				String.join(" ", text(info, R.id.department).call(), text(info, R.id.date).call(), text(info, R.id.address).call(),
						text(info, R.id.range).call(), text(info, R.id.dress).call(), text(info, R.id.first_time).call(),
						text(info, R.id.cwh_speak_time).call(), text(info, R.id.second_time).call()));
		// For this fixture meeting the cwh section is shown and the qwh section is hidden.
		assertEquals(View.VISIBLE, info.findViewById(R.id.cwhLayout).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.qwhLayout).getVisibility());
		assertEquals(true, Backend.first("remindReceives", "id", "rr5").get("isRead"));

		info.findViewById(R.id.btn_delete).performClick();
		confirm();
		// The meeting screens use a different success toast text than the work screens.
		expect("删除成功...", toast());
		assertNull(Backend.first("remindReceives", "id", "rr5"));
		// The reminder rm1 itself survives with user u2's copy; only the current user's receive
		// row was removed.
		assertEquals("u2", receivers("rm1"));
		back(list, info);
		expect("", rows(list, R.id.title));
	}

	/**
	 * A meeting reminder is sent to chosen receivers, opened by one of them, then found and
	 * deleted from the sender's sent list.
	 */
	@Test
	public void aMeetingReminderIsSentToTheChosenButTheSenderOpensWithItsMeetingAndIsShownAmongTheSent() throws Exception {
		Screens.storeUser("0");
		MeetWarnAddActivity add = open(MeetWarnAddActivity.class);
		// The receiver check is the first one the meeting form makes, before title or address.
		press(add, R.id.btn_add);
		expect("请选择接收人!", toast());
		add.findViewById(R.id.receiveName).performClick();
		Activity picker = started(add);
		Screens.idleUntil(() -> ((ExpandableListView) picker.findViewById(R.id.list)).getAdapter() != null);
		// checkAll followed by save makes the form show the all-receivers label instead of names.
		picker.findViewById(R.id.checkAll).performClick();
		picker.findViewById(R.id.btn_save).performClick();
		shadowOf(add).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("所有人", text(add, R.id.receiveName).call());
		add.findViewById(R.id.receiveName).performClick();
		Activity again = started(add);
		ExpandableListView groups = (ExpandableListView) again.findViewById(R.id.list);
		Screens.idleUntil(() -> groups.getAdapter() != null);
		// After checkAll is pressed on the reopened picker and three rows are clicked, only two
		// names come back, and the stored receivers are u1 and u8.
		again.findViewById(R.id.checkAll).performClick();
		groups.expandGroup(1);
		groups.expandGroup(2);
		for (String name : new String[] { "王干事", "李委员", "赵履职" }) {
			click(groups, name, R.id.checkBox);
		}
		again.findViewById(R.id.btn_save).performClick();
		shadowOf(add).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("李委员,赵履职", sorted(text(add, R.id.receiveName).call()));
		((TextView) add.findViewById(R.id.title)).setText("全会筹备会提醒");
		((TextView) add.findViewById(R.id.time)).setText("2030-01-10 09:00");
		String time = pickTime(add);
		((TextView) add.findViewById(R.id.content)).setText("请带上会议材料。");
		press(add, R.id.btn_add);
		// With receivers, title, time and content filled in, the address is the next field the
		// form asks for.
		expect("请填写会议地址...", toast());
		((TextView) add.findViewById(R.id.address)).setText("二楼会议室");
		press(add, R.id.btn_add);
		expect("发送成功！", toast());
		Map<String, Object> sent = Backend.first("reminds", "title", "全会筹备会提醒");
		// Category "1" marks a meeting reminder; place holds the typed address.
		assertEquals("1 2030-01-10 09:00 " + time + " 二楼会议室", sent.get("category") + " " + sent.get("executeTime") + " "
				+ sent.get("remindTime") + " " + sent.get("place"));
		assertEquals("u1,u8", sorted(receivers(sent.get("id"))));

		Screens.storeUser("1");
		MeetWarnListActivity received = open(MeetWarnListActivity.class);
		expect("全会筹备会提醒", () -> rows(received, R.id.title).call().split(",")[0]);
		// The receiver's detail screen shows the reminder title in R.id.name and the address, date
		// and content typed by the sender.
		MeetWarnListInfoActivity meeting = (MeetWarnListInfoActivity) tap(received, 0);
		expect("全会筹备会提醒", text(meeting, R.id.name));
		assertEquals("二楼会议室 2030-01-10 09:00 请带上会议材料。", text(meeting, R.id.address).call() + " "
				+ text(meeting, R.id.date).call() + " " + text(meeting, R.id.content).call());

		Screens.storeUser("0");

		MeetWarnSendListActivity list = open(MeetWarnSendListActivity.class);
		// The sent meeting list shows the new reminder above the fixture one.
		expect("全会筹备会提醒,常委会议提醒", rows(list, R.id.title));
		Activity info = tap(list, 0);
		expect("二楼会议室", text(info, R.id.address));
		assertEquals("2030-01-10 09:00 " + time + " 请带上会议材料。", text(info, R.id.time).call() + " "
				+ text(info, R.id.warnTime).call() + " " + text(info, R.id.content).call());
		info.findViewById(R.id.btn_delete).performClick();
		confirm();
		expect("删除成功！", toast());
		// The sent-side delete removes the reminds row itself, found here by its title.
		assertNull(Backend.first("reminds", "title", "全会筹备会提醒"));
		back(list, info);
		expect("常委会议提醒", rows(list, R.id.title));
	}

	/**
	 * The work form checks title, time, content and receivers in that order, and sends only the
	 * grid entries that are ticked.
	 */
	@Test
	public void theWorkFormAsksForEachFieldAndSendsOnlyTheTickedReceivers() throws Exception {
		Screens.storeUser("0");
		WorkWarnListActivity list = open(WorkWarnListActivity.class);
		Screens.idleUntil(() -> list.getListView().getAdapter() != null);
		press(list, R.id.btn_add);
		WorkWarnAddActivity add = (WorkWarnAddActivity) started(list);
		press(add, R.id.btn_add);
		expect("请填写工作主题...", toast());
		((TextView) add.findViewById(R.id.title)).setText("交材料");
		press(add, R.id.btn_add);
		expect("请填写提醒时间...", toast());
		pickTime(add);
		press(add, R.id.btn_add);
		expect("请填写工作内容...", toast());
		((TextView) add.findViewById(R.id.content)).setText("周五前交。");
		press(add, R.id.btn_add);
		expect("请选择接收人!", toast());

		add.findViewById(R.id.name_add).performClick();
		// Instead of driving the picker, the test fakes its result: result code 2 and a HashSet of
		// Friends under the extra "value".
		Intent asked = shadowOf(add).getNextStartedActivity();
		HashSet<Friends> chosen = new HashSet<Friends>();
		for (String id : new String[] { "u1", "u8" }) {
			// Each Friends object is built by serialising the backend friend map to JSON with Gson
			// and reading it back as Friends.
			chosen.add(new Gson().fromJson(new Gson().toJson(Backend.first("friends", "userId", id)), Friends.class));
		}
		shadowOf(add).receiveResult(asked, 2, new Intent().putExtra("value", chosen));
		AbsListView grid = (AbsListView) add.findViewById(R.id.gridview);
		expect("李委员,赵履职", () -> sorted(rows(grid, R.id.name).call()));
		// Clicking both grid items unticks them, so the next send is refused as having no
		// receiver.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		press(add, R.id.btn_add);
		expect("请选择接收人!", toast());
		// Re-ticking only the first item must send to exactly that one person.
		View first = grid.getChildAt(0);
		grid.performItemClick(first, 0, 0);
		assertTrue(((CheckBox) first.findViewById(R.id.checkBox)).isChecked());
		press(add, R.id.btn_add);
		expect("发送成功！", toast());
		// HashSet order decides which person shows first, so the expected id is worked out from
		// the name that is actually shown.
		String firstId = "李委员".equals(((TextView) first.findViewById(R.id.name)).getText().toString()) ? "u1" : "u8";
		assertEquals(firstId, receivers(Backend.first("reminds", "title", "交材料").get("id")));
		List<String> keys = new ArrayList<String>();
		// The names, in order, of the parameters that ParamsHelper.gainParams returns after the
		// send are fixed by the assertion below.
		for (NameValuePair pair : ParamsHelper.gainParams()) {
			keys.add(pair.getName());
		}
		assertEquals(Arrays.asList("userId", "remind.category", "remind.title", "remind.content", "remind.remindTime",
				"remind.receiveUserIds"), keys);
	}

	/**
	 * Seventeen copies of rr4 (ids p1 to p17) give user "8" 19 received rows: 15 on the first page
	 * and 4 after scrolling.
	 */
	@Test
	public void aReceivedListShowsTheNextPageAndAFailedDeleteKeepsTheScreen() throws Exception {
		for (int i = 1; i <= 17; i++) {
			Map<String, Object> receive = new LinkedHashMap<String, Object>(Backend.first("remindReceives", "id", "rr4"));
			receive.put("id", "p" + i);
			Backend.table("remindReceives").add(receive);
		}
		Screens.storeUser("8");
		WorkWarnListActivity list = open(WorkWarnListActivity.class);
		AbsListView view = list.getListView();
		// The first page holds 15 rows; the list must show its last row before an idle scroll
		// state asks for the next page.
		Screens.idleUntil(() -> view.getCount() == 15);
		view.setSelection(14);
		Screens.idleUntil(() -> view.getLastVisiblePosition() == 14);
		// The scroll callback is called directly because Robolectric does not scroll the list
		// itself.
		list.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleUntil(() -> view.getCount() == 19);
		view.setSelection(18);
		// After the second page the last row shown is the oldest fixture reminder.
		expect("报送季度工作总结", () -> ((TextView) view.getChildAt(view.getChildCount() - 1).findViewById(R.id.title)).getText().toString());

		view.setSelection(0);
		Activity info = tap(list, 0);
		expect("参加机关学习", text(info, R.id.title));
		// Removing p17 from the backend while its detail is open makes the delete fail; this
		// implies that row 0 is that newest copy.
		Backend.table("remindReceives").remove(Backend.first("remindReceives", "id", "p17"));
		info.findViewById(R.id.shanchu).performClick();
		confirm();
		expect("删除失败！", toast());
		// After a failed delete the detail screen stays open.
		assertFalse(info.isFinishing());
	}

	// ---- acting on the screens ----

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start and resume, so the screen has started its first load when it
		// is returned.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The screen that the activity started last, opened. */
	private static Activity started(Activity from) throws Exception {
		// The class is resolved from the started intent's component; if nothing was started,
		// intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Taps the row at this position of the screen's list and opens what it starts. */
	private static Activity tap(Activity screen, int position) throws Exception {
		// tap waits 30 time units so the list can fill before it clicks, and it passes the
		// position as both position and id.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(android.R.id.list);
		Screens.idleFor(30);
		list.performItemClick(list.getChildAt(position), position, position);
		return started(screen);
	}

	/** Leaves the child screen (back, or finished by itself) and hands its result to the parent. */
	private static void back(Activity parent, Activity child) {
		// Finishing the child and passing its result code and intent back is what makes the parent
		// refresh.
		child.finish();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Presses the button of the screen (forgetting the messages shown before). */
	private static void press(Activity screen, int id) {
		// Clearing the toasts first means expect can only match a toast raised by this press, not
		// an identical older one.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
	}

	/** Presses the confirm button of the dialog just shown. */
	private static void confirm() {
		ShadowToast.reset();
		// The confirm dialogs use a custom layout, so the button is found by R.id.positiveButton,
		// not as an AlertDialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** Opens the time picker of the form and confirms what it shows; returns the time the form then shows. */
	private static String pickTime(Activity form) throws Exception {
		// The time picker is an AlertDialog; confirming it takes the value it opens with, and the
		// idle lets the form write the time.
		form.findViewById(R.id.warnLayout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idleFor(20);
		return text(form, R.id.warnTime).call();
	}

	/** Clicks the view with this id in the row that shows the text. */
	private static void click(ViewGroup list, String text, int id) throws Exception {
		// click searches only the rows currently laid out; if no row shows the exact text, it
		// fails with that text.
		Screens.idleFor(30);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				list.getChildAt(i).findViewById(id).performClick();
				Screens.idleFor(30);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * shows searches child views depth first and matches a TextView whose text equals the given
	 * string exactly.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return view instanceof TextView && text.equals(((TextView) view).getText().toString());
	}

	// ---- what the screens and the backend show ----

	/** Waits until the value is the one expected, then fails showing what it is. */
	private static void expect(String expected, Callable<String> actual) throws Exception {
		try {
			Screens.idleUntil(() -> expected.equals(actual.call()));
		} catch (AssertionError e) {
			assertEquals(expected, actual.call());
		}
	}

	/**
	 * The view is looked up on every call, so polling sees later changes to the screen.
	 */
	private static Callable<String> text(Activity screen, int id) {
		return () -> ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * If no toast has been shown the Callable returns null, and expect then fails.
	 */
	private static Callable<String> toast() {
		return () -> ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the views with these ids in each row shown (joined by " "), rows joined by ",". */
	private static Callable<String> rows(Activity screen, int... ids) {
		return rows((ViewGroup) screen.findViewById(android.R.id.list), ids);
	}

	/**
	 * rows reads laid-out child views, not adapter items, so rows scrolled out of view are not
	 * included; an empty list gives "".
	 */
	private static Callable<String> rows(ViewGroup list, int... ids) {
		return () -> {
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> texts = new ArrayList<String>();
				for (int id : ids) {
					texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
				}
				rows.add(String.join(" ", texts));
			}
			return String.join(",", rows);
		};
	}

	/**
	 * Sorting comma-separated parts makes comparisons independent of order; "" sorts to "".
	 */
	private static String sorted(String csv) {
		List<String> parts = new ArrayList<String>(Arrays.asList(csv.split(",")));
		java.util.Collections.sort(parts);
		return String.join(",", parts);
	}

	/** The user ids that hold a copy of the reminder, joined by ",". */
	private static String receivers(Object remindId) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> receive : Backend.where("remindReceives", "remindId", remindId)) {
			ids.add(String.valueOf(receive.get("receiveUserId")));
		}
		return String.join(",", ids);
	}

}
