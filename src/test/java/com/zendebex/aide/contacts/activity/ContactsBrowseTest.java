/*
 * Checks the contact browsing screens: the department and personal tabs of the main screen, the
 * person card, the name search, and two standalone list screens. Each test stores a role, may fill
 * friends or edit backend tables, builds the screen and waits with loaded() for the list to fill.
 * It then compares the visible texts joined with commas. Taps are judged by the intent they start,
 * read from the activity shadow's queue of started activities. tap() also confirms the dialog a
 * row opens before reading that queue.
 */
package com.zendebex.aide.contacts.activity;

import static com.zendebex.aide.contacts.activity.ContactsTestSupport.click;
import static com.zendebex.aide.Screens.fillFriends;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.loaded;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.row;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatui.ui.ChatActivity;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.MenuActivity;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactsBrowseTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/** The main screen with the tab of that button shown; returns the tab's view. */
	private static View tab(MenuActivity menu, int button) {
		menu.findViewById(button).performClick();
		// Runs the main looper so the tab switch is applied before fragment visibility is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Returns the first visible fragment's view, or null if none is visible.
		for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f.getView();
			}
		}
		return null;
	}

	/** The person's card opened with that user id, once loaded. */
	private static ContactsUserInfoActivity card(String userId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsUserInfoActivity.class).putExtra("userId", userId);
		ContactsUserInfoActivity card = Robolectric.buildActivity(ContactsUserInfoActivity.class, intent).setup().get();
		// Waits for the card to load its person before fields are read.
		Screens.idleFor(500);
		return card;
	}

	private static String text(Activity activity, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Texts are joined with "|", so empty fields show as adjacent bars. For example, an
			// unknown person yields "||房号：|".
			texts.append(i > 0 ? "|" : "").append(((TextView) activity.findViewById(ids[i])).getText());
		}
		return texts.toString();
	}

	/** Taps the row, confirms the dialog (if one asks) and returns the intent it started. */
	private static Intent tap(Activity activity, int row, boolean confirm) {
		activity.findViewById(row).performClick();
		if (confirm) {
			// The dialog is taken as the latest one shown and must contain a positiveButton view.
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.positiveButton).performClick();
		}
		// Null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void departmentTabShowsTheTreeAndThePeopleOfEachBranch() throws Exception {
		Screens.storeUser("2");
		fillFriends();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		View tab = tab(menu, R.id.btn_third);
		ExpandableListView tree = (ExpandableListView) tab.findViewById(R.id.contact_tree);
		ListView people = (ListView) tab.findViewById(R.id.list);
		loaded(tree);
		assertEquals("机关,承办单位,政协委员", texts(tree, R.id.name));
		tree.expandGroup(0);
		// Expanding group 0 inserts its two children right after it, so three names become five.
		assertEquals("机关,办公室,提案委员会,承办单位,政协委员", texts(tree, R.id.name));
		assertEquals("陈秘书长", texts(people, R.id.name));
		click(tree, "办公室", R.id.userLayout);
		assertEquals("王干事,张常委", texts(people, R.id.name));
		tree.expandGroup(2);
		// Expanding the third group lists its three sectors after the groups.
		assertEquals("机关,承办单位,政协委员,中共界,经济界,教育界", texts(tree, R.id.name));
		click(tree, "经济界", R.id.userLayout);
		assertEquals("赵履职,李委员", texts(people, R.id.name));
		people.performItemClick(row(people, "李委员"), 1, 1);
		Intent card = shadowOf(menu).getNextStartedActivity();
		assertEquals(ContactsUserInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("u1", card.getStringExtra("userId"));
	}

	@Test
	public void treeKeepsTwoLevelsBelowTheRootAndShowsMembersOnlyWithSectors() throws Exception {
		// Adds a third-level organ under d1 and an organ whose parent is not in the tree, and
		// empties the sectors. Neither new organ may appear, and with no sectors the member group
		// is absent.
		Backend.table("contactOrgans").add(organ("d11", "d1", "文秘科"));
		Backend.table("contactOrgans").add(organ("x1", "elsewhere", "外单位"));
		Backend.table("contactSectors").clear();
		Screens.storeUser("2");
		fillFriends();
		View tab = tab(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.btn_third);
		ExpandableListView tree = (ExpandableListView) tab.findViewById(R.id.contact_tree);
		loaded(tree);
		assertEquals("机关,承办单位", texts(tree, R.id.name));
		// Only a group that has children shows its expand icon.
		assertTrue(row(tree, "机关").findViewById(R.id.image).isShown());
		assertFalse(row(tree, "承办单位").findViewById(R.id.image).isShown());
		tree.expandGroup(0);
		assertEquals("机关,办公室,提案委员会,承办单位", texts(tree, R.id.name));
		tree.expandGroup(1);
		assertEquals("市教育局", texts((ListView) tab.findViewById(R.id.list), R.id.name));
	}

	/**
	 * A backend organ row; its code simply repeats the id.
	 */
	private static Map<String, Object> organ(String id, String parentId, String name) {
		Map<String, Object> organ = new LinkedHashMap<String, Object>();
		organ.put("id", id);
		organ.put("parentId", parentId);
		organ.put("code", id);
		organ.put("name", name);
		return organ;
	}

	@Test
	public void personalTabListsTheUsersOwnGroupsAndOpensACard() throws Exception {
		Screens.storeUser("2");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) tab(menu, R.id.btn_fourth).findViewById(R.id.list);
		loaded(list);
		assertEquals("常用联系人,提案联络", texts(list, R.id.departmentName));
		list.expandGroup(0);
		assertEquals("常,王干事,李委员,提", texts(list, R.id.name));
		click(list, "李委员", R.id.userLayout);
		Intent card = shadowOf(menu).getNextStartedActivity();
		assertEquals(ContactsUserInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("u1", card.getStringExtra("userId"));
	}

	@Test
	public void cardShowsThePersonAndDialsTextsAndChats() throws Exception {
		Screens.storeUser("0");
		fillFriends();
		ContactsUserInfoActivity card = card("u2");
		assertEquals("张常委|13800000002|0531-86100002|办公室|房号：|机关大楼201",
				text(card, R.id.name, R.id.mobile, R.id.officePhone, R.id.departmentName, R.id.roomNomber, R.id.address));
		// The two dial rows ask for confirmation first, while the SMS and chat rows start at once.
		Intent dial = tap(card, R.id.phoneLayout, true);
		assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getData());
		dial = tap(card, R.id.telLayout, true);
		assertEquals(Intent.ACTION_DIAL + " tel:0531-86100002", dial.getAction() + " " + dial.getData());
		Intent sms = tap(card, R.id.smsLayout, false);
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000002", sms.getAction() + " " + sms.getData());
		Intent chat = tap(card, R.id.conversationLayout, false);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Chat receives the chat user name, not the contact id u2.
		assertEquals("zhangchangwei", chat.getStringExtra("userId"));
	}

	@Test
	public void cardLabelsAMembersAddressAndShowsNothingForAnUnknownPerson() throws Exception {
		Screens.storeUser("0");
		fillFriends();
		// For a member, the same field shows an address label instead of the room label.
		assertEquals("李委员|地址：|文化路12号", text(card("u1"), R.id.name, R.id.roomNomber, R.id.address));
		ContactsUserInfoActivity unknown = card("u404");
		// An unknown id leaves the fields empty apart from the room label. Chat still starts, but
		// with no userId.
		assertEquals("||房号：|", text(unknown, R.id.name, R.id.mobile, R.id.roomNomber, R.id.address));
		assertNull(tap(unknown, R.id.conversationLayout, false).getStringExtra("userId"));
	}

	@Test
	public void searchFindsPeopleByNameAndOpensTheirCard() throws Exception {
		Screens.storeUser("2");
		fillFriends();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		tab(menu, R.id.btn_third).findViewById(R.id.search).performClick();
		Intent asked = shadowOf(menu).getNextStartedActivity();
		ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class, asked).setup().get();
		EditText query = (EditText) search.findViewById(R.id.query);
		ListView found = search.getListView();
		// Typing filters at once, with no wait. An empty query or a name that matches nobody
		// leaves the list empty.
		query.setText("委");
		assertEquals("张常委,李委员", texts(found, R.id.name));
		query.setText("");
		assertEquals("", texts(found, R.id.name));
		query.setText("无此人");
		assertEquals("", texts(found, R.id.name));
		query.setText("王");
		found.performItemClick(row(found, "王干事"), 0, 0);
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(ContactsUserInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("u0", card.getStringExtra("userId"));
	}

	@Test
	public void unopenedScreensShowTheDepartmentsAndTheNodeTree() throws Exception {
		Screens.storeUser("0");
		fillFriends();
		ContactsDepartmentActivity departments = Robolectric.buildActivity(ContactsDepartmentActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) departments.findViewById(R.id.list);
		loaded(list);
		assertEquals("机关,办公室,提案委员会,承办单位", texts(list, R.id.departmentName));
		list.expandGroup(1);
		click(list, "张常委", R.id.userLayout);
		assertEquals("u2", shadowOf(departments).getNextStartedActivity().getStringExtra("userId"));

		// Declared final so the anonymous Callable below can read it.
		final TXL_ChoiceListActivity nodes = Robolectric.buildActivity(TXL_ChoiceListActivity.class).setup().get();
		loaded(nodes.getListView());
		assertEquals("市政协,机关,承办单位", texts(nodes.getListView(), R.id.id_treenode_name));
		nodes.getListView().performItemClick(row(nodes.getListView(), "机关"), 1, 1);
		// Tapping a node expands it in place, listing its child organs and its people right below
		// it.
		assertEquals("市政协,机关,办公室,提案委员会,陈秘书长,承办单位", texts(nodes.getListView(), R.id.id_treenode_name));
		click(nodes.getListView(), "陈秘书长", R.id.id_treeNode_check);
		// Polls until ticking the person has shown a toast holding the chosen name.
		Screens.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "陈秘书长---;".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
