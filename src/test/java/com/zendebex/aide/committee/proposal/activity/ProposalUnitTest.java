/*
 * Exercises the handling unit's side of the workflow against the same in-process Backend, reset
 * before each test. assign replays ProposalStaffTest's sign, grade and review as the staff user
 * and then logs in as unit user 6. accept and the search tests then find p3 assigned to unit 106
 * with its undertaking at state 1. The tests check that accepting moves the undertaking to state 2
 * and answering moves it to 3. They also check that the unit's lists and search filter by unit,
 * state, category and date, and that they reload and page correctly after a refresh or a return
 * from a detail.
 */
package com.zendebex.aide.committee.proposal.activity;

import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.idleText;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.idleToast;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.pick;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.scrollAll;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.tab;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.text;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.texts;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.time.widget.WheelView;

import backend.Backend;

/**
 * A handling unit's proposals (operatorType 6, 市教育局 uid 106), continuing the staff's p3
 * (关于完善社区养老服务的建议) assigned to it: accept it, answer it, find it by search.
 */
@RunWith(RobolectricTestRunner.class)
public class ProposalUnitTest {
	/**
	 * Row text of p3 as the unit's lists show it, with the label before the topic.
	 */
	private static final String TOPIC = "案由：关于完善社区养老服务的建议";

	@Before
	public void serve() throws Exception {
		Backend.start();
		// Neither test login nor seeded rows carry over: tests that skip assign log in themselves.
		Backend.reset();
	}

	@Test
	public void acceptsAnAssignedProposal() throws Exception {
		assign();
		ProposalOrganizerWaitListActivity list = Robolectric.buildActivity(ProposalOrganizerWaitListActivity.class).setup().get();
		ListView rows = list.getListView();
		waitRows(rows, 1);
		// The number is the one given at signing during assign.
		assertEquals(TOPIC + "|提案号：13-0004", texts(rows, R.id.content).get(0) + "|" + texts(rows, R.id.number).get(0));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The opened intent builds the info activity directly. It is kept to report a cancelled
		// return to the list and to rebuild a stale detail later.
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		Activity info = Robolectric.buildActivity(ProposalOrganizerWaitListInfoActivity.class, opened.intent).setup().get();
		idleText(info, R.id.content, "关于完善社区养老服务的建议");
		assertEquals("李委员|250002", text(info.getWindow().getDecorView(), R.id.name) + "|" + text(info.getWindow().getDecorView(), R.id.code));
		info.findViewById(R.id.btn_receive).performClick();
		idleToast("接收成功！");
		assertTrue(info.isFinishing());
		Map<String, Object> u = undertaking("p3", "106");
		// Accepting moves the unit's undertaking to state 2 and records it as received.
		assertEquals("2|是", u.get("state") + "|" + u.get("received"));
		// back in the list: reloaded, nothing left to accept; the proposal waits for an answer
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		waitRows(rows, 0);
		ListView received = Robolectric.buildActivity(ProposalOrganizerReviewListActivity.class).setup().get().getListView();
		waitRows(received, 1);
		assertEquals(TOPIC, texts(received, R.id.content).get(0));
		// accepted already (a detail opened from a list not yet reloaded): the reason shows, the screen stays
		info = Robolectric.buildActivity(ProposalOrganizerWaitListInfoActivity.class, opened.intent).setup().get();
		idleText(info, R.id.content, "关于完善社区养老服务的建议");
		info.findViewById(R.id.btn_receive).performClick();
		idleToast("该提案不是待接收提案");
		assertTrue(!info.isFinishing());
	}

	@Test
	public void answersAnAcceptedProposalForTheMember() throws Exception {
		assign();
		accept();
		ProposalOrganizerReviewListActivity list = Robolectric.buildActivity(ProposalOrganizerReviewListActivity.class).setup().get();
		ListView rows = list.getListView();
		waitRows(rows, 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		TabHost tabs = (TabHost) Robolectric.buildActivity(ProposalOrganizerListInfoIndexActivity.class, opened.intent).setup().get().findViewById(R.id.tabhost);
		idleText(tab(tabs, 0), R.id.content, "关于完善社区养老服务的建议");
		ProposalOrganizerAnswerListActivity answers = (ProposalOrganizerAnswerListActivity) tab(tabs, 1);
		// The answers tab is empty before the unit's first answer.
		waitRows(answers.getListView(), 0);
		answers.findViewById(R.id.answer).performClick();
		View popup = answers.popupWindow.getContentView();
		// The title is built from the receive number and ends with a non-breaking space.
		assertEquals("市教育局|对第 13-0004号提案的答复 \u00a0", text(popup, R.id.unit) + "|" + text(popup, R.id.title));
		// The radio and check picks give the result, evaluation and on-spot values stored below;
		// the signer is taken from the name field.
		popup.findViewById(R.id.rb2).performClick();
		popup.findViewById(R.id.rb02).performClick();
		popup.findViewById(R.id.cb1).performClick();
		((TextView) popup.findViewById(R.id.name)).setText("王局长");
		popup.findViewById(R.id.confirm_but).performClick();
		idleToast("答复成功！");
		assertTrue(answers.isFinishing());
		Map<String, Object> u = undertaking("p3", "106");
		// Answering moves the undertaking to state 3.
		assertEquals("3|正在解决|基本满意|是|王局长", u.get("state") + "|" + u.get("result") + "|" + u.get("evaluation") + "|" + u.get("onSpot") + "|" + u.get("signer"));
		shadowOf(list).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		waitRows(rows, 0);
		ListView replied = Robolectric.buildActivity(ProposalOrganizerReplyListActivity.class).setup().get().getListView();
		// The replied list holds p3 and a seeded answered proposal.
		waitRows(replied, 2);
		assertEquals("[" + TOPIC + ", 案由：关于加强农村学校师资建设的建议]", texts(replied, R.id.content).toString());
		// the member sees the answer in the proposal's reply tab
		Screens.storeUser("1");
		ProposalListActivity mine = Robolectric.buildActivity(ProposalListActivity.class).setup().get();
		waitRows(mine.getListView(), 2);
		mine.getListView().performItemClick(mine.getListView().getChildAt(0), 0, 0);
		// Tab 1 of the member's proposal screen lists the replies.
		ListView replies = ((ProposalReplyListActivity) tab((TabHost) ProposalMemberTest.open(mine).findViewById(R.id.tabhost), 1)).getListView();
		waitRows(replies, 1);
		assertEquals("承办单位：市教育局|承办结果：正在解决|是否现场办案：是|对提案评价：基本满意", texts(replies, R.id.unit).get(0) + "|"
				+ texts(replies, R.id.upshot).get(0) + "|" + texts(replies, R.id.isSite).get(0) + "|" + texts(replies, R.id.appraisal).get(0));
	}

	@Test
	public void searchFindsTheProposalAndOpensIt() throws Exception {
		assign();
		accept();
		ProposalDemandActivity2 demand = Robolectric.buildActivity(ProposalDemandActivity2.class).setup().get();
		pick(demand, R.id.jiebieLayout, "第十三届");
		pick(demand, R.id.jieciLayout, "第一次会议");
		pick(demand, R.id.typeLayout, "主办");
		// State 2 matches p3, which accept left received but not yet answered.
		state(demand, 2);
		((TextView) demand.findViewById(R.id.number)).setText("13-0004");
		((TextView) demand.findViewById(R.id.topic)).setText("养老");
		// the picker opens at today, the day the proposal was assigned
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0 and the picker's month from 1, hence the +1; date subtracts
		// 1 again for the wheel.
		date(demand, R.id.startLayout, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		date(demand, R.id.endLayout, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// The chosen start day is shown as year-month-day with zero-padded month and day.
		assertEquals(String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
				text(demand.getWindow().getDecorView(), R.id.start_date));
		ListView found = search(demand, 1);
		assertEquals(TOPIC + "|提案者：李委员", texts(found, R.id.content).get(0) + "|" + texts(found, R.id.name).get(0));
		found.performItemClick(found.getChildAt(0), 0, 0);
		// The found list's context is its activity, which is where the started intent is read.
		Activity list = (Activity) found.getContext();
		assertEquals(ProposalOrganizerListInfoIndexActivity.class.getName(), shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Opening a found row stores the chosen proposal in the local database, carrying the
		// unit's undertaking id and unit name.
		Proposal chosen = DbUtils.create(RuntimeEnvironment.getApplication(), "propsal.db").findFirst(Proposal.class);
		assertEquals("p3|" + undertaking("p3", "106").get("id") + "|市教育局", chosen.getId() + "|" + chosen.getUndertake_ID() + "|" + chosen.getUndertakeOrganName());
	}

	@Test
	public void searchFiltersByStateCategoryAndDateRange() throws Exception {
		// No assign here: user 6 sees the seeded undertakings only.
		Screens.storeUser("6");
		ProposalDemandActivity2 demand = Robolectric.buildActivity(ProposalDemandActivity2.class).setup().get();
		demand.findViewById(R.id.btn_demand).performClick();
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		// a sitting belongs to its session: choosing another session drops it
		pick(demand, R.id.jiebieLayout, "第十三届");
		pick(demand, R.id.jieciLayout, "第一次会议");
		pick(demand, R.id.jiebieLayout, "第十二届");
		// Cleared so the assertion below cannot pass on the identical earlier toast.
		ShadowToast.reset();
		demand.findViewById(R.id.btn_demand).performClick();
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		pick(demand, R.id.jieciLayout, "第二次会议");
		// the unit's own undertaking only: p1 (主办, replied, assigned 2024-2-1), not 市财政局's
		assertEquals(TOPIC.replace("完善社区养老服务", "加强农村学校师资建设"), texts(search(demand, 1), R.id.content).get(0));
		// p1 is already answered: state 1 finds nothing, state 3 finds it.
		state(demand, 1);
		search(demand, 0);
		state(demand, 3);
		search(demand, 1);
		// p1 is a host undertaking, so the joint category finds nothing.
		pick(demand, R.id.typeLayout, "会同");
		search(demand, 0);
		pick(demand, R.id.typeLayout, "主办");
		// A one-day range on the assignment day finds p1, so both bounds are inclusive. Ranges
		// that start after that day or end before it find nothing.
		date(demand, R.id.startLayout, 2024, 2, 1);
		date(demand, R.id.endLayout, 2024, 2, 1);
		search(demand, 1);
		date(demand, R.id.startLayout, 2024, 2, 2);
		date(demand, R.id.endLayout, 2024, 12, 31);
		search(demand, 0);
		date(demand, R.id.startLayout, 2023, 1, 1);
		date(demand, R.id.endLayout, 2024, 1, 31);
		search(demand, 0);
	}

	@Test
	public void unitListsKeepTheirFirstRowAndPageAfterRefreshAndReturn() throws Exception {
		for (int i = 1; i <= 25; i++) {
			Map<String, Object> proposal = new HashMap<String, Object>(Backend.first("proposals", "id", "p1"));
			proposal.put("id", "x" + i);
			proposal.put("topic", "建议" + i);
			Backend.table("proposals").add(proposal);
			// Each copy gets an undertaking for unit 106 at state 1, so 25 proposals wait to be
			// accepted.
			Backend.table("proposalUndertakes").add(undertake("x" + i, "106", "1"));
		}
		// neither a planned undertaking nor another unit's shows
		Backend.table("proposalUndertakes").add(undertake("p2", "106", "0"));
		Backend.table("proposalUndertakes").add(undertake("p2", "201", "1"));
		Screens.storeUser("6");
		ProposalOrganizerWaitListActivity list = Robolectric.buildActivity(ProposalOrganizerWaitListActivity.class).setup().get();
		ListView rows = list.getListView();
		// The 25 rows page in windows of 20.
		assertEquals(25, scrollAll(list, rows, 20, R.id.content).size());
		((SwipeRefreshLayout) list.findViewById(R.id.id_swipe_ly)).setRefreshing(true);
		list.onRefresh();
		waitRows(rows, 20);
		assertEquals("案由：建议25", texts(rows, R.id.content).get(0));
		assertEquals(25, scrollAll(list, rows, 20, R.id.content).size());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// A cancelled return from a detail reloads the same first window and still pages to 25.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		waitRows(rows, 20);
		assertEquals("案由：建议25", texts(rows, R.id.content).get(0));
		assertEquals(25, scrollAll(list, rows, 20, R.id.content).size());
		// the accepted and replied lists hold none of them
		waitRows(Robolectric.buildActivity(ProposalOrganizerReviewListActivity.class).setup().get().getListView(), 0);
		ProposalOrganizerReplyListActivity replied = Robolectric.buildActivity(ProposalOrganizerReplyListActivity.class).setup().get();
		waitRows(replied.getListView(), 1);
		// A refresh of the replied list must keep its single seeded row.
		replied.onRefresh();
		waitRows(replied.getListView(), 1);
		assertEquals("案由：关于加强农村学校师资建设的建议", texts(replied.getListView(), R.id.content).get(0));
		// the search pages too: the 25 and p1 of the same sitting
		ProposalDemandActivity2 demand = Robolectric.buildActivity(ProposalDemandActivity2.class).setup().get();
		pick(demand, R.id.jiebieLayout, "第十二届");
		pick(demand, R.id.jieciLayout, "第二次会议");
		demand.findViewById(R.id.btn_demand).performClick();
		ProposalDemandListActivity2 found = (ProposalDemandListActivity2) ProposalMemberTest.open(demand);
		// 26 rows: the 25 copies and p1 share a sitting and the unit.
		assertEquals(26, scrollAll(found, found.getListView(), 20, R.id.content).size());
	}

	// ---- steps ----

	/** The staff sign for p3, grade it to 市教育局 with joint units and assign it; then 市教育局 logs in. */
	static void assign() throws Exception {
		// The staff steps need the staff login; unit 106's user is stored only once p3 is
		// assigned.
		Screens.storeUser("2");
		ProposalStaffTest.sign();
		ProposalStaffTest.grade();
		// Confirms the review unedited, so p3 is assigned to all three planned units.
		ProposalStaffTest.review(TOPIC, 2).popupWindow.getContentView().findViewById(R.id.confirm_but).performClick();
		idleToast("审查通过，已交办！");
		Screens.storeUser("6");
	}

	/** Accepts the proposal waiting for the unit. */
	static void accept() throws Exception {
		ProposalOrganizerWaitListActivity list = Robolectric.buildActivity(ProposalOrganizerWaitListActivity.class).setup().get();
		// After assign, p3 is the only proposal waiting for this unit.
		waitRows(list.getListView(), 1);
		list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
		Activity info = ProposalMemberTest.open(list);
		idleText(info, R.id.content, "关于完善社区养老服务的建议");
		info.findViewById(R.id.btn_receive).performClick();
		idleToast("接收成功！");
	}

	/** Chooses the state in the spinner (0 any, 1 待接收, 2 已接收未回复, 3 已回复). */
	static void state(ProposalDemandActivity2 demand, int position) throws Exception {
		((Spinner) demand.findViewById(R.id.spinner_type)).setSelection(position);
		// Spinner selection is delivered through the looper, so time is advanced before the next
		// search reads it.
		Screens.idleFor(50);
	}

	/** Opens the date picker of the field, turns the wheels to the day and confirms. */
	static void date(Activity screen, int layout, int year, int month, int day) throws Exception {
		screen.findViewById(layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirmed date is written to its field after the looper runs.
		Screens.idleFor(20);
	}

	/** Presses 查询 and waits for the found rows. */
	static ListView search(ProposalDemandActivity2 demand, int count) throws Exception {
		demand.findViewById(R.id.btn_demand).performClick();
		// Each press starts a new result list, and the one just started is opened, so earlier
		// result screens are not reused.
		ListView found = ((ProposalDemandListActivity2) ProposalMemberTest.open(demand)).getListView();
		waitRows(found, count);
		return found;
	}

	static Map<String, Object> undertaking(String pID, String organUid) {
		// Returns the first undertaking of the proposal held by the given unit, or null when there
		// is none.
		for (Map<String, Object> u : Backend.where("proposalUndertakes", "pID", pID)) {
			if (organUid.equals(u.get("organUid"))) {
				return u;
			}
		}
		return null;
	}

	static Map<String, Object> undertake(String pID, String organUid, String state) {
		// Clones seeded row t2 and overrides id, proposal, unit and state. The id is one past the
		// table's size, so each call made right after adding the previous row gets the next
		// number.
		Map<String, Object> u = new HashMap<String, Object>(Backend.first("proposalUndertakes", "id", "t2"));
		u.put("id", "t" + (Backend.table("proposalUndertakes").size() + 1));
		u.put("pID", pID);
		u.put("organUid", organUid);
		u.put("state", state);
		return u;
	}
}
