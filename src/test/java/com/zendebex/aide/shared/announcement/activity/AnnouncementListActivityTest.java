/*
 * Checks that the announcements list, reached from a button on the home screen, pages through one
 * channel's articles from the in-process Backend. It then checks that the announcement opened is
 * shown in AnnouncementListInfoActivity with that channel's last article. The default time zone is
 * fixed for the whole class and put back afterwards.
 */
package com.zendebex.aide.shared.announcement.activity;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.zendebex.aide.R;
import com.zendebex.aide.news.activity.NewsListsTest;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest {
	private static TimeZone zone;

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
		// The old default is kept so restore() can put it back after the class. Fixing the zone
		// makes the times the screens format the same on every machine.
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

	@Test
	public void announcementsPageAndOpenTheAnnouncement() throws Exception {
		// The backend's articles of this one channel give both the names the pager expects and the
		// article finally shown.
		List<Map<String, Object>> notices = Backend.where("articles", "channelid", "9bc840c7-c3fc-4247-9999-068579d3014a");
		Activity info = NewsListsTest.pageAndOpen(NewsListsTest.fromHome(R.id.tzgg_more), 20, NewsListsTest.field(notices, "NAME"));
		assertEquals(AnnouncementListInfoActivity.class, info.getClass());
		// The article expected is the last of the channel's rows, in the order Backend.where
		// returns them.
		NewsListsTest.showsArticle(info, notices.get(notices.size() - 1));
	}
}
