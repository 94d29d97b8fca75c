/*
 * Checks the news list screens: paging, pull-to-refresh, opening an article or special report, and
 * the empty detail screen for an item the Backend does not have. The default time zone is set to
 * Asia/Shanghai for the class and put back afterwards, since showsArticle formats the expected
 * publish time with the default zone. fromHome opens a list screen through a home 'more' button,
 * pageAndOpen drives any BaseListActivity through its two pages and opens the last row's detail
 * screen, and showsArticle checks that screen. The helpers take Backend rows and titles in Backend
 * order.
 */
package com.zendebex.aide.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.news.model.Construction;
import com.zendebex.aide.news.model.Dynamic;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {
	/**
	 * The default zone before the class changed it, restored in restore().
	 */
	private static TimeZone zone;

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	@AfterClass
	public static void restore() {
		TimeZone.setDefault(zone);
	}

	/** The home page's 'more' button opens the list screen: returns the intent it started. */
	public static Intent fromHome(int more) throws Exception {
		// Builds a role-1 menu, waits for the notices list's adapter as a sign the home page has
		// loaded, then clicks the given button and returns the intent it started without building
		// that screen.
		Screens.storeUser("1");
		FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Screens.idleUntil(() -> ((ListView) menu.findViewById(R.id.tzgg_list)).getAdapter() != null);
		menu.findViewById(more).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Collects one column as strings; a missing key becomes the string "null" through
	 * String.valueOf.
	 */
	public static List<String> field(List<Map<String, Object>> rows, String key) {
		List<String> values = new ArrayList<String>();
		for (Map<String, Object> row : rows) {
			values.add(String.valueOf(row.get(key)));
		}
		return values;
	}

	/** The title of the row at that position, scrolled into view. */
	public static String row(ListView list, int position) throws Exception {
		// setSelection scrolls the position into view; child indexes count from the first visible
		// row, so with rows 12 to 19 shown, position 19 is child 7.
		list.setSelection(position);
		Screens.idleFor(50);
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.title)).getText().toString();
	}

	/** The list shows page 1 (size rows), loads page 2 when scrolled to the end, stops there; a tap opens the last row's screen. */
	public static Activity pageAndOpen(Intent intent, int size, List<String> titles) throws Exception {
		// Builds the screen class named in the intent, passing the intent on; the cast requires
		// that class to extend BaseListActivity.
		final BaseListActivity screen = (BaseListActivity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(BaseListActivity.class), intent).setup().get();
		final ListView list = screen.getListView();
		// Page 1 holds size rows, while titles holds every Backend row, so page 2 brings the count
		// up to titles.size().
		Screens.idleUntil(() -> list.getCount() == size);
		assertEquals(titles.get(0), row(list, 0));
		assertEquals(titles.get(size - 1), row(list, size - 1));
		// An idle scroll state, after the last row of page 1 was selected, triggers the load of
		// the next page.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleUntil(() -> list.getCount() == titles.size());
		int last = titles.size() - 1;
		assertEquals(titles.get(last), row(list, last));
		// A second idle scroll must load nothing: 300 ms later the count is still titles.size(),
		// so there is no third page.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleFor(300);
		assertEquals(titles.size(), list.getCount());
		// Taps the last row with its view, then builds the detail screen from the intent that tap
		// started.
		list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
		Intent next = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** The article screen shows the title, source and 24-hour publish time, and the HTML body. */
	public static void showsArticle(final Activity info, Map<String, Object> article) throws Exception {
		// Waits for the title, then expects the name line to be the source, a space and pubdate
		// formatted as yyyy-MM-dd HH:mm:ss in the default zone; the WebView's HTML must begin with
		// the article content.
		Screens.idleUntil(() -> article.get("NAME").equals(((TextView) info.findViewById(R.id.title)).getText().toString()));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) article.get("pubdate")));
		assertEquals(article.get("source") + " " + time, ((TextView) info.findViewById(R.id.name)).getText().toString());
		String html = shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith((String) article.get("content")));
	}

	@Test
	public void articleListsPageAndOpenTheArticle() throws Exception {
		// Each row holds a home 'more' button id, or 0 with a screen class started directly, then
		// the article channel; rows with a class skip fromHome and build the intent by class name.
		Object[][] screens = { { R.id.gzdt_more, null, "5d3fbeb7-6b09-4702-95f9-f1e7d5ea4801" },
				{ R.id.szyw_more, null, "25204ca8-65ec-4175-ba21-f2137aa415ff" },
				{ R.id.xxyd_more, null, "c9418464-d3e4-4432-bdd3-bc7ed62b48d7" },
				{ 0, DynamicListActivity2.class, "282dd357-76ed-41e6-886f-d4693b4e0899" },
				{ 0, DynamicListActivity3.class, "8890a593-3bc6-499a-a114-52078eb27cec" } };
		Class<?>[] opened = { DynamicListInfoActivity.class, PoliticsListInfoActivity.class, CornerListInfoActivity.class,
				DynamicListInfoActivity.class, DynamicListInfoActivity.class };
		for (int i = 0; i < screens.length; i++) {
			Intent intent = screens[i][1] == null ? fromHome((Integer) screens[i][0])
					: new Intent(Intent.ACTION_MAIN).setClassName("com.zendebex.aide", ((Class<?>) screens[i][1]).getName());
			List<Map<String, Object>> articles = Backend.where("articles", "channelid", screens[i][2]);
			// Article lists page by 20, and the detail screen of the last article in Backend order
			// is checked.
			Activity info = pageAndOpen(intent, 20, field(articles, "NAME"));
			assertEquals(opened[i], info.getClass());
			showsArticle(info, articles.get(articles.size() - 1));
		}
	}

	@Test
	public void specialReportsPageAndOpenTheReport() throws Exception {
		List<Map<String, Object>> reports = Backend.table("constructions");
		// Special reports page by 15; the last constructions row is opened and its title, issue
		// line, organ, release date and body are checked.
		final Activity info = pageAndOpen(fromHome(R.id.jgzb_more), 15, field(reports, "title"));
		Map<String, Object> report = reports.get(reports.size() - 1);
		Screens.idleUntil(() -> report.get("title").equals(((TextView) info.findViewById(R.id.title)).getText().toString()));
		assertEquals("[ 第1期    (总共16期) ]", ((TextView) info.findViewById(R.id.name)).getText().toString());
		assertEquals("机关党组办公室", ((TextView) info.findViewById(R.id.organ)).getText().toString());
		assertEquals(report.get("releaseDate"), ((TextView) info.findViewById(R.id.time)).getText().toString());
		assertEquals("第1期：本期通报机关建设专项工作的进展，各处室按计划完成阶段任务。",
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.trim());
	}

	@Test
	public void pullToRefreshStartsAgainFromPageOne() throws Exception {
		// For each of three list screens: load page 1 and page 2, refresh, then check that page 2
		// loads again.
		for (Class<?> cls : new Class<?>[] { DynamicListActivity.class, DynamicListActivity2.class, SpecialReportListActivity.class }) {
			Screens.storeUser("1");
			final BaseListActivity screen = (BaseListActivity) Robolectric.buildActivity(cls.asSubclass(BaseListActivity.class)).setup().get();
			final ListView list = screen.getListView();
			final int size = cls == SpecialReportListActivity.class ? 15 : 20;
			Screens.idleUntil(() -> list.getCount() == size);
			row(list, size - 1);
			screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.idleUntil(() -> list.getCount() > size);
			// a row tapped while an offline refresh is pending opens nothing
			ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The active network is saved and put back right after onRefresh, so only that one
			// refresh call sees no network.
			NetworkInfo network = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
			((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
			shadowOf(cm).setActiveNetworkInfo(network);
			list.performItemClick(null, 0, 0);
			assertNull(shadowOf(screen).getNextStartedActivity());
			((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
			Screens.idleUntil(() -> list.getCount() == size);
			assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
			assertTrue(!((SwipeRefreshLayout) screen.findViewById(R.id.id_swipe_ly)).isRefreshing());
			row(list, size - 1);
			screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.idleUntil(() -> list.getCount() > size);
		}
	}

	@Test
	public void anArticleOrReportTheServerNoLongerHasLeavesTheScreenEmpty() throws Exception {
		Screens.storeUser("1");
		// Detail screens given items the Backend has no row for; Gson builds the Dynamic and the
		// Construction from JSON holding only the id key.
		Object[][] cases = { { DynamicListInfoActivity.class, new Gson().fromJson("{\"ID\":\"gone\"}", Dynamic.class) },
				{ SpecialReportInfoActivity.class, new Gson().fromJson("{\"id\":\"gone\"}", Construction.class) } };
		for (Object[] c : cases) {
			Intent intent = new Intent().setClassName("com.zendebex.aide", ((Class<?>) c[0]).getName()).putExtra("list", (Serializable) c[1]);
			Activity info = Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class), intent).setup().get();
			// Waits until the latest dialog is closed; the title must then stay empty and the
			// WebView must never have been loaded.
			Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals("", ((TextView) info.findViewById(R.id.title)).getText().toString());
			assertEquals(null, shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
		}
	}
}
