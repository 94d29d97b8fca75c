package com.zendebex.aide;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.main.model.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

/** Test support: waiting for background work, and logging in through LoginActivity as a person does. */
public class Screens {

	/** Runs the main looper for about ms milliseconds of real time. */
	public static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits, without running them, until background work has queued its results on the main looper. */
	public static void awaitQueued() throws InterruptedException {
		for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(5);
		}
	}

	/** Stores the seeded user of that role in login.db, as LoginActivity does after logging in. */
	public static User storeUser(String operatorType) throws Exception {
		User user = new Gson().fromJson(new Gson().toJson(Backend.first("users", "operatorType", operatorType)), User.class);
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "login.db");
		db.deleteAll(User.class);
		db.save(user);
		return user;
	}

	/** The last verification code that the SMS stand-in logged for the phone, or null. */
	public static String loggedCode(String phone) {
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
			Matcher m = Pattern.compile(Pattern.quote(phone) + "\\D+(\\d{4,6})").matcher(item.msg);
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}

	/** On the login screen: types the phone, asks for the code, types the logged code and logs in. */
	public static Activity logIn(final Activity login, final String phone) throws Exception {
		((EditText) login.findViewById(R.id.login_account)).setText(phone);
		login.findViewById(R.id.get_verification_code).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return loggedCode(phone) != null;
			}
		});
		((EditText) login.findViewById(R.id.login_password)).setText(loggedCode(phone));
		login.findViewById(R.id.login_btn_login).performClick();
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(login).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return (Activity) Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
				.setup().get();
	}

	/** The list of a list screen (@android:id/list). */
	public static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** Waits until the screen's list holds n rows. */
	public static void waitRows(final Activity a, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getAdapter() != null && list(a).getAdapter().getCount() == n;
			}
		});
	}

	/** The text of one view of row i of the screen's list, as the adapter draws it. */
	public static String text(Activity a, int i, int id) {
		ListView lv = list(a);
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}

	/** The text a view of the screen shows. */
	public static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Fills friends.db from the backend's friends table, as ContactsUpdateService does after logging in. */
	public static void fillFriends() throws Exception {
		List<Friends> friends = new Gson().fromJson(new Gson().toJson(Backend.table("friends")),
				new TypeToken<List<Friends>>() {
				}.getType());
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "friends.db");
		db.deleteAll(Friends.class);
		db.saveAll(friends);
	}
}
