/*
 * Robolectric tests of the work-advice screens for a role-0 user. They cover the list with its
 * labelled fields, the detail screen opened for a result, the reload on return, and paging in
 * steps of 20 until a short page ends it. The Backend server is started once and reset after each
 * test.
 */
package com.zendebex.aide.committee.feedback.activity;

import static com.zendebex.aide.Screens.list;
import static com.zendebex.aide.Screens.text;
import static com.zendebex.aide.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;

import backend.Backend;

/** Work advice from members: the SOAP list WorkAdviceList, one advice, paging by 20. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@After
	public void reseed() throws Exception {
		Backend.reset();
	}




	@Test
	public void listThenOneAdviceThenBack() throws Exception {
		Screens.storeUser("0");
		final FeedbackJobsListActivity advice = Robolectric.buildActivity(FeedbackJobsListActivity.class).setup().get();
		Screens.idleUntil(() -> list(advice).getAdapter() != null);
		assertEquals(3, list(advice).getCount());
		assertEquals("视察活动提前通知", text(advice, 0, R.id.title));
		assertEquals("委员姓名：王委员", text(advice, 0, R.id.name));
		// An advice without a phone still shows the label, with nothing after it.
		assertEquals("联系方式：", text(advice, 0, R.id.number));
		assertEquals("是否需要回复：否", text(advice, 0, R.id.isreply));
		assertEquals("联系方式：13800000002", text(advice, 1, R.id.number));
		assertEquals("建议增加委员培训次数", text(advice, 2, R.id.title));

		list(advice).performItemClick(null, 2, 2);
		// The row opens its detail screen for a result, so the intent is read from the
		// started-for-result record.
		Intent next = shadowOf(advice).getNextStartedActivityForResult().intent;
		assertEquals(FeedbackJobsListInforActivity.class.getName(), next.getComponent().getClassName());
		Activity one = Robolectric.buildActivity(FeedbackJobsListInforActivity.class, next).setup().get();
		assertEquals("建议增加委员培训次数", shown(one, R.id.title));
		assertEquals("提交时间：2020-03-02 10:15:00", shown(one, R.id.time));
		assertEquals("是否需要回复：是", shown(one, R.id.isreply));
		assertEquals("新任委员希望每季度安排一次履职培训。", shown(one, R.id.content));
		assertEquals("答复：已列入下半年培训计划。", shown(one, R.id.answer));

		// coming back reloads page 1 in place of the rows shown
		Object before = list(advice).getAdapter();
		// Even RESULT_CANCELED with no data triggers the reload; a new adapter shows that it
		// happened.
		shadowOf(advice).receiveResult(next, Activity.RESULT_CANCELED, null);
		Screens.idleUntil(() -> list(advice).getAdapter() != before);
		assertEquals(3, list(advice).getCount());
	}

	@Test
	public void pagesOfTwentyUntilOneComesBackShort() throws Exception {
		Screens.storeUser("0");
		// 22 added rows plus the 3 seeded make 25: a full page of 20, then a short page of 5. Only
		// the title and date differ; the other fields are empty strings.
		for (int i = 0; i < 22; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "ID", "AdviceTitle", "AdviceContent", "SubmitDate", "IsNeedAnswer2", "SubmitManID",
					"CommitteeManTel2", "SubmitMan", "IsAnswer", "AnswerID", "AnswerContent" }) {
				row.put(key, "");
			}
			row.put("AdviceTitle", "意见" + i);
			row.put("SubmitDate", String.format("2021-01-%02d", i + 1));
			Backend.table("workAdvices").add(row);
		}
		final FeedbackJobsListActivity advice = Robolectric.buildActivity(FeedbackJobsListActivity.class).setup().get();
		final ListView lv = list(advice);
		Screens.idleUntil(() -> lv.getAdapter() != null);
		assertEquals(20, lv.getCount());
		lv.setSelection(19);
		Screens.idleFor(100);
		// Stopping at the last row of a full page requests page 2.
		advice.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// a second stop at the bottom while the page loads asks for nothing more; once the page
		// has come in but is not handled yet, the shown list still lays out when touched after
		// keys were used
		advice.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Running the looper once and then awaitQueued leaves page 2 delivered to the main looper
		// but not yet handled when touch mode changes.
		shadowOf(Looper.getMainLooper()).idle();
		Screens.awaitQueued();
		lv.onTouchModeChanged(true);
		Screens.idleUntil(() -> lv.getCount() == 25);
		Screens.idleFor(300);
		// No loading dialog may remain showing once page 2 is in.
		for (Dialog loading : ShadowDialog.getShownDialogs()) {
			assertFalse(loading.isShowing());
		}
		// The last row is a seeded advice, so the 22 added rows come before it.
		assertEquals("建议增加委员培训次数", text(advice, 24, R.id.title));
		lv.setSelection(24);
		Screens.idleFor(100);
		// Page 2 held 5 rows, fewer than 20, so another stop at the bottom adds nothing and the
		// count stays 25.
		advice.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idleFor(300);
		assertEquals(25, lv.getCount());
	}
}
