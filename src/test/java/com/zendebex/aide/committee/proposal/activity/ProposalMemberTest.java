/*
 * Tests a member's proposal screens under Robolectric with user "1" stored: the submit form, the
 * own and co-signed lists, the three-tab detail screen, clue files, search and paging. Before each
 * test the Backend is started and reset, so every test sees the same seed tables and can read rows
 * written by the screens through first(), where() and last(). The helpers below stand in for a
 * user. They pick entries in choice dialogs, answer the contact picker's result, put files on the
 * SD card and choose them, and scroll lists to load more rows. They also start tab screens, which
 * the shadow TabHost does not do, and catch the intents handed to the WPS viewer. waitRows lays a
 * list out after loading because the text readers use laid-out child views.
 */
package com.zendebex.aide.committee.proposal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.AbsListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.contacts.activity.ContactsSelectActivity;
import com.zendebex.aide.contacts.model.ChoiceUser;

import backend.Backend;

/** A member's proposals: submit, my list and one proposal's tabs, clue files, search. */
@RunWith(RobolectricTestRunner.class)
public class ProposalMemberTest {

	/**
	 * The server is started and reset before every test, and user 1 is stored, because the screens
	 * read the logged-in member from it.
	 */
	@Before
	public void serve() throws Exception {
		Backend.start();
		Backend.reset();
		Screens.storeUser("1");
	}

	@Test
	public void submitsAProposalWithACoSignerAndAFile() throws Exception {
		ProposalAddActivity add = Robolectric.buildActivity(ProposalAddActivity.class).setup().get();
		// The form fills name and phone from the stored user before any input.
		assertEquals("李委员", text(add.getWindow().getDecorView(), R.id.name));
		assertEquals("13800000001", text(add.getWindow().getDecorView(), R.id.phone));
		pick(add, R.id.typeLayout, "教育科技");
		pick(add, R.id.mannerLayout, "座谈会");
		coSigners(add, "u8");
		assertEquals("赵履职", text(add.getWindow().getDecorView(), R.id.joint));
		attach(add, "正文.doc", "提案正文");
		((TextView) add.findViewById(R.id.content)).setText("关于增设校车线路的建议");
		add.findViewById(R.id.btn_add).performClick();
		idleToast("提案提交成功！");
		assertTrue(add.isFinishing());
		Map<String, Object> stored = last("proposals");
		// Category, manner, co-signer uids and topic are joined into one string; pipes are
		// stripped from the uids so the check does not depend on their separators. The user picked
		// as u8 is stored as 108.
		assertEquals("2|2|108|关于增设校车线路的建议", stored.get("category") + "|" + stored.get("manner") + "|" + stored.get("cosignerUids").toString().replace("|", "") + "|" + stored.get("topic"));
		// The file body is stored as MIME Base64. Decoded as UTF-8 it must equal the text attach()
		// wrote.
		assertEquals("提案正文", new String(Base64.getMimeDecoder().decode(last("proposalFiles").get("content").toString()), "UTF-8"));

		ProposalListActivity list = Robolectric.buildActivity(ProposalListActivity.class).setup().get();
		ListView rows = list.getListView();
		// The new proposal is added to the seeded ones, giving 3 rows, and it is shown first.
		waitRows(rows, 3);
		assertEquals("案由：关于增设校车线路的建议", texts(rows, R.id.content).get(0));
		// its replies: none yet
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Opens the detail screen started by the row tap and builds its tab 1 (replies); a fresh
		// proposal has none.
		waitRows(((ProposalReplyListActivity) tab((TabHost) open(list).findViewById(R.id.tabhost), 1)).getListView(), 0);
	}

	@Test
	public void myListOpensTheProposalWithItsTabs() throws Exception {
		ProposalListActivity list = Robolectric.buildActivity(ProposalListActivity.class).setup().get();
		ListView rows = list.getListView();
		waitRows(rows, 2);
		assertEquals("[案由：关于完善社区养老服务的建议, 案由：关于加强农村学校师资建设的建议]", texts(rows, R.id.content).toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		TabHost tabs = (TabHost) open(list).findViewById(R.id.tabhost);
		Activity info = tab(tabs, 0);
		// The annex name arrives after loading, so the test waits for it before reading the other
		// fields.
		idleText(info, R.id.annexText, "师资建设.doc");
		assertEquals("关于加强农村学校师资建设的建议|赵履职|250002", text(info.getWindow().getDecorView(), R.id.content) + "|"
				+ text(info.getWindow().getDecorView(), R.id.name2) + "|" + text(info.getWindow().getDecorView(), R.id.code));
		// With the viewer package installed, the tap on the annex hands the downloaded file to it.
		installWps();
		info.findViewById(R.id.annexText).performClick();
		assertEquals("关于加强农村学校师资建设的建议（正文）", viewed(info, "提案/师资建设.doc"));
		ListView replies = ((ProposalReplyListActivity) tab(tabs, 1)).getListView();
		waitRows(replies, 1);
		assertEquals("[承办结果：已解决]", texts(replies, R.id.upshot).toString());
		replies.getChildAt(0).findViewById(R.id.btn_feedback).performClick();
		// The feedback screen is started from the application context, so its intent is read from
		// the application shadow.
		assertEquals(ProposalFeedbackActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		ListView units = ((ProposalUndertakeListActivity) tab(tabs, 2)).getListView();
		waitRows(units, 2);
		assertEquals("[承办单位：市教育局, 承办单位：市财政局]", texts(units, R.id.unit).toString());
		// the proposals the member co-signed (SearchRange 7)
		ListView others = Robolectric.buildActivity(ProposalOtherListActivity.class).setup().get().getListView();
		waitRows(others, 1);
		assertEquals("[案由：关于优化营商环境的建议]", texts(others, R.id.content).toString());
	}

	@Test
	public void opensAClueFile() throws Exception {
		installWps();
		ProposalClueListActivity clues = Robolectric.buildActivity(ProposalClueListActivity.class).setup().get();
		ListView rows = clues.getListView();
		waitRows(rows, 2);
		assertEquals("[交通线索.doc, 环保线索.doc]", texts(rows, R.id.name).toString());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("河道污染情况的线索材料", viewed(clues, "文档/环保线索.doc"));
	}

	@Test
	public void searchFindsAProposalAndOpensIt() throws Exception {
		ProposalDemandActivity demand = Robolectric.buildActivity(ProposalDemandActivity.class).setup().get();
		pick(demand, R.id.jiebieLayout, "第十二届");
		pick(demand, R.id.jieciLayout, "第二次会议");
		pick(demand, R.id.typeLayout, "教育科技");
		((TextView) demand.findViewById(R.id.topic)).setText("师资");
		demand.findViewById(R.id.btn_demand).performClick();
		ProposalDemandListActivity found = (ProposalDemandListActivity) open(demand);
		waitRows(found.getListView(), 1);
		assertEquals("[提案者：李委员]", texts(found.getListView(), R.id.name).toString());
		found.getListView().performItemClick(found.getListView().getChildAt(0), 0, 0);
		assertTrue(open(found) instanceof ProposalListInfoIndexActivity);
		// After the search result is opened, the chosen proposal is the first row in the local
		// "propsal.db" database.
		assertEquals("p1", DbUtils.create(RuntimeEnvironment.getApplication(), "propsal.db").findFirst(Proposal.class).getId());
	}

	@Test
	public void addChecksRequiredFieldsAndKeepsEachCoSignerOnce() throws Exception {
		ProposalAddActivity add = Robolectric.buildActivity(ProposalAddActivity.class).setup().get();
		// Each submit shows the prompt of the first missing field. The loop fills that field and
		// tries again, so the order of the prompts is checked. The last prompt has no branch; the
		// file is attached below.
		String[] prompts = { "请选择提案类型...", "请填写案由...", "请填写征求意见的方式...", "请选择提案内容附件..." };
		for (String prompt : prompts) {
			add.findViewById(R.id.btn_add).performClick();
			assertEquals(prompt, ShadowToast.getTextOfLatestToast());
			if (prompt.startsWith("请选择提案类型")) {
				pick(add, R.id.typeLayout, "经济建设");
			} else if (prompt.startsWith("请填写案由")) {
				((TextView) add.findViewById(R.id.content)).setText("关于夜间经济的建议");
			} else if (prompt.startsWith("请填写征求")) {
				pick(add, R.id.mannerLayout, "书面征求");
			}
		}
		((TextView) add.findViewById(R.id.phone)).setText("");
		attach(add, "夜间经济.doc", "正文");
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("请填写手机号码...", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.phone)).setText("13800000001");
		// a co-signer, deleted after the confirmation, then two picks (the picker returns the whole set)
		coSigners(add, "u8");
		add.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// After the confirmed delete, the joint text is empty and the delete button is hidden.
		// View.GONE is 8, so the expected string is "|8".
		assertEquals("|" + View.GONE, text(add.getWindow().getDecorView(), R.id.joint) + "|" + add.findViewById(R.id.delete).getVisibility());
		coSigners(add, "u8");
		// The picker returns the whole chosen set each time, so u8 chosen twice must still be
		// stored once: the names below list each co-signer a single time.
		coSigners(add, "u8", "u2");
		add.findViewById(R.id.btn_add).performClick();
		idleToast("提案提交成功！");
		assertEquals("赵履职,张常委", last("proposals").get("cosignerNames"));
		// Only the final submit passed validation, so this test adds one row for proposer 101; the
		// expected 3 also counts the rows the reset leaves for that proposer.
		assertEquals(3, Backend.where("proposals", "proposerUid", "101").size());
	}

	@Test
	public void listsPageByTwenty() throws Exception {
		// Adds 23 copies of p3 (ids x1 to x23) and 23 clues. With the two seeded rows each list
		// has 25 rows: a first page of 20 and then 5 more.
		for (int i = 1; i <= 23; i++) {
			Map<String, Object> proposal = new HashMap<String, Object>(Backend.first("proposals", "id", "p3"));
			proposal.put("id", "x" + i);
			proposal.put("topic", "建议" + i);
			Backend.table("proposals").add(proposal);
			Backend.table("proposalClues").add(clue(i));
		}
		ProposalListActivity list = Robolectric.buildActivity(ProposalListActivity.class).setup().get();
		assertEquals(25, scrollAll(list, list.getListView(), 20, R.id.content).size());
		ProposalClueListActivity clues = Robolectric.buildActivity(ProposalClueListActivity.class).setup().get();
		assertEquals(25, scrollAll(clues, clues.getListView(), 20, R.id.name).size());
	}

	@Test
	public void aSittingBelongsToTheChosenSession() throws Exception {
		ProposalDemandActivity demand = Robolectric.buildActivity(ProposalDemandActivity.class).setup().get();
		demand.findViewById(R.id.btn_demand).performClick();
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		demand.findViewById(R.id.jieciLayout).performClick();
		assertEquals("请选择届别后在选择届次...", ShadowToast.getTextOfLatestToast());
		pick(demand, R.id.jiebieLayout, "第十二届");
		pick(demand, R.id.jieciLayout, "第二次会议");
		pick(demand, R.id.jiebieLayout, "第十三届");
		demand.findViewById(R.id.btn_demand).performClick();
		assertEquals("届次为必填条件...", ShadowToast.getTextOfLatestToast());
		pick(demand, R.id.jieciLayout, "第一次会议");
		demand.findViewById(R.id.btn_demand).performClick();
		ProposalDemandListActivity found = (ProposalDemandListActivity) open(demand);
		waitRows(found.getListView(), 2);
		assertEquals("[案由：关于完善社区养老服务的建议, 案由：关于优化营商环境的建议]", texts(found.getListView(), R.id.content).toString());
	}

	// ---- helpers ----

	/** Clicks the layout that opens a choice dialog and taps the named entry. */
	static void pick(Activity screen, int layout, final String name) throws Exception {
		// Clearing the recorded dialogs makes the wait below see only the dialog this click opens.
		ShadowDialog.reset();
		screen.findViewById(layout).performClick();
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.type_list) != null;
			}
		});
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_list);
		// All choices are laid out first, because texts() reads child views and indexOf needs
		// every row present.
		waitRows(choices, choices.getAdapter().getCount());
		int at = texts(choices, R.id.name).indexOf(name);
		choices.performItemClick(choices.getChildAt(at), at, at);
	}

	/** Opens the co-signer picker and answers as it does: result 2 with the chosen users in "value". */
	static void coSigners(ProposalAddActivity add, String... ids) {
		add.findViewById(R.id.jointLayout).performClick();
		// The co-signer list comes from a picker started for a result; the test checks the target
		// instead of starting it.
		Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ContactsSelectActivity.class.getName(), picker.getComponent().getClassName());
		// A LinkedHashSet keeps the order of the picks, which the stored "赵履职,张常委" follows.
		LinkedHashSet<ChoiceUser> chosen = new LinkedHashSet<ChoiceUser>();
		for (String id : ids) {
			// A JSON round trip turns the Backend user map into the ChoiceUser the picker would
			// return.
			chosen.add(new Gson().fromJson(new Gson().toJson(Backend.first("users", "id", id)), ChoiceUser.class));
		}
		// Delivers result code 2 with the set under "value", as the picker answers.
		shadowOf(add).receiveResult(picker, 2, new Intent().putExtra("value", chosen));
	}

	/** Puts a file on the SD card and chooses it in the file selector. */
	static void attach(ProposalAddActivity add, String name, String content) throws Exception {
		// The file is written to external storage first so that the selector dialog lists it.
		FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory(), name), content, "UTF-8");
		add.findViewById(R.id.fileLayout).performClick();
		// The selector's list has no id used here, so it is found as the first ListView in the
		// dialog's view tree.
		ListView files = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		waitRows(files, files.getAdapter().getCount());
		int at = 0;
		// Adapter items are file names, so the index of the item equal to the name is the row to
		// tap.
		while (!name.equals(files.getAdapter().getItem(at))) {
			at++;
		}
		files.performItemClick(files.getChildAt(at), at, at);
		// The form shows the chosen file's full path.
		assertEquals(new File(Environment.getExternalStorageDirectory(), name).getPath(), text(add.getWindow().getDecorView(), R.id.fileName));
	}

	/**
	 * Depth-first search: the root is tested first, then each child in order. It returns the first
	 * match, or null when no view of the type exists.
	 */
	static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void installWps() {
		PackageInfo wps = new PackageInfo();
		// The screens look for this package name before handing a document to the viewer.
		wps.packageName = "cn.wps.moffice";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wps);
	}

	/** Waits until the screen hands a downloaded file to the document viewer; returns the file's text. */
	static String viewed(Activity screen, final String path) throws Exception {
		// A one-element array lets the anonymous Callable store the intent it found.
		final Intent[] view = new Intent[1];
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return view[0] != null;
			}
		});
		// The document goes to the viewer's start activity; the intent's data path is the
		// downloaded local file, which must end with the expected folder and name.
		assertEquals("cn.wps.moffice/cn.wps.moffice.documentmanager.PreStartActivity", view[0].getComponent().flattenToString());
		File file = new File(view[0].getData().getPath());
		assertTrue(file.getPath().endsWith(path));
		return FileUtils.readFileToString(file, "UTF-8");
	}

	static void idleToast(final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static Map<String, Object> last(String table) {
		// New rows are appended to the table, so the last element is the row the screen just
		// wrote.
		return Backend.table(table).get(Backend.table(table).size() - 1);
	}

	static Map<String, Object> clue(int i) {
		Map<String, Object> clue = new HashMap<String, Object>(Backend.first("proposalClues", "id", "c1"));
		// Ids start at c3 (i + 2), after the seeded c1.
		clue.put("id", "c" + (i + 2));
		clue.put("title", "线索" + i);
		return clue;
	}

	/** Scrolls to the last row and stops there, as a user does, until no more rows come; returns the rows' texts (none repeated). */
	static Set<String> scrollAll(AbsListView.OnScrollListener screen, ListView rows, int first, int id) throws Exception {
		// The loop stops when a load leaves the row count unchanged. For 25 rows the counts go 0
		// to 20, 20 to 25, then 25 again.
		waitRows(rows, first);
		Set<String> seen = new LinkedHashSet<String>();
		int count = 0;
		while (count != rows.getCount()) {
			count = rows.getCount();
			rows.setSelection(count - 1);
			// The screen itself is the scroll listener. Selecting the last row and reporting the
			// idle state is what asks it for the next page.
			screen.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.idleFor(1500);
		}
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are rebuilt with getView rather than read as children, so rows outside the
			// laid-out area are checked too.
			View row = rows.getAdapter().getView(i, null, rows);
			// add() returns false on a repeated text, so a page loaded twice fails the test.
			assertTrue(seen.add(text(row, id)));
		}
		return seen;
	}

	static Activity open(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The target class is loaded by name from the intent, so this works for any screen the tap
		// starts.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	/** The screen of the tab: Robolectric's TabHost only keeps the tabs' intents, so the test starts it as the host would. */
	static Activity tab(TabHost tabs, int index) throws Exception {
		tabs.setCurrentTab(index);
		// The shadow keeps each tab's content intent; the test builds that activity with it, as
		// the host would.
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	static void idleText(final Activity screen, final int id, final String text) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen.getWindow().getDecorView(), id));
			}
		});
	}

	static void waitRows(final ListView rows, final int count) throws Exception {
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact count, so a partial or late page keeps it waiting.
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
			}
		});
		layout(rows);
	}

	static void layout(ListView rows) {
		// A fixed 480x4000 size lets the list lay out child views to read; texts() only sees rows
		// that fit in that height.
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 4000);
	}

	static List<String> texts(ListView rows, int id) {
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			found.add(text(rows.getChildAt(i), id));
		}
		return found;
	}

	static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Returns null when the view has no child with that id.
		return view == null ? null : view.getText().toString();
	}
}
