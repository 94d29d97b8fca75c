/*
 * Drives the log-in screen under Robolectric against the Backend, which starts once per class and
 * is reset after every test. Each test gets the screen from open(), which also idles long enough
 * for the work the screen starts on creation, such as the version check. The test then acts on the
 * screen's views and checks toasts, dialogs, started activities and services, and what ends up in
 * login.db, friends.db and the localSetting preferences. Code requests are observed through
 * Screens.loggedCode, and full log-ins go through Screens.logIn with a number the Backend knows.
 */
package com.zendebex.aide.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.service.ContactsUpdateService;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.main.model.User;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Runs once for the whole class, so every test talks to this one Backend.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/**
	 * Runs after every test; newerVersionIsOfferedAndDownloaded edits the versions row and the
	 * files table in place, and the other tests depend on this reset to see the served version
	 * again.
	 */
	@After
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * Builds the screen through its whole start-up, then idles 300 ms so replies to calls made on
	 * creation arrive before a test touches the views.
	 */
	private LoginActivity open() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Screens.idleFor(300);
		return activity;
	}

	/**
	 * Polls until the latest toast carries exactly this text; a toast posted from a network reply
	 * can come after the click returns, so an immediate assert could still see an older toast.
	 */
	private static void waitForToast(final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The launcher intent of the package must name LoginActivity, and the screen built from it
	 * must have both input fields and the log-in button label.
	 */
	@Test
	public void launcherShowsLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.login_account) instanceof EditText);
		assertTrue(activity.findViewById(R.id.login_password) instanceof EditText);
		assertEquals("登录", ((Button) activity.findViewById(R.id.login_btn_login)).getText().toString());
	}

	@Test
	public void currentVersionShowsNoUpdateDialog() throws Exception {
		// Passes if no dialog shows, or if the latest one is not the update dialog; the versions
		// row is left as the Backend serves it.
		open();
		Screens.idleFor(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog == null || !dialog.isShowing() || !shadowOf(dialog).getTitle().toString().equals("软件更新"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// Raises the served version to code 2 and serves a file whose text length is what the
		// download check below waits for.
		Map<String, Object> version = Backend.first("versions", "code", "aide");
		version.put("versionCode", 2);
		version.put("versionName", "2.0");
		version.put("url", Backend.BASE + "/files/aide-2.0.apk");
		Map<String, Object> file = new java.util.LinkedHashMap<String, Object>();
		file.put("name", "aide-2.0.apk");
		file.put("content", "installer of version 2.0");
		Backend.table("files").add(file);
		LoginActivity activity = open();
		// The offer only comes after the version reply, so the test waits for a showing dialog
		// with the update title.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && "软件更新".equals(String.valueOf(shadowOf(d).getTitle()));
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("2.0"));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download lands in the app's external downloads folder under the file name; the wait
		// ends once its length equals the 24 characters of the served text.
		final File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "aide-2.0.apk");
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return apk.length() == "installer of version 2.0".length();
			}
		});
		// Once the file is complete, the screen starts a view intent with the APK MIME type to
		// install it.
		Screens.idleFor(200);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void knownNumberGetsACodeAndTheCountdown() throws Exception {
		LoginActivity activity = open();
		((EditText) activity.findViewById(R.id.login_account)).setText("13800000001");
		// A known number gets the success toast, a code logged for that number, and a button label
		// that turns into a countdown.
		activity.findViewById(R.id.get_verification_code).performClick();
		waitForToast("验证码已经发送");
		assertNotNull(Screens.loggedCode("13800000001"));
		assertTrue(((TextView) activity.findViewById(R.id.get_verification_code)).getText().toString().startsWith("重新发送("));
	}

	@Test
	public void codeRequestRules() throws Exception {
		LoginActivity activity = open();
		TextView getCode = (TextView) activity.findViewById(R.id.get_verification_code);
		// Three requests in order: an empty field, a 5-digit number, and an 11-digit number the
		// Backend does not know; the first two toasts are set before performClick returns, so they
		// are read at once, while the last needs waitForToast.
		getCode.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.login_account)).setText("12345");
		getCode.performClick();
		assertEquals("您输入的手机号码有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.login_account)).setText("13900000000");
		getCode.performClick();
		waitForToast("此手机号不存在");
		// An unknown number gets no code and leaves the button enabled for another try.
		assertNull(Screens.loggedCode("13900000000"));
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void logInOpensTheMainScreenAndStoresTheUser() throws Exception {
		LoginActivity activity = open();
		((android.widget.RadioButton) activity.findViewById(R.id.wradioButton)).performClick();
		Activity menu = Screens.logIn(activity, "13800000001");
		assertTrue(menu instanceof MenuActivity);
		// After log-in, login.db holds the user record and localSetting holds the number as
		// userName and the operator type as opType.
		User user = DbUtils.create(activity, "login.db").findFirst(User.class);
		assertEquals("李委员", user.getName());
		assertEquals("1", user.getOperatorType());
		assertEquals("13800000001", activity.getSharedPreferences("localSetting", 0).getString("userName", ""));
		assertEquals("1", activity.getSharedPreferences("localSetting", 0).getString("opType", ""));

		// Log-in started ContactsUpdateService; the test builds it from that intent and calls
		// onStartCommand itself, then waits until friends.db holds as many Friends rows as the
		// Backend's friends table.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ContactsUpdateService.class.getName(), service.getComponent().getClassName());
		ContactsUpdateService updater = Robolectric.buildService(ContactsUpdateService.class, service).create().get();
		updater.onStartCommand(service, 0, 1);
		final DbUtils friends = DbUtils.create(activity, "friends.db");
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return friends.findAll(Friends.class).size() == Backend.table("friends").size();
			}
		});
		// without network the next start ends the update loop
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The second start, with start id 2, runs with no active network; nothing is asserted
		// after it.
		shadowOf(cm).setActiveNetworkInfo(null);
		updater.onStartCommand(service, 0, 2);
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		LoginActivity activity = open();
		((EditText) activity.findViewById(R.id.login_account)).setText("13800000002");
		activity.findViewById(R.id.get_verification_code).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.loggedCode("13800000002") != null;
			}
		});
		// Adds 1 to the logged code and wraps at 10000, so a 4-digit code always yields a
		// different one: 1234 gives 1235, 9999 gives 0.
		String wrong = String.valueOf((Integer.parseInt(Screens.loggedCode("13800000002")) + 1) % 10000);
		((EditText) activity.findViewById(R.id.login_password)).setText(wrong);
		activity.findViewById(R.id.login_btn_login).performClick();
		waitForToast("验证码错误");
		// A refused code starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedAndCanBeCorrected() throws Exception {
		LoginActivity activity = open();
		Button login = (Button) activity.findViewById(R.id.login_btn_login);
		// With both fields empty the toast shows and the button stays enabled, so a normal log-in
		// on the same screen still reaches MenuActivity.
		login.performClick();
		assertEquals("用户名和验证码不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isEnabled());
		assertTrue(Screens.logIn(activity, "13800000006") instanceof MenuActivity);
	}
}
