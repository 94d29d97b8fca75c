/*
 * Checks the home tab of MenuActivity for a role-1 user against the Backend, which is reset before
 * the test. The banner's pager and its indicator strip are the ConvenientBanner's first two
 * children; page() finds a laid-out page by its shown title, and indicator() reads which drawable
 * resource a dot was made from. The single test first checks the banner's paging and click, then
 * walks five parallel arrays, one index per home list, pairing each list with its Backend rows,
 * its detail screen and the list screen its 'more' button opens.
 */
package com.zendebex.aide.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeno.ConvenientBanner;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.news.activity.CornerListActivity;
import com.zendebex.aide.news.activity.CornerListInfoActivity;
import com.zendebex.aide.news.activity.DynamicListActivity;
import com.zendebex.aide.news.activity.DynamicListInfoActivity;
import com.zendebex.aide.news.activity.PoliticsListActivity;
import com.zendebex.aide.news.activity.PoliticsListInfoActivity;
import com.zendebex.aide.news.activity.SpecialReportInfoActivity;
import com.zendebex.aide.news.activity.SpecialReportListActivity;
import com.zendebex.aide.news.model.Construction;
import com.zendebex.aide.news.model.Dynamic;
import com.zendebex.aide.shared.announcement.activity.AnnouncementListActivity;
import com.zendebex.aide.shared.announcement.activity.AnnouncementListInfoActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/** The banner page that shows the item at that position. */
	private static View page(ViewPager pager, String name) {
		// Searches only the pages the pager has laid out as children, so a page that is not laid
		// out fails just like a missing one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (name.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page " + name);
	}

	private static int indicator(ConvenientBanner<?> banner, int i) {
		// Child 1 of the banner holds one ImageView per page; the shadow gives the drawable
		// resource it was created from, which tells focused and plain dots apart.
		return shadowOf(((ImageView) ((ViewGroup) banner.getChildAt(1)).getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homePageShowsBannerAndFiveListsAndOpensThem() throws Exception {
		Screens.storeUser("1");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Waits for the notices list, the last of the five, to get an adapter, then idles briefly
		// so the other lists and the banner fill too.
		Screens.idleUntil(() -> ((ListView) menu.findViewById(R.id.tzgg_list)).getAdapter() != null);
		Screens.idleFor(100);

		// Banner pages follow the order of this channel's Backend rows: index 0 is the first page,
		// and index 1 is the page reached after one turn.
		List<Map<String, Object>> banners = Backend.where("articles", "channelid", "d9752341-d897-4164-9cfd-0fdf58c70324");
		ConvenientBanner<?> banner = (ConvenientBanner<?>) menu.findViewById(R.id.convenientBanner);
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, ((ViewGroup) banner.getChildAt(1)).getChildCount());
		page(pager, (String) banners.get(0).get("NAME"));
		assertEquals(R.drawable.ic_page_indicator_focused, indicator(banner, 0));
		// Idling the main looper 5 seconds lets the banner turn once, to item 1, and the focused
		// dot moves from 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.ic_page_indicator, indicator(banner, 0));
		assertEquals(R.drawable.ic_page_indicator_focused, indicator(banner, 1));
		// Tapping a banner page opens PoliticsListInfoActivity with the article, as a Dynamic, in
		// the 'list' extra.
		page(pager, (String) banners.get(1).get("NAME")).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		assertEquals(PoliticsListInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(banners.get(1).get("ID"), ((Dynamic) opened.getSerializableExtra("list")).getID());

		// Five parallel arrays, one index per home list; a null channel means the list is fed from
		// the constructions table, whose rows use 'title' and 'id' where articles use 'NAME' and
		// 'ID'.
		int[] lists = { R.id.gzdt_list, R.id.szyw_list, R.id.jgzb_list, R.id.xxyd_list, R.id.tzgg_list };
		String[] channels = { "5d3fbeb7-6b09-4702-95f9-f1e7d5ea4801", "25204ca8-65ec-4175-ba21-f2137aa415ff", null,
				"c9418464-d3e4-4432-bdd3-bc7ed62b48d7", "9bc840c7-c3fc-4247-9999-068579d3014a" };
		Class<?>[] infos = { DynamicListInfoActivity.class, PoliticsListInfoActivity.class, SpecialReportInfoActivity.class,
				CornerListInfoActivity.class, AnnouncementListInfoActivity.class };
		int[] mores = { R.id.gzdt_more, R.id.szyw_more, R.id.jgzb_more, R.id.xxyd_more, R.id.tzgg_more };
		Class<?>[] screens = { DynamicListActivity.class, PoliticsListActivity.class, SpecialReportListActivity.class,
				CornerListActivity.class, AnnouncementListActivity.class };
		for (int i = 0; i < lists.length; i++) {
			List<Map<String, Object>> rows = channels[i] == null ? Backend.table("constructions")
					: Backend.where("articles", "channelid", channels[i]);
			String key = channels[i] == null ? "title" : "NAME";
			ListView list = (ListView) menu.findViewById(lists[i]);
			// Each home list shows exactly 3 rows, in Backend order.
			assertEquals(3, list.getCount());
			for (int r = 0; r < 3; r++) {
				assertEquals(rows.get(r).get(key), title(list.getChildAt(r)));
			}
			// Tapping the third row opens the matching detail screen; its 'list' extra is a
			// Dynamic for articles and a Construction for reports, so the id getter depends on the
			// type.
			list.performItemClick(list.getChildAt(2), 2, 2);
			opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(infos[i].getName(), opened.getComponent().getClassName());
			Object item = opened.getSerializableExtra("list");
			assertEquals(rows.get(2).get(channels[i] == null ? "id" : "ID"),
					item instanceof Dynamic ? ((Dynamic) item).getID() : ((Construction) item).getId());
			// The 'more' button opens the full list screen of the same section.
			menu.findViewById(mores[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
