/*
 * Runs the meeting screens under Robolectric against the in-process Backend, which is reset to its
 * seed before each test. Each test drives the screens as a person would: it logs a role in with
 * Screens.storeUser, opens a screen, and taps rows and buttons. It then follows the intent that
 * screen started to build the next screen. The helpers idle the main looper through
 * Screens.idleFor and idleUntil before reading views, because lists, toasts and finishing happen
 * only after queued work runs. Outcomes are checked both on screen and in the Backend tables, so a
 * test fails if a screen shows the right thing but stores the wrong one, or the reverse.
 */
package com.zendebex.aide.shared.meeting.activity;

import static com.zendebex.aide.Screens.fillFriends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;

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
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.activity.ContactsDepartmentChooseActivity;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.shared.meeting.model.MeetingInner;
import com.zendebex.aide.time.widget.WheelView;

import backend.Backend;

/** Meeting notices: received, created from a template, sent; the form's rules and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class MeetingNoticesTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/** meetings in the seed (other modules' seeds add theirs) */
	private int seeded;

	@Before
	public void reset() throws Exception {
		Backend.reset();
		seeded = Backend.table("meetings").size();
	}

	/** Logs the role in and opens row i of its office tab, as a person does. */
	private static <T extends Activity> T office(String role, int i, Class<T> screen) throws Exception {
		Screens.storeUser(role);
		// setup() runs create, start and resume, so the menu is showing before its tab button is
		// clicked.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_second).performClick();
		// The tab's fragment becomes visible only after queued work runs, so the loop below needs
		// this wait first.
		Screens.idleFor(100);
		// Every visible fragment's list gets the click; the screen returned is whatever the menu
		// started last.
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				((ListView) f.getView().findViewById(R.id.list)).performItemClick(null, i, i);
			}
		}
		return next(menu, screen);
	}

	/** The screen that the activity started last, built from its intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// can be taken only once. When nothing was started it returns null, and getComponent then
		// fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building from the very intent that was started hands its extras on, as a real start
		// would.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static <T extends Activity> T form(Class<T> screen, String template) {
		// The seed row becomes a MeetingInner by writing it as JSON and reading it back, so the
		// row's keys must match the model's field names. An unknown id gives a null row, and Gson
		// turns that into a null model.
		MeetingInner inner = new Gson().fromJson(new Gson().toJson(Backend.first("meetingInners", "id", template)), MeetingInner.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("list", inner);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AbsListView loaded(final AbsListView list) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Needs an adapter with at least one row, so this also waits past an adapter that
				// is set while still empty.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The extra 50 ms lets work queued after the rows arrive run before the caller reads them.
		Screens.idleFor(50);
		return list;
	}

	/** The texts of the views with this id in the rows shown, joined with ",". */
	private static String texts(ViewGroup list, int id) throws Exception {
		Screens.idleFor(30);
		StringBuilder texts = new StringBuilder();
		// Only rows currently laid out are children, so rows scrolled out of view are left out of
		// the result.
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			// Views that are missing, are not TextViews or are hidden are skipped. With no match
			// at all the result is an empty string.
			if (view instanceof TextView && view.isShown()) {
				texts.append(texts.length() > 0 ? "," : "").append(((TextView) view).getText());
			}
		}
		return texts.toString();
	}

	/** Taps the row of a list that shows the text (its view with this id, or the row itself for id 0). */
	private static void tap(ViewGroup list, String text, int id) throws Exception {
		Screens.idleFor(30);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Every row must hold a TextView with id name, even when another view is clicked. The
			// first row whose name equals the text is used.
			if (text.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				// A nonzero id clicks that view inside the row. Id 0 clicks through the item
				// listener, which needs the ViewGroup to be an AbsListView.
				if (id != 0) {
					row.findViewById(id).performClick();
				} else {
					((AbsListView) list).performItemClick(row, i, i);
				}
				Screens.idleFor(30);
				return;
			}
		}
		// Reached only when no row shown carries the text, including when the row is scrolled out
		// of view.
		throw new AssertionError("no row " + text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Opens the date picker from the view, turns its wheels to the time and presses 确定 (or 取消). */
	private static void pick(Activity screen, int opener, boolean ok, int... time) throws Exception {
		screen.findViewById(opener).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Values go to the wheels in this order, so a shorter list turns only the leading wheels;
		// pick(..., 2030 - 1990) turns just the year. The wheels hold indexes: the year minus
		// 1990, the month from 0 and the day from 0. So 36, 4, 7, 9, 30 gives 2026-05-08 09:30:00.
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		for (int i = 0; i < time.length; i++) {
			((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(time[i]);
		}
		// The button pressed decides whether the time is written: the negative button leaves the
		// field as it was.
		dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.idleFor(20);
	}

	/** Presses 确定 on the confirmation and waits for the screen to close. */
	private static void confirmAndWait(final Activity screen) throws Exception {
		// Uses the most recent dialog, so the delete button must have opened the confirmation just
		// before.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static Map<String, Object> lastMeeting() {
		List<Map<String, Object>> meetings = Backend.table("meetings");
		// Rows are appended, so the last one is the meeting a test just saved; on an empty table
		// this throws.
		return meetings.get(meetings.size() - 1);
	}

	private static TreeSet<String> set(String... values) {
		// Sorted sets let lists of names or ids be compared without regard to order.
		return new TreeSet<String>(Arrays.asList(values));
	}

	@Test
	public void receivedNoticeShowsItsMeetingAndIsDeleted() throws Exception {
		// Role 2 opens row 10 of the office tab, which leads to the received meeting notices.
		MeetingReceivedListActivity received = office("2", 10, MeetingReceivedListActivity.class);
		ListView list = (ListView) loaded(received.getListView());
		assertEquals("第十次常务委员会会议,第三次全体委员会议", texts(list, R.id.name));
		assertEquals("机关第一会议室,会议中心大礼堂", texts(list, R.id.address));
		tap(list, "第三次全体委员会议", 0);
		MeetingReceivedInfoActivity info = next(received, MeetingReceivedInfoActivity.class);
		assertEquals("第三次全体委员会议", text(info, R.id.name));
		assertEquals("2026-01-20 08:30:00", text(info, R.id.date));
		assertEquals("会议中心大礼堂", text(info, R.id.address));
		assertEquals("全体委员", text(info, R.id.range));
		assertEquals("正装", text(info, R.id.dress));
		info.findViewById(R.id.btn_delete).performClick();
		confirmAndWait(info);
		assertEquals("删除成功...", ShadowToast.getTextOfLatestToast());
		// Deleting a received notice removes only this user's meetingUsers row; meeting m1 keeps
		// its other two receivers.
		assertNull(Backend.first("meetingUsers", "id", "mu2"));
		assertEquals(2, Backend.where("meetingUsers", "meetingId", "m1").size());

		// A freshly built list of the user's own notices shows that the deleted one is gone.
		MeetingMyListActivity mine = Robolectric.buildActivity(MeetingMyListActivity.class).setup().get();
		assertEquals("第十次常务委员会会议", texts(loaded(mine.getListView()), R.id.name));
	}

	@Test
	public void noticeFromATemplateReachesTheTickedParticipants() throws Exception {
		MeetingReceivedListActivity received = office("0", 2, MeetingReceivedListActivity.class);
		received.findViewById(R.id.btn_add).performClick();
		MeetingTypeListActivity types = next(received, MeetingTypeListActivity.class);
		ListView list = (ListView) loaded(types.getListView());
		assertEquals("全体委员会议,常务委员会会议,专题协商座谈会", texts(list, R.id.name));
		tap(list, "专题协商座谈会", 0);
		MeetingAddActivity2 form = next(types, MeetingAddActivity2.class);
		ViewGroup grid = (ViewGroup) form.findViewById(R.id.gridview);
		// The template's grid comes with two people already in it.
		assertEquals("李委员,赵履职", texts(grid, R.id.name));

		// the picker starts from the grid; 张常委 is added there
		fillFriends();
		form.findViewById(R.id.but_add).performClick();
		// The picker is asked for a result, so its intent is read from the for-result queue.
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		ContactsDepartmentChooseActivity picker = Robolectric.buildActivity(ContactsDepartmentChooseActivity.class, asked).setup().get();
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.contact_tree);
		loaded(tree);
		// Group 0 must be expanded before its department rows exist as children for tap to find.
		tree.expandGroup(0);
		tap(tree, "办公室", R.id.userLayout);
		tap(picker.getListView(), "张常委", R.id.checkBox);
		picker.findViewById(R.id.sure_select).performClick();
		// Hands the picker's result code and intent back to the form, as the system would on
		// return.
		shadowOf(form).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(set("李委员", "张常委", "赵履职"), set(texts(grid, R.id.name).split(",")));
		// Tapping a grid row toggles that person's tick; the stored participants below show that
		// this person is left out.
		tap(grid, "赵履职", 0);

		// Indexes 36, 4 and 7 give 2026-05-08, the start time asserted on the stored row.
		pick(form, R.id.startLayout, true, 2026 - 1990, 4, 7, 9, 30);
		type(form, R.id.days, "1");
		type(form, R.id.range, "教育界委员");
		type(form, R.id.department, "提案委员会");
		type(form, R.id.address, "机关第二会议室");
		type(form, R.id.content, "协商职业教育");
		form.findViewById(R.id.ring_button02).performClick();
		form.findViewById(R.id.btn_save).performClick();
		// Saving posts to the backend, and a growing table is what shows it went through.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.table("meetings").size() == seeded + 1;
			}
		});
		Screens.idleFor(100);
		assertTrue(form.isFinishing());
		assertEquals("提交成功...", ShadowToast.getTextOfLatestToast());
		Map<String, Object> stored = lastMeeting();
		assertEquals("专题协商座谈会", stored.get("name"));
		// The category comes from the chosen template, and dresscode is the value stored after
		// ring_button02 was clicked.
		assertEquals("3", stored.get("category"));
		assertEquals("2", stored.get("dresscode"));
		assertEquals("2026-05-08 09:30:00", stored.get("startTime"));
		assertEquals("u0", stored.get("userId"));
		// Only the two ids still ticked are stored.
		assertEquals(set("u1", "u2"), set(String.valueOf(stored.get("participants")).split(",")));

		// the ticked participants see it on top of their notices, the unticked one does not
		for (String role : new String[] { "1", "2", "8" }) {
			Screens.storeUser(role);
			MeetingMyListActivity mine = Robolectric.buildActivity(MeetingMyListActivity.class).setup().get();
			// The trailing comma in startsWith also needs at least one older notice below the new
			// one. Role 8 must not see it on top.
			assertEquals("role " + role, !"8".equals(role), texts(loaded(mine.getListView()), R.id.name).startsWith("专题协商座谈会,"));
		}
	}

	@Test
	public void sentNoticeIsDeletedWithItsReceivedNotices() throws Exception {
		MeetingReceivedListActivity received = office("0", 2, MeetingReceivedListActivity.class);
		received.findViewById(R.id.sent_notice_layout).performClick();
		MeetingSendListActivity sent = next(received, MeetingSendListActivity.class);
		ListView list = (ListView) loaded(sent.getListView());
		assertEquals("第十次常务委员会会议,第三次全体委员会议", texts(list, R.id.name));
		tap(list, "第十次常务委员会会议", 0);
		// Kept so a result can be sent back to the list once the detail screen is done.
		Intent opened = shadowOf(sent).getNextStartedActivityForResult().intent;
		MeetingSendInfoActivity info = next(sent, MeetingSendInfoActivity.class);
		assertEquals("机关第一会议室", text(info, R.id.address));
		assertEquals("便装", text(info, R.id.dress));
		info.findViewById(R.id.btn_delete).performClick();
		confirmAndWait(info);
		assertEquals("删除成功...", ShadowToast.getTextOfLatestToast());
		// Deleting a sent meeting removes the meeting and every meetingUsers row that points to
		// it.
		assertNull(Backend.first("meetings", "id", "m2"));
		assertTrue(Backend.where("meetingUsers", "meetingId", "m2").isEmpty());

		// Even a cancelled result makes the list reload, which drops it to the one meeting left.
		shadowOf(sent).receiveResult(opened, Activity.RESULT_CANCELED, null);
		final ListView reloaded = list;
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reloaded.getAdapter().getCount() == 1;
			}
		});
		assertEquals("第三次全体委员会议", texts(list, R.id.name));
	}

	@Test
	public void formsAskForEachRequiredFieldAndATickedParticipant() throws Exception {
		Screens.storeUser("0");
		// Fields and prompts pair by index and follow the order in which the form checks them:
		// saving while field i is still empty shows prompt i.
		int[] fields = { R.id.start_time, R.id.days, R.id.range, R.id.department, R.id.address, R.id.content };
		String[] prompts = { "请填写开始时间...", "请填写会议总天数...", "请填写参会人员范围说明...", "请填写组织部门...", "请填写会议地点...",
				"请填写会议内容..." };
		// Both form classes go through the same checks, each built from its own template.
		for (Activity form : new Activity[] { form(MeetingAddActivity2.class, "mi3"), form(MeetingAddActivity.class, "mi2") }) {
			for (int i = 0; i < fields.length; i++) {
				form.findViewById(R.id.btn_save).performClick();
				assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
				// The start field gets a date-time text and the other fields any text, just enough
				// to pass each check in turn.
				type(form, fields[i], i == 0 ? "2026-05-08 09:30:00" : "x");
			}
			ViewGroup grid = (ViewGroup) form.findViewById(R.id.gridview);
			// Each name is tapped once, unticking everyone the template put in the grid.
			for (String name : texts(grid, R.id.name).split(",")) {
				tap(grid, name, 0);
			}
			form.findViewById(R.id.btn_save).performClick();
			assertEquals("请选择接收人!", ShadowToast.getTextOfLatestToast());
			// The wait gives a save time to start before the test checks that the form stays open.
			Screens.idleFor(200);
			assertFalse(form.isFinishing());
		}
		// No rejected save reached the backend.
		assertEquals(seeded, Backend.table("meetings").size());
	}

	@Test
	public void categoryBlocksOfTheFormAndOfTheNotices() throws Exception {
		Screens.storeUser("0");
		// Template mi2 shows cwhLayout, while mi1 shows qwhLayout and hides cwhLayout.
		assertTrue(form(MeetingAddActivity.class, "mi2").findViewById(R.id.cwhLayout).isShown());
		MeetingAddActivity form = form(MeetingAddActivity.class, "mi1");
		assertTrue(form.findViewById(R.id.qwhLayout).isShown());
		assertFalse(form.findViewById(R.id.cwhLayout).isShown());
		int[] openers = { R.id.startLayout, R.id.prepLayout, R.id.openingLayout, R.id.speakLayout, R.id.electionLayout, R.id.closingLayout };
		for (int i = 0; i < openers.length; i++) {
			// Opener i gets month index 5 (June), day index i and hour 8+i. So prepLayout, with i
			// = 1, gives 2026-06-02 09:00:00, and closingLayout, with i = 5, gives 2026-06-06
			// 13:00:00.
			pick(form, openers[i], true, 2026 - 1990, 5, i, 8 + i, 0);
		}
		for (int id : new int[] { R.id.days, R.id.range, R.id.department, R.id.address, R.id.content }) {
			type(form, id, "全会");
		}
		form.findViewById(R.id.btn_save).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.table("meetings").size() == seeded + 1;
			}
		});
		Map<String, Object> stored = lastMeeting();
		assertEquals("1", stored.get("category"));
		assertEquals("2026-06-02 09:00:00", stored.get("allPrepare"));
		assertEquals("2026-06-06 13:00:00", stored.get("allCloseing"));
		// The other category's times are not stored at all, not even as empty keys.
		assertFalse(stored.containsKey("oftenFirst"));

		// what each notice shows: category 1 the plenary times, 2 the standing committee's, 3 neither
		String[][] cases = { { "2", "全体委员会议", "1" }, { "2", "第十次常务委员会会议", "2" }, { "1", "教育专题协商座谈会", "3" } };
		// Each case gives the role logged in, the notice to open and its category.
		for (String[] c : cases) {
			Screens.storeUser(c[0]);
			MeetingMyListActivity mine = Robolectric.buildActivity(MeetingMyListActivity.class).setup().get();
			tap(loaded(mine.getListView()), c[1], 0);
			MeetingReceivedInfoActivity info = next(mine, MeetingReceivedInfoActivity.class);
			// The notice name is the assert message, so a failing case says which notice it was.
			assertEquals(c[1], "1".equals(c[2]), info.findViewById(R.id.qwhLayout).isShown());
			assertEquals(c[1], "2".equals(c[2]), info.findViewById(R.id.cwhLayout).isShown());
			if ("1".equals(c[2])) {
				// This is the time picked above with openingLayout, i = 2: day 3 at hour 10.
				assertEquals("2026-06-03 10:00:00", text(info, R.id.opening_time));
			} else if ("2".equals(c[2])) {
				assertEquals("2026-02-10 14:30:00", text(info, R.id.cwh_speak_time));
			}
		}
	}

	@Test
	public void datePickerWritesItsTimeAndReopensAtIt() throws Exception {
		Screens.storeUser("0");
		MeetingAddActivity2 form = form(MeetingAddActivity2.class, "mi3");
		// Month index 1 and day index 27 make 28 February; hour 15 keeps the afternoon time.
		pick(form, R.id.startLayout, true, 2026 - 1990, 1, 27, 15, 40);
		assertEquals("2026-02-28 15:40:00", text(form, R.id.start_time));
		// reopened, the wheels stand at the chosen afternoon time; 取消 keeps the text
		form.findViewById(R.id.startLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int[] expected = { 2026 - 1990, 1, 27, 15, 40 };
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min };
		for (int i = 0; i < wheels.length; i++) {
			assertEquals(expected[i], ((WheelView) dialog.findViewById(wheels[i])).getCurrentItem());
		}
		// February 2026 has 28 days, so the day wheel's top index is 27.
		assertEquals(27, ((WheelView) dialog.findViewById(R.id.day)).getMaxValue());
		// Only the year wheel is turned, to 2030, before cancelling.
		pick(form, R.id.startLayout, false, 2030 - 1990);
		assertEquals("2026-02-28 15:40:00", text(form, R.id.start_time));
		// remindLayout writes the same way into remind_time, with minute 5 shown as 05.
		pick(form, R.id.remindLayout, true, 2026 - 1990, 1, 27, 8, 5);
		assertEquals("2026-02-28 08:05:00", text(form, R.id.remind_time));
	}

}
