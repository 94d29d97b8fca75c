/*
 * Drives the document screens under Robolectric against a local backend: the personal file list,
 * then the public file types, then one type's files, checking the rows each adapter draws. The
 * backend starts once for the class and is reseeded after each test. Each screen is built from the
 * intent the previous activity started, so it keeps the extras that activity passed along. The
 * last steps register a viewer package, so that tapping a file downloads it to external storage
 * and sends a view intent to that package.
 */
package com.zendebex.aide.office.file.activity;

import static com.zendebex.aide.Screens.list;
import static com.zendebex.aide.Screens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** Documents: the personal files, the public file types, a type's public files, downloaded and handed to the viewer. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

	/**
	 * Runs once for the class, before any screen is built, so the screens' requests have a backend
	 * to reach.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/**
	 * Reseeding after each test restores the fixture rows the counts rely on: two personal files,
	 * three types and two files in the first type.
	 */
	@After
	public void reseed() throws Exception {
		Backend.reset();
	}



	/** The texts of one view in every row, as the adapter draws them, joined with ",". */
	static String texts(Activity a, int id) {
		ListView lv = list(a);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate and bind every row, on screen or not; a
			// row without the id fails the test with a NullPointerException at getText.
			texts.append(i > 0 ? "," : "").append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText());
		}
		return texts.toString();
	}

	/**
	 * Fails when the last started intent names another class; when nothing was started, next is
	 * null and getComponent throws instead.
	 */
	static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void openAPublicFileOfAType() throws Exception {
		// Logs in as seeded user "0"; the two personal rows asserted below belong to that user.
		Screens.storeUser("0");
		Activity personal = Robolectric.buildActivity(PersonalFileListActivity.class).setup().get();
		waitRows(personal, 2);
		assertEquals("2020年工作计划.doc,个人学习笔记.txt", texts(personal, R.id.name));
		assertEquals("(24KB),(3KB)", texts(personal, R.id.size));

		// The public area is opened through public_layout, not through a row of the personal list.
		personal.findViewById(R.id.public_layout).performClick();
		Activity types = next(personal, FileTypeListActivity.class);
		waitRows(types, 3);
		assertEquals("规章制度,会议材料,学习资料", texts(types, R.id.name));

		// Tapping type 0 opens its files, and the next screen's title must repeat that type's
		// name.
		list(types).performItemClick(null, 0, 0);
		Activity files = next(types, PublicFileListActivity.class);
		assertEquals("规章制度", ((TextView) files.findViewById(R.id.name)).getText().toString());
		waitRows(files, 2);
		assertEquals("机关考勤制度.pdf,财务报销办法.xls", texts(files, R.id.name));

		// without the document viewer a tap does nothing
		list(files).performItemClick(null, 0, 0);
		Screens.idleFor(300);
		// Nothing was started even after the wait, because no viewer package is installed yet.
		assertNull(shadowOf(files).getNextStartedActivity());

		// Only the package's presence in Robolectric's package manager is faked; none of its
		// activities runs.
		PackageInfo viewer = new PackageInfo();
		viewer.packageName = "cn.wps.moffice_eng";
		viewer.applicationInfo = new ApplicationInfo();
		viewer.applicationInfo.packageName = viewer.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(viewer);
		list(files).performItemClick(null, 0, 0);
		// A one-slot array lets the lambda store the intent it found, since a lambda may only
		// capture effectively final locals.
		Intent[] view = new Intent[1];
		Screens.idleUntil(() -> (view[0] = shadowOf(files).getNextStartedActivity()) != null);
		File saved = new File(Environment.getExternalStorageDirectory(), "协商委员会助手/文档/机关考勤制度.pdf");
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		// The intent names an explicit component of the installed package, so the system doesn't
		// choose the handler.
		assertEquals("cn.wps.moffice_eng/cn.wps.moffice.documentmanager.PreStartActivity2", view[0].getComponent().flattenToString());
		assertEquals(saved.getPath(), view[0].getData().getPath());
		assertEquals("机关考勤制度全文", FileUtils.readFileToString(saved, "UTF-8"));
	}
}
