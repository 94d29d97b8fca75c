package com.zendebex.aide.shared.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.settings.activity.SettingsTest;

import backend.Backend;

/** Common tools: the list with icons, install (download) or open, and the next page. */
@RunWith(RobolectricTestRunner.class)
public class ToolListActivityTest {

	@Before
	public void serve() throws Exception {
		Backend.start();
		Backend.reset();
	}

	@After
	public void restore() throws Exception {
		Backend.reset();
	}

	private static ListView loaded(ToolListActivity screen, final int rows) throws Exception {
		final ListView list = screen.getListView();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getCount() == rows && list.getChildCount() > 0;
			}
		});
		return list;
	}

	@Test
	public void listToolsAndDownloadOne() throws Exception {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.example.study";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Map<String, Object> web = new LinkedHashMap<String, Object>();
		web.put("name", "网页工具");
		Backend.table("apps").add(web);

		final ToolListActivity screen = (ToolListActivity) SettingsTest.fromMenu("6", R.string.my_cygj);
		ListView list = loaded(screen, 3);
		final View office = list.getChildAt(0);
		View study = list.getChildAt(1);
		assertEquals("移动办公", ((TextView) office.findViewById(R.id.name)).getText().toString());
		assertEquals("公文流转与审批", ((TextView) office.findViewById(R.id.remark)).getText().toString());
		assertEquals(View.VISIBLE, office.findViewById(R.id.installation_but).getVisibility());
		assertEquals(View.GONE, study.findViewById(R.id.installation_but).getVisibility());
		assertEquals(View.VISIBLE, study.findViewById(R.id.open_but).getVisibility());
		// a tool without a package name is listed, not installed
		assertEquals("网页工具", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.installation_but).getVisibility());
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) office.findViewById(R.id.image)).getDrawable() != null;
			}
		});

		office.findViewById(R.id.installation_but).performClick();
		final Intent[] install = new Intent[1];
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				install[0] = shadowOf(screen).getNextStartedActivity();
				return install[0] != null;
			}
		});
		File apk = new File(install[0].getData().getPath());
		assertEquals("office.apk", apk.getName());
		assertEquals("installer of 移动办公", FileUtils.readFileToString(apk, "UTF-8"));
	}

	@Test
	public void nextPageShowsItsFirstRow() throws Exception {
		for (int i = 0; i < 43; i++) {
			Map<String, Object> tool = new LinkedHashMap<String, Object>();
			tool.put("name", "工具" + i);
			tool.put("pkg", "org.example.tool" + i);
			tool.put("iconUrl", "/files/icons/office.png");
			tool.put("downloadUrl", "/files/tools/office.apk");
			Backend.table("apps").add(tool);
		}
		ToolListActivity screen = (ToolListActivity) SettingsTest.fromMenu("0", R.string.my_cygj);
		ListView list = loaded(screen, 20);
		list.setSelection(19);
		Screens.idleFor(100);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// the page has come in but is not handled yet: the shown list still lays out
		shadowOf(Looper.getMainLooper()).idle();
		Screens.awaitQueued();
		list.onTouchModeChanged(true);
		loaded(screen, 40);
		Screens.idleFor(100);
		assertEquals(20, list.getFirstVisiblePosition());
	}
}
