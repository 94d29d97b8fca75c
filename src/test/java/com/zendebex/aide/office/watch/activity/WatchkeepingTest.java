/*
 * Tests the duty roster list, reached from the office tab, which downloads a file and hands it to
 * an installed document viewer. With no viewer package installed, tapping a row starts nothing and
 * saves nothing. After a viewer package is registered, the file is written under a folder on
 * external storage and the viewer is started with ACTION_VIEW on that path. The saved copy is used
 * again after the server table is cleared. Row icons follow the file extension, the other viewer
 * package is given a different start class, and a name containing ".." is neither opened nor
 * written outside the folder.
 */
package com.zendebex.aide.office.watch.activity;

import static com.zendebex.aide.office.OfficeTestSupport.fromOfficeTab;
import static com.zendebex.aide.office.OfficeTestSupport.rows;
import static com.zendebex.aide.office.OfficeTestSupport.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** The duty roster: its files, downloaded once and handed to the document viewer. */
@RunWith(RobolectricTestRunner.class)
public class WatchkeepingTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * Only the package's presence in the shadow package manager is set up; the list decides from
	 * that whether a viewer can be started.
	 */
	private static void install(String viewer) {
		PackageInfo info = new PackageInfo();
		info.packageName = viewer;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Taps the row and returns the viewer intent that the list starts (null if none within the wait). */
	private static Intent open(WatchkeepingListActivity roster, int row) throws Exception {
		// The item click is made with a null view; settled then waits for the download before the
		// started intent is read.
		roster.getListView().performItemClick(null, row, row);
		settled();
		// This returns null when the list started no activity.
		return shadowOf(roster).getNextStartedActivity();
	}

	private static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "协商委员会助手/值班/" + name);
	}

	@Test
	public void aRosterFileIsDownloadedOnceAndOpenedInTheViewer() throws Exception {
		// The list is reached as role "0" through the office tab entry for duty files.
		WatchkeepingListActivity roster = (WatchkeepingListActivity) fromOfficeTab("0", R.string.apply_name_duty);
		assertEquals("|一月值班表.xls|(18KB)\n|春节值班安排.doc|(25KB)\n|值班须知.pdf|(9KB)", rows(roster.getListView(), 3));
		assertNull(open(roster, 0));
		assertFalse(saved("一月值班表.xls").exists());

		// Once this package exists, the same tap that did nothing before downloads the file and
		// starts the viewer.
		install("cn.wps.moffice");
		Intent viewer = open(roster, 0);
		assertEquals("cn.wps.moffice|cn.wps.moffice.documentmanager.PreStartActivity|" + Intent.ACTION_VIEW,
				viewer.getComponent().getPackageName() + "|" + viewer.getComponent().getClassName() + "|" + viewer.getAction());
		assertEquals(saved("一月值班表.xls").getPath(), viewer.getData().getPath());
		assertEquals("一月值班表：1日 王干事；2日 赵履职", FileUtils.readFileToString(saved("一月值班表.xls"), "UTF-8"));

		// the saved copy opens again without the server
		Backend.table("dutyFiles").clear();
		// With the server rows gone, the viewer still gets the saved path, so the existing file is
		// reused.
		assertEquals(saved("一月值班表.xls").getPath(), open(roster, 0).getData().getPath());
	}

	@Test
	public void iconsFollowTheExtensionTheEnglishViewerAndNoWritingOutsideTheFolder() throws Exception {
		Map<String, Object> outside = new LinkedHashMap<String, Object>();
		outside.put("id", "df9");
		outside.put("name", "../名单.txt");
		outside.put("extension", "txt");
		outside.put("size", "1KB");
		outside.put("content", "名单");
		Backend.table("dutyFiles").add(outside);
		install("cn.wps.moffice_eng");
		WatchkeepingListActivity roster = (WatchkeepingListActivity) fromOfficeTab("2", R.string.apply_name_duty);
		ListView list = roster.getListView();
		rows(list, 4);
		int[] icons = { R.drawable.documents_icon_xls, R.drawable.documents_icon_doc, R.drawable.documents_icon_pdf, R.drawable.documents_icon_text };
		for (int i = 0; i < icons.length; i++) {
			// getView with a null convertView builds a new row for each position, so icons can be
			// checked without scrolling.
			ImageView image = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.image);
			assertEquals(icons[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
		// With the other package installed, the viewer is started through that package with its
		// own start class.
		Intent viewer = open(roster, 2);
		assertEquals("cn.wps.moffice_eng|cn.wps.moffice.documentmanager.PreStartActivity2",
				viewer.getComponent().getPackageName() + "|" + viewer.getComponent().getClassName());
		// Tapping the ".." row starts no viewer, and no file exists at the path that name would
		// resolve to.
		assertNull(open(roster, 3));
		assertFalse(saved("../名单.txt").exists());
	}
}
