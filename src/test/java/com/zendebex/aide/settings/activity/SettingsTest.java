/*
 * Drives the side-menu settings screens (password, version check, feedback and the canteen menu)
 * under Robolectric against an in-process Backend, reset before and after each test. fromMenu
 * signs in as a role, builds MenuActivity, opens the popup menu from the first fragment and clicks
 * the row whose label id matches. It then opens the started screen with open. Tests chain screens
 * with open and read list rows through loaded and text, which wait for and read the adapter. Tests
 * check the screen's toasts and results together with the backend tables they change.
 */
package com.zendebex.aide.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.LoginActivity;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.main.model.ApplyItem;

import backend.Backend;

/** Change password, version check, app feedback and the canteen, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Starting the backend is done before every test here, followed by a reset so each test sees
	 * the fixture rows.
	 */
	@Before
	public void serve() throws Exception {
		Backend.start();
		Backend.reset();
	}

	/**
	 * Resetting after each test also undoes direct table edits, such as the version change.
	 */
	@After
	public void restore() throws Exception {
		Backend.reset();
	}

	/** As the user of the role: opens the side menu on the main screen and taps the row with the label. */
	public static Activity fromMenu(String role, int label) throws Exception {
		Screens.storeUser(role);
		FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The menu button sits in the view of the first fragment; clicking it shows a PopupWindow,
		// which is taken from the shadow application.
		menu.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.menu).performClick();
		Screens.idleFor(100);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// getName is compared as a resource id, so the label argument must be an R.string id.
			if (((ApplyItem) rows.getAdapter().getItem(i)).getName() == label) {
				rows.performItemClick(null, i, i);
			}
		}
		return open(menu);
	}

	/** Builds the screen that the activity has just started. */
	public static Activity open(Activity from) throws Exception {
		// The next started intent is taken from the queue, and its class is built with setup; the
		// idle after it lets the first load run.
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		Screens.idleFor(50);
		return screen;
	}

	/** Waits until the screen shows the toast. */
	public static void toast(final String text) throws Exception {
		// This polls until the latest toast's text equals the given text, so toasts raised after a
		// server call are caught.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * loaded waits for an adapter and an exact row count, so it can also wait for a count to rise
	 * or fall after a reload.
	 */
	private static ListView loaded(final Activity screen, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() == rows;
			}
		});
		return list;
	}

	/**
	 * The row is built from the adapter with no convertView, so any position can be read,
	 * including rows that are not on screen.
	 */
	private static String text(ListView list, int row, int id) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void changePasswordThenLogInAgain() throws Exception {
		// The first field takes the old password and the next two take the new one; on success the
		// screen starts LoginActivity and finishes.
		final Activity screen = fromMenu("1", R.string.set_password);
		type(screen, R.id.password_queren, "chat1");
		type(screen, R.id.password_xiugai, "s3cret");
		type(screen, R.id.password_xgqueren, "s3cret");
		screen.findViewById(R.id.submit).performClick();
		toast("修改成功，请重新登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("s3cret", Backend.first("users", "id", "u1").get("password"));
	}

	@Test
	public void formsCheckWhatIsTyped() throws Exception {
		Activity screen = fromMenu("0", R.string.set_password);
		type(screen, R.id.password_queren, "chat0");
		type(screen, R.id.password_xiugai, "new1");
		type(screen, R.id.password_xgqueren, "new2");
		screen.findViewById(R.id.submit).performClick();
		// The mismatch toast is checked without waiting, so it is raised before any request is
		// made.
		assertEquals("您两次输入的密码不一样，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_queren, "wrong");
		type(screen, R.id.password_xgqueren, "new1");
		screen.findViewById(R.id.submit).performClick();
		// A wrong old password is found only by the server, so this toast is waited for, and the
		// stored password stays the same.
		toast("修改失败！你输入的原密码有误。");
		assertFalse(screen.isFinishing());
		assertEquals("chat0", Backend.first("users", "id", "u0").get("password"));

		screen = fromMenu("0", R.string.set_suggest);
		screen.findViewById(R.id.tijiao).performClick();
		assertEquals("请输入建议内容！", ShadowToast.getTextOfLatestToast());
		// After an empty submit and a wait, no feedback row exists for u0, so nothing was sent.
		Screens.idleFor(300);
		assertTrue(Backend.where("feedbacks", "userId", "u0").isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void checkTheVersionThenAnUpdateIsOffered() throws Exception {
		Activity screen = fromMenu("2", R.string.set_version);
		assertEquals("v1.0", ((TextView) screen.findViewById(R.id.xtsz_system_version)).getText().toString());
		screen.findViewById(R.id.xtsz_system_updata).performClick();
		toast("当前已是最新版本");

		// a new version is published
		Map<String, Object> version = Backend.first("versions", "code", "aide");
		// The test edits the map that Backend.first returned and expects the next check to report
		// version 2.0 in a dialog.
		version.put("versionCode", 2);
		version.put("versionName", "2.0");
		screen.findViewById(R.id.xtsz_system_updata).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.0");
			}
		});
	}

	@Test
	public void sendFeedbackThenReadItInTheList() throws Exception {
		Activity add = fromMenu("2", R.string.set_suggest);
		type(add, R.id.content, "通知列表希望显示未读数");
		add.findViewById(R.id.tijiao).performClick();
		toast("提交成功！");
		assertTrue(add.isFinishing());
		Map<String, Object> stored = Backend.where("feedbacks", "userId", "u2").get(0);
		assertEquals("通知列表希望显示未读数", stored.get("content"));
		// Feedback sent from this form is stored with type 1, which the detail screen shows as its
		// type label.
		assertEquals(1L, ((Number) stored.get("type")).longValue());

		add = fromMenu("2", R.string.set_suggest);
		add.findViewById(R.id.more).performClick();
		Activity list = open(add);
		ListView rows = loaded(list, 1);
		assertEquals("通知列表希望显示未读数", text(rows, 0, R.id.content));
		rows.performItemClick(null, 0, 0);
		Activity detail = open(list);
		assertEquals("使用故障", ((TextView) detail.findViewById(R.id.type)).getText().toString());
		assertEquals("通知列表希望显示未读数", ((TextView) detail.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void feedbackListLoadsTheNextPage() throws Exception {
		// Seventeen feedback rows for u6 fill a 15-row first page and leave 2 for the next.
		for (int i = 0; i < 17; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", "u6");
			row.put("type", 2);
			row.put("content", "建议" + i);
			Backend.table("feedbacks").add(row);
		}
		Activity add = fromMenu("6", R.string.set_suggest);
		add.findViewById(R.id.more).performClick();
		FeedbackListActivity list = (FeedbackListActivity) open(add);
		ListView rows = loaded(list, 15);
		rows.setSelection(14);
		Screens.idleFor(100);
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		loaded(list, 17);
		// The row added first ends up last after the second page, so the list runs from newest to
		// oldest.
		assertEquals("建议0", text(rows, 16, R.id.content));
	}

	@Test
	public void canteenMenuAndDishSuggestions() throws Exception {
		Activity canteen = fromMenu("8", R.string.my_cfms);
		ListView days = loaded(canteen, 5);
		assertEquals("星期一", text(days, 0, R.id.weekDate));
		assertEquals("红烧肉、清炒时蔬、米饭", text(days, 0, R.id.content));
		assertEquals("外卖：包子", text(days, 0, R.id.remark));
		// A day with no remark shows an empty string.
		assertEquals("", text(days, 2, R.id.remark));

		canteen.findViewById(R.id.btn_add).performClick();
		Activity mine = open(canteen);
		ListView rows = loaded(mine, 1);
		assertEquals("少放些辣椒", text(rows, 0, R.id.content));
		mine.findViewById(R.id.btn_add).performClick();
		// peek keeps the intent in the queue for open, and keeps a copy so the result can be
		// handed back afterwards.
		Intent addIntent = shadowOf(mine).peekNextStartedActivity();
		Activity add = open(mine);
		type(add, R.id.content, "周五想吃鱼");
		add.findViewById(R.id.submit).performClick();
		toast("提交成功！");
		assertTrue(add.isFinishing());
		// Even a cancelled result with no data makes the list reload and show the new suggestion
		// first.
		shadowOf(mine).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
		loaded(mine, 2);
		assertEquals("周五想吃鱼", text(rows, 0, R.id.content));

		// Tapping a suggestion asks for confirmation; confirming deletes it from the backend.
		rows.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("删除成功...");
		loaded(mine, 1);
		assertEquals(1, Backend.where("delicacyAdvices", "userId", "u8").size());
		assertEquals("少放些辣椒", Backend.where("delicacyAdvices", "userId", "u8").get(0).get("content"));
	}

	/**
	 * After a failed delete, an idle scroll must not send the remove again or request the list
	 * again.
	 */
	@Test
	public void failedDeleteIsNotSentAgainOnScroll() throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", "x1");
		row.put("userId", "u0");
		row.put("content", "加个汤");
		Backend.table("delicacyAdvices").add(row);
		Activity canteen = fromMenu("0", R.string.my_cfms);
		canteen.findViewById(R.id.btn_add).performClick();
		FoodProposalListActivity mine = (FoodProposalListActivity) open(canteen);
		ListView rows = loaded(mine, 1);
		// The row is removed from the backend after the list has loaded, so the next delete fails.
		Backend.table("delicacyAdvices").remove(row); // deleted elsewhere meanwhile
		rows.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		toast("删除失败...");
		// The two log tags are counted before the scroll, under the names lists and removes used
		// here.
		int lists = ShadowLog.getLogsForTag("参数是：").size();
		int removes = ShadowLog.getLogsForTag("<<<<<<<<<<<<").size();
		// Putting the row back means a repeated delete would succeed, so the final count of 1
		// shows it was not retried.
		Backend.table("delicacyAdvices").add(row);
		mine.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleFor(500);
		assertEquals(removes, ShadowLog.getLogsForTag("<<<<<<<<<<<<").size());
		assertEquals(lists, ShadowLog.getLogsForTag("参数是：").size());
		assertEquals(1, Backend.where("delicacyAdvices", "id", "x1").size());
	}
}
