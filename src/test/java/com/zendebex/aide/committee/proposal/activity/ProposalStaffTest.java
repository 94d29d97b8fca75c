/*
 * Drives the staff user's proposal screens under Robolectric against an in-process Backend. The
 * backend is started and reset before each test, so every test begins from the same seeded
 * proposals, users and units. The static steps sign, grade and review push seeded proposal p3
 * through signing, grading and review in that order. Each step expects the state the previous one
 * left, so tests that reach later stages chain them. Pickers are never run: their answers are fed
 * back with receiveResult, result code 2 and the extras the screens read. ProposalUnitTest reuses
 * the same three steps to reach the unit's side.
 */
package com.zendebex.aide.committee.proposal.activity;

import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.idleText;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.idleToast;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.last;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.open;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.pick;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.scrollAll;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.tab;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.text;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.texts;
import static com.zendebex.aide.committee.proposal.activity.ProposalMemberTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.contacts.activity.ContactRadioActivity2;
import com.zendebex.aide.contacts.activity.ContactsSelectActivity;
import com.zendebex.aide.contacts.activity.UnitChoiceActivity;
import com.zendebex.aide.contacts.activity.UnitRadioActivity;
import com.zendebex.aide.contacts.model.ChoiceUser;
import com.zendebex.aide.contacts.model.Contacts;

import backend.Backend;

/**
 * The staff's proposal work (operatorType 2), following the member's submission p3 (关于完善社区养老服务的建议):
 * sign for it, grade it with units, review it, then the assigned list with recall and marking; the
 * proposal entered for a member; the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class ProposalStaffTest {
	/**
	 * Row text of p3 as the lists show it, with a three-character label before the topic. review
	 * strips that label with substring(3) to match the bare topic that the detail screens show.
	 */
	private static final String TOPIC = "案由：关于完善社区养老服务的建议";

	@Before
	public void serve() throws Exception {
		// Reset follows start, so numbers, states and undertakings written by an earlier test do
		// not leak into the next one.
		Backend.start();
		Backend.reset();
		// Every test in this class runs as the staff user stored here; only the steps reused by
		// ProposalUnitTest are ever called under another login.
		Screens.storeUser("2");
	}

	@Test
	public void entersAProposalForAMember() throws Exception {
		// setup takes the activity through create, start and resume, so its views exist before the
		// clicks below.
		ProposalAddActivity2 add = Robolectric.buildActivity(ProposalAddActivity2.class).setup().get();
		pick(add, R.id.typeLayout, "经济建设");
		pick(add, R.id.mannerLayout, "电话沟通");
		((TextView) add.findViewById(R.id.content)).setText("关于发展夜间经济的建议");
		attach2(add, "夜间经济.doc");
		add.findViewById(R.id.btn_add).performClick();
		// Submitting before a proposer is picked is refused with a toast and the screen stays open
		// for the rest of the form.
		assertEquals("请选择提案人员...", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.nameLayout).performClick();
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ContactRadioActivity2.class.getName(), picker.getComponent().getClassName());
		// Result code 2 with these extras is what the screen takes from the contact picker; the
		// number and code fields are then filled from memberCode and code, as checked next.
		shadowOf(add).receiveResult(picker, 2, new Intent().putExtra("uid", 101).putExtra("name", "李委员").putExtra("phone", "13800000001")
				.putExtra("mailbox", "li@example.org").putExtra("code", "250002").putExtra("address", "文化路12号").putExtra("memberCode", "W0101"));
		assertEquals("W0101|250002", text(add.getWindow().getDecorView(), R.id.number) + "|" + text(add.getWindow().getDecorView(), R.id.code));
		// two picks of co-signers: the picker hands back the whole selection each time
		coSigners(add, "u8");
		// The second answer repeats u8 and adds u0, yet two co-signers are stored below, not
		// three, so each answer replaces the earlier selection.
		coSigners(add, "u8", "u0");
		add.findViewById(R.id.btn_add).performClick();
		idleToast("提案提交成功！");
		assertTrue(add.isFinishing());
		// last returns the newest stored proposal. Category and manner come back as codes (1 and 3
		// here), instead is 1 and state is 2, which is what places it in the signing list checked
		// at the end.
		Map<String, Object> stored = last("proposals");
		assertEquals("101|李委员|102|1|1|3|关于发展夜间经济的建议|250002|赵履职,王干事|2",
				stored.get("proposerUid") + "|" + stored.get("proposerName") + "|" + stored.get("enteredBy") + "|" + stored.get("instead") + "|"
						+ stored.get("category") + "|" + stored.get("manner") + "|" + stored.get("topic") + "|" + stored.get("postcode") + "|"
						+ stored.get("cosignerNames") + "|" + stored.get("state"));
		// Co-signer uids are stored bar-delimited with a bar at each end, in pick order: u8 gives
		// 108, then u0 gives 100.
		assertEquals("|108|100|", stored.get("cosignerUids"));
		// it waits to be signed for
		ListView rows = Robolectric.buildActivity(ProposalReceivedListActivity.class).setup().get().getListView();
		// Two rows wait to be signed: the new entry first, then the seeded p3.
		waitRows(rows, 2);
		assertEquals("[案由：关于发展夜间经济的建议, " + TOPIC + "]", texts(rows, R.id.content).toString());
	}

	@Test
	public void signingGivesANumberAndMovesTheProposalToGrading() throws Exception {
		sign();
		Map<String, Object> p3 = Backend.first("proposals", "id", "p3");
		// Signing gives p3 receive number 13-0004 and moves it to state 3.
		assertEquals("3|13-0004", p3.get("state") + "|" + p3.get("receiveNo"));
		ListView rows = Robolectric.buildActivity(ProposalFirstListActivity.class).setup().get().getListView();
		waitRows(rows, 2);
		// p3 now heads the grading list, above the seeded proposal that was already waiting there.
		assertEquals("[" + TOPIC + ", 案由：关于优化营商环境的建议]", texts(rows, R.id.content).toString());
		assertEquals("提案号：13-0004", texts(rows, R.id.number).get(0));
		// signed already (a list not yet reloaded): the reason shows and the screen stays
		Proposal signed = new Proposal();
		signed.setId("p3");
		Activity details = Robolectric.buildActivity(ProposalReceivedListDetailsActivity.class, new Intent().putExtra("list", signed)).setup().get();
		idleText(details, R.id.number, "13-0004");
		// The second signing is refused by the proposal's state: the reason appears as a toast and
		// the activity does not finish.
		details.findViewById(R.id.btn_receive).performClick();
		idleToast("该提案不在此办理环节");
		assertTrue(!details.isFinishing());
	}

	@Test
	public void gradingPlansHostAndJointUnitsForReview() throws Exception {
		sign();
		grade();
		Map<String, Object> p3 = Backend.first("proposals", "id", "p3");
		// Grading with mode 3 (rb3) stores state 4 and an opinion built from the host name
		// followed by the joint unit names joined with commas.
		assertEquals("4|3|拟请市教育局会同市财政局,市交通运输局研究办理。", p3.get("state") + "|" + p3.get("mode") + "|" + p3.get("opinion"));
		// One undertaking is planned per unit, host first, each at state 0 until the review
		// passes.
		assertEquals("[市教育局 主办 0, 市财政局 会同 0, 市交通运输局 会同 0]", units("p3"));
		ListView rows = Robolectric.buildActivity(ProposalReviewListActivity.class).setup().get().getListView();
		waitRows(rows, 2);
		// The review list holds the seeded proposal already under review, followed by p3.
		assertEquals("[案由：关于缓解城区交通拥堵的建议, " + TOPIC + "]", texts(rows, R.id.content).toString());
	}

	@Test
	public void anAgreedReviewAssignsTheProposalToItsUnits() throws Exception {
		sign();
		grade();
		ProposalReviewListDetailsActivity details = review(TOPIC, 2);
		View popup = details.popupWindow.getContentView();
		// The popup is prefilled with the grading opinion; the text edited into it is what gets
		// stored, replacing the original.
		assertEquals("拟请市教育局会同市财政局,市交通运输局研究办理。", text(popup, R.id.content));
		((TextView) popup.findViewById(R.id.content)).setText("请市教育局会同有关单位研究办理。");
		popup.findViewById(R.id.confirm_but).performClick();
		idleToast("审查通过，已交办！");
		assertTrue(details.isFinishing());
		// An agreed review moves the proposal to state 5.
		assertEquals("5|请市教育局会同有关单位研究办理。", Backend.first("proposals", "id", "p3").get("state") + "|" + Backend.first("proposals", "id", "p3").get("opinion"));
		// the units get it to accept (undertaking state 1)
		assertEquals("[市教育局 主办 1, 市财政局 会同 1, 市交通运输局 会同 1]", units("p3"));
		// Exactly one of the host unit 106's undertakings belongs to p3 and is at state 1.
		assertEquals(1, Backend.where("proposalUndertakes", "organUid", "106").stream().filter(u -> "p3".equals(u.get("pID")) && "1".equals(u.get("state"))).count());
		ListView rows = Robolectric.buildActivity(ProposalAlreadyListActivity.class).setup().get().getListView();
		waitRows(rows, 3);
		// Three assigned rows, with p3 between the two seeded assigned proposals.
		assertEquals("[案由：关于加强基层医疗卫生队伍建设的建议, " + TOPIC + ", 案由：关于加强农村学校师资建设的建议]", texts(rows, R.id.content).toString());
	}

	@Test
	public void aDisagreedReviewGoesBackToGrading() throws Exception {
		// p5 is seeded already awaiting review, so no sign or grade step is needed and the list
		// has a single row.
		ProposalReviewListDetailsActivity details = review("案由：关于缓解城区交通拥堵的建议", 1);
		View popup = details.popupWindow.getContentView();
		assertEquals("拟请市交通运输局,市财政局分别研究办理。", text(popup, R.id.content));
		popup.findViewById(R.id.rb2).performClick();
		// Choosing disagree (rb2) clears the prefilled opinion, so a reason has to be written.
		assertEquals("", text(popup, R.id.content));
		((TextView) popup.findViewById(R.id.content)).setText("请重新确定承办单位。");
		popup.findViewById(R.id.confirm_but).performClick();
		idleToast("审查未通过，已退回定级！");
		// A disagreed review puts the proposal back at state 3, stores the new opinion and removes
		// its planned undertakings, leaving the units list empty.
		assertEquals("3|请重新确定承办单位。|[]", Backend.first("proposals", "id", "p5").get("state") + "|" + Backend.first("proposals", "id", "p5").get("opinion") + "|" + units("p5"));
	}

	@Test
	public void anAssignedProposalIsMarkedThenRecalledWithoutItsNumber() throws Exception {
		sign();
		grade();
		// Confirming without editing keeps the grading opinion and assigns p3.
		review(TOPIC, 2).popupWindow.getContentView().findViewById(R.id.confirm_but).performClick();
		idleToast("审查通过，已交办！");
		ProposalAlreadyListActivity list = Robolectric.buildActivity(ProposalAlreadyListActivity.class).setup().get();
		// The assigned row opens a tabbed screen: tab 0 is the proposal information, tab 1 its
		// undertaking units.
		TabHost tabs = (TabHost) tap(list, list.getListView(), 3, TOPIC).findViewById(R.id.tabhost);
		ProposalReceivedListinfoActivity info = (ProposalReceivedListinfoActivity) tab(tabs, 0);
		idleText(info, R.id.content, "关于完善社区养老服务的建议");
		assertEquals("13-0004|250002|社区养老.doc", text(info.getWindow().getDecorView(), R.id.number) + "|"
				+ text(info.getWindow().getDecorView(), R.id.code) + "|" + text(info.getWindow().getDecorView(), R.id.annexText));
		// The units tab lists the three assigned units with the host first.
		ListView units = ((ProposalUndertakeListActivity) tab(tabs, 1)).getListView();
		waitRows(units, 3);
		assertEquals("承办单位：市教育局", texts(units, R.id.unit).get(0));
		// marking: 重点 and 优秀
		info.findViewById(R.id.shortcut_up_button).performClick();
		info.findViewById(R.id.btn_emphasis).performClick();
		View popup = info.popupWindow.getContentView();
		popup.findViewById(R.id.rb1).performClick();
		popup.findViewById(R.id.rb001).performClick();
		popup.findViewById(R.id.confirm_but).performClick();
		idleToast("设置成功！");
		Map<String, Object> p3 = Backend.first("proposals", "id", "p3");
		assertEquals("1|0|1", p3.get("focalPoint") + "|" + p3.get("important") + "|" + p3.get("excellent"));
		// recall, clearing the number: back to the signing list, the units dropped
		info = (ProposalReceivedListinfoActivity) tab(tabs, 0);
		idleText(info, R.id.content, "关于完善社区养老服务的建议");
		info.findViewById(R.id.btn_recall).performClick();
		// Item 1 of the recall choices is the one that also clears the number, as the empty
		// receiveNo below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idleToast("撤回成功！");
		assertTrue(info.isFinishing());
		// Recall returns p3 to state 2, empties receiveNo and removes all of its undertakings.
		assertEquals("2||[]", p3.get("state") + "|" + p3.get("receiveNo") + "|" + units("p3"));
		ListView rows = Robolectric.buildActivity(ProposalReceivedListActivity.class).setup().get().getListView();
		waitRows(rows, 1);
		// With no number, the row shows the label with nothing after it.
		assertEquals("提案号：", texts(rows, R.id.number).get(0));
	}

	@Test
	public void statisticsAreCountedFromTheProposals() throws Exception {
		ProposalCountOverviewActivity count = Robolectric.buildActivity(ProposalCountOverviewActivity.class).setup().get();
		idleText(count, R.id.name_count, "提案概况综述");
		// With no session chosen, the summary counts all five seeded proposals across every state
		// and handling result.
		assertEquals("共收到提案5件，其中委员提案4件，团体提案1件；待签收1件，待定级1件，待审查1件，已交办2件（立案1件，转委员来信1件）。",
				text(count.getWindow().getDecorView(), R.id.content));
		count.findViewById(R.id.demand).performClick();
		// A query needs both a session and a sitting.
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		// a sitting belongs to its session: choosing another session drops it
		pick(count, R.id.jiebie, "第十三届");
		pick(count, R.id.jieci, "第一次会议");
		// Switching the session after a sitting was chosen clears the sitting, so the same refusal
		// returns.
		pick(count, R.id.jiebie, "第十二届");
		count.findViewById(R.id.demand).performClick();
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		pick(count, R.id.jieci, "第二次会议");
		count.findViewById(R.id.demand).performClick();
		idleText(count, R.id.name_count, "第十二届第二次会议提案概况综述");
		assertEquals("共收到提案2件，其中委员提案2件，团体提案0件；待签收0件，待定级0件，待审查1件，已交办1件（立案1件，转委员来信0件）。",
				text(count.getWindow().getDecorView(), R.id.content));
		// Each share is of the sitting's total, to two decimals: 1 of 2 gives 50.00%. A category
		// with no proposals is still listed, at 0.00%.
		assertEquals("[经济建设：接收提案0件（其中信件0件），占接收提案总数的0.00%；, 教育科技：接收提案1件（其中信件0件），占接收提案总数的50.00%；, 社会民生：接收提案1件（其中信件0件），占接收提案总数的50.00%；]",
				angle(count, R.id.type, 3));
		assertEquals("[会议期间：1件，占接收提案总数的50.00%；, 闭会期间：1件，占接收提案总数的50.00%；]", angle(count, R.id.time, 2));
		// Each unit line breaks its count down by undertaking state next to the share.
		assertEquals("[市教育局：1件（其中信件0件）（待接收0件,接收未回复0件,接收且回复1件,退回0件）占接收提案总数的50.00%；, 市财政局：1件（其中信件0件）（待接收1件,接收未回复0件,接收且回复0件,退回0件）占接收提案总数的50.00%；]",
				angle(count, R.id.organizer, 2));
		// the 12th session's first sitting: a group's letter
		pick(count, R.id.jieci, "第一次会议");
		assertEquals("[民盟市委：1件，占接收提案总数的100.00%；]", angle(count, R.id.tuanti, 1));
		assertEquals("[民建：1件（其中信件1件），占接收提案总数的100.00%；]", angle(count, R.id.dangpai, 1));
		assertEquals("[立案：0件，占接收提案总数的0.00%；, 转委员来信：1件，占接收提案总数的100.00%；]", angle(count, R.id.treatment, 2));
	}

	@Test
	public void listsPageByWindowsAlsoAfterReturningFromADetail() throws Exception {
		for (int i = 1; i <= 25; i++) {
			// Each copy of p3 is a new map, so p3 itself is not altered. Its 25 copies plus p3
			// make 26 rows awaiting signing, more than one page of 20.
			Map<String, Object> proposal = new HashMap<String, Object>(Backend.first("proposals", "id", "p3"));
			proposal.put("id", "x" + i);
			proposal.put("topic", "建议" + i);
			Backend.table("proposals").add(proposal);
		}
		ProposalReceivedListActivity list = Robolectric.buildActivity(ProposalReceivedListActivity.class).setup().get();
		// scrollAll pages through in windows of 20 and must reach all 26 rows.
		assertEquals(26, scrollAll(list, list.getListView(), 20, R.id.content).size());
		list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
		// A cancelled return from a detail must leave the list able to page to all 26 again, not
		// only its first window.
		shadowOf(list).receiveResult(detail, Activity.RESULT_CANCELED, null);
		assertEquals(26, scrollAll(list, list.getListView(), 20, R.id.content).size());
	}

	@Test
	public void gradingNeedsTheUnitsOfItsMode() throws Exception {
		// p2 is seeded as the only proposal awaiting grading.
		ProposalFirstListActivity list = Robolectric.buildActivity(ProposalFirstListActivity.class).setup().get();
		Activity details = tap(list, list.getListView(), 1, "案由：关于优化营商环境的建议");
		details.findViewById(R.id.btn_receive).performClick();
		ProposalFirstListDetailsAuditActivity audit = (ProposalFirstListDetailsAuditActivity) open(details);
		// With no units chosen, modes 1 and 3 ask for a host, mode 2 for separate units and mode 4
		// for see-also units; messages pair with rb1 to rb4 by index.
		String[] expected = { "请选择主办单位...", "请选择分办单位...", "请选择主办单位...", "请选择参阅单位..." };
		int[] modes = { R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4 };
		for (int i = 0; i < 4; i++) {
			audit.findViewById(modes[i]).performClick();
			audit.findViewById(R.id.btn_audit).performClick();
			assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
		}
		// 会同 needs the joint units besides the host
		audit.findViewById(R.id.rb3).performClick();
		host(audit, 106, "市教育局");
		audit.findViewById(R.id.btn_audit).performClick();
		// In mode 3 a host alone is not enough; the joint units are still asked for.
		assertEquals("请选择分办单位...", ShadowToast.getTextOfLatestToast());
		// 参阅 sends the units as a letter
		audit.findViewById(R.id.rb4).performClick();
		assertEquals("拟作委员来信，转参阅。", text(audit.getWindow().getDecorView(), R.id.content));
		units(audit, R.id.seeAlsoLayout, "市卫生健康委员会");
		// The chosen unit's name is written into the prefilled letter opinion.
		assertEquals("拟作委员来信，转市卫生健康委员会参阅。", text(audit.getWindow().getDecorView(), R.id.content));
		audit.findViewById(R.id.btn_audit).performClick();
		idleToast("定级成功！");
		// Mode 4 stores state 4 and mode 4, and plans one see-also undertaking at state 0.
		assertEquals("4|4|[市卫生健康委员会 参阅 0]", Backend.first("proposals", "id", "p2").get("state") + "|" + Backend.first("proposals", "id", "p2").get("mode") + "|" + units("p2"));
	}

	// ---- the steps of the workflow ----

	/** 待签收: opens p3 and signs for it. */
	static void sign() throws Exception {
		// Expects p3 to be the only proposal awaiting signing, so it must run on a freshly reset
		// backend.
		ProposalReceivedListActivity list = Robolectric.buildActivity(ProposalReceivedListActivity.class).setup().get();
		ListView rows = list.getListView();
		waitRows(rows, 1);
		assertEquals(TOPIC, texts(rows, R.id.content).get(0));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity details = open(list);
		idleText(details, R.id.content, "关于完善社区养老服务的建议");
		// The details screen shows the proposer's name and postcode from the stored proposal.
		assertEquals("李委员|250002", text(details.getWindow().getDecorView(), R.id.name) + "|" + text(details.getWindow().getDecorView(), R.id.code));
		details.findViewById(R.id.btn_receive).performClick();
		idleToast("签收成功！");
		assertTrue(details.isFinishing());
	}

	/** 待定级: p3 to 市教育局 with 市财政局 and 市交通运输局 (会同). */
	static void grade() throws Exception {
		ProposalFirstListActivity list = Robolectric.buildActivity(ProposalFirstListActivity.class).setup().get();
		// Must follow sign: p3 then stands in the grading list with the seeded proposal, two rows
		// in all.
		ProposalFirstListDetailsActivity details = (ProposalFirstListDetailsActivity) tap(list, list.getListView(), 2, TOPIC);
		idleText(details, R.id.code, "250002");
		details.findViewById(R.id.btn_receive).performClick();
		ProposalFirstListDetailsAuditActivity audit = (ProposalFirstListDetailsAuditActivity) open(details);
		audit.findViewById(R.id.rb3).performClick();
		host(audit, 106, "市教育局");
		units(audit, R.id.separateLayout, "市财政局", "市交通运输局");
		// The host shows on its own; the joint units are joined with commas in pick order.
		assertEquals("市教育局|市财政局,市交通运输局", text(audit.getWindow().getDecorView(), R.id.host_unit) + "|" + text(audit.getWindow().getDecorView(), R.id.separate_unit));
		audit.findViewById(R.id.btn_audit).performClick();
		idleToast("定级成功！");
		// Both the audit and the details screen finish, so the next step opens its lists afresh.
		assertTrue(audit.isFinishing() && details.isFinishing());
	}

	/** 待审查 (count proposals): opens the one of the topic and the agree/disagree popup. */
	static ProposalReviewListDetailsActivity review(String topic, int count) throws Exception {
		// count is the number of rows to wait for before the topic is looked up.
		ProposalReviewListActivity list = Robolectric.buildActivity(ProposalReviewListActivity.class).setup().get();
		ProposalReviewListDetailsActivity details = (ProposalReviewListDetailsActivity) tap(list, list.getListView(), count, topic);
		idleText(details, R.id.content, topic.substring(3));
		// Pressing the button opens the agree or disagree popup; it is left open for the caller to
		// edit or confirm.
		details.findViewById(R.id.btn_receive).performClick();
		return details;
	}

	/** Taps the row of the topic; returns the screen it opens. */
	static Activity tap(Activity screen, ListView rows, int count, String topic) throws Exception {
		waitRows(rows, count);
		// The row is found by its content text. That index is used as the child view, the position
		// and the id, which holds only while the first row is the first visible child.
		int at = texts(rows, R.id.content).indexOf(topic);
		rows.performItemClick(rows.getChildAt(at), at, at);
		return open(screen);
	}

	static void host(ProposalFirstListDetailsAuditActivity audit, int uid, String name) {
		audit.findViewById(R.id.hostLayout).performClick();
		// The unit radio picker is never run; its answer is fed back with result code 2 and the
		// uid and name extras.
		Intent picker = shadowOf(audit).getNextStartedActivityForResult().intent;
		assertEquals(UnitRadioActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(audit).receiveResult(picker, 2, new Intent().putExtra("uid", uid).putExtra("name", name));
	}

	/** Picks units in UnitChoiceActivity, answering as it does: result 2 with the set in "value". */
	static void units(ProposalFirstListDetailsAuditActivity audit, int layout, String... names) {
		audit.findViewById(layout).performClick();
		Intent picker = shadowOf(audit).getNextStartedActivityForResult().intent;
		assertEquals(UnitChoiceActivity.class.getName(), picker.getComponent().getClassName());
		LinkedHashSet<Contacts> chosen = new LinkedHashSet<Contacts>();
		for (String name : names) {
			// Each contactUnits row becomes a Contacts object by a Gson round trip, so the row's
			// keys must match the Contacts field names.
			chosen.add(new Gson().fromJson(new Gson().toJson(Backend.first("contactUnits", "name", name)), Contacts.class));
		}
		// The whole set is sent under value, with result code 2, as one answer.
		shadowOf(audit).receiveResult(picker, 2, new Intent().putExtra("value", chosen));
	}

	static void coSigners(ProposalAddActivity2 add, String... ids) {
		add.findViewById(R.id.jointLayout).performClick();
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ContactsSelectActivity.class.getName(), picker.getComponent().getClassName());
		LinkedHashSet<ChoiceUser> chosen = new LinkedHashSet<ChoiceUser>();
		for (String id : ids) {
			// Same round trip for users rows into ChoiceUser objects; the set keeps pick order.
			chosen.add(new Gson().fromJson(new Gson().toJson(Backend.first("users", "id", id)), ChoiceUser.class));
		}
		shadowOf(add).receiveResult(picker, 2, new Intent().putExtra("value", chosen));
	}

	static void attach2(ProposalAddActivity2 add, String name) throws Exception {
		// A real file is written to external storage so that the attachment dialog lists it.
		org.apache.commons.io.FileUtils.writeStringToFile(new java.io.File(android.os.Environment.getExternalStorageDirectory(), name), "正文", "UTF-8");
		add.findViewById(R.id.fileLayout).performClick();
		ListView files = ProposalMemberTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		waitRows(files, files.getAdapter().getCount());
		int at = 0;
		// Walks the adapter items until one equals the file name, then clicks that row.
		while (!name.equals(files.getAdapter().getItem(at))) {
			at++;
		}
		files.performItemClick(files.getChildAt(at), at, at);
	}

	/** The handling units of a proposal: name, category, state. */
	static String units(String pID) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> u : Backend.where("proposalUndertakes", "pID", pID)) {
			// Rows are joined in Backend's order as name, category and state, for example [市教育局 主办
			// 0]; with no undertakings the result is [].
			sb.append(sb.length() == 0 ? "" : ", ").append(u.get("organName") + " " + u.get("category") + " " + u.get("state"));
		}
		return "[" + sb + "]";
	}

	/** Chooses an angle in the 更多 popup; returns the sentences shown. */
	static String angle(ProposalCountOverviewActivity count, int angle, int rows) throws Exception {
		ListView list = count.getListView();
		// The current adapter is kept because choosing an angle installs a new one. Waiting only
		// for the angle layout could read the old rows.
		Object before = list.getAdapter();
		count.findViewById(R.id.more).performClick();
		count.popupWindow.getContentView().findViewById(angle).performClick();
		Screens.idleUntil(() -> list.getAdapter() != before && count.findViewById(R.id.angleLayout).getVisibility() == View.VISIBLE);
		waitRows(list, rows);
		return texts(list, R.id.name).toString();
	}
}
