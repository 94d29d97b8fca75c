/*
 * Drives each contact and unit picker through Robolectric under a stored role. Rows are ticked
 * with the ContactsTestSupport helpers, then the confirm button is pressed and the result code and
 * returned extras are checked. Pickers are opened the way their callers open them, with a "value"
 * extra holding the prior choice. ids() reduces a multi-choice result to a sorted set of ids,
 * whichever model class the picker returns. One test hands the department chooser's search request
 * to a real search activity and feeds that result back before confirming, keeping the
 * request-then-result order.
 */
package com.zendebex.aide.contacts.activity;

import static com.zendebex.aide.contacts.activity.ContactsTestSupport.click;
import static com.zendebex.aide.Screens.fillFriends;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.loaded;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.row;
import static com.zendebex.aide.contacts.activity.ContactsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatui.ui.GroupPickContactsActivity;
import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.contacts.model.ChoiceUser;
import com.zendebex.aide.contacts.model.Contacts;
import com.zendebex.aide.main.model.Friends;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactPickersTest {

	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/** Opens the picker as its callers do: extra "value" holds the current choice (or null). */
	private static <T extends Activity> T open(Class<T> picker, Serializable value) {
		// With a null value the picker is opened with no prior choice.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker).putExtra("value", value);
		return Robolectric.buildActivity(picker, intent).setup().get();
	}

	/** The ids of the people in a returned "value" set, sorted. */
	private static Set<String> ids(Activity picker) {
		// Sorted so that comparing with set() ignores the order the picker returned.
		Set<String> ids = new TreeSet<String>();
		// The result's "value" extra must be a Collection. Friends give their user id and
		// ChoiceUser its id. Any other element is cast to Contacts, and a different type throws
		// ClassCastException.
		for (Object o : (Collection<?>) shadowOf(picker).getResultIntent().getExtras().get("value")) {
			ids.add(o instanceof Friends ? ((Friends) o).getUserId()
					: o instanceof ChoiceUser ? ((ChoiceUser) o).getId() : ((Contacts) o).getId());
		}
		return ids;
	}

	private static Set<String> set(String... ids) {
		return new TreeSet<String>(Arrays.asList(ids));
	}

	/**
	 * A one-element HashSet, which is Serializable, used as the prior choice a caller passes in
	 * "value".
	 */
	private static <T> HashSet<T> with(T one) {
		return new HashSet<T>(Arrays.asList(one));
	}

	@Test
	public void departmentChooserReturnsThePreselectedTheTickedAndTheSearched() throws Exception {
		Screens.storeUser("2");
		fillFriends();
		Friends before = new Friends();
		before.setUserId("u8");
		before.setName("赵履职");
		// Person u8 is the prior choice; the chooser should show it ticked and return it.
		ContactsDepartmentChooseActivity picker = open(ContactsDepartmentChooseActivity.class, with(before));
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.contact_tree);
		ListView people = picker.getListView();
		loaded(tree);
		// Only the top-level groups are listed before any group is expanded.
		assertEquals("机关,承办单位,政协委员", texts(tree, R.id.name));
		tree.expandGroup(0);
		assertEquals("陈秘书长", texts(people, R.id.name));
		click(tree, "提案委员会", R.id.userLayout);
		assertEquals("赵履职,李委员", texts(people, R.id.name));
		// The prior choice carries over as a ticked box when its branch is shown.
		assertTrue(((CheckBox) row(people, "赵履职").findViewById(R.id.checkBox)).isChecked());
		assertFalse(((CheckBox) row(people, "李委员").findViewById(R.id.checkBox)).isChecked());
		click(tree, "办公室", R.id.userLayout);
		click(people, "王干事", R.id.checkBox);
		click(people, "张常委", R.id.checkBox);

		picker.findViewById(R.id.search).performClick();
		// The search is started for a result. Building the search screen from that same intent
		// carries over its extras.
		Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
		ContactsSearchChooseActivity search = Robolectric.buildActivity(ContactsSearchChooseActivity.class, asked).setup().get();
		((EditText) search.findViewById(R.id.query)).setText("陈");
		assertEquals("陈秘书长", texts(search.getListView(), R.id.name));
		click(search.getListView(), "陈秘书长", R.id.checkBox);
		search.findViewById(R.id.sure_select).performClick();
		// These pickers report result code 2, not RESULT_OK.
		assertEquals(2, shadowOf(search).getResultCode());
		// The search result is delivered back to the chooser under the original request before
		// confirming, so the person found by search joins the selection.
		shadowOf(picker).receiveResult(asked, 2, shadowOf(search).getResultIntent());

		picker.findViewById(R.id.sure_select).performClick();
		assertEquals(2, shadowOf(picker).getResultCode());
		// Four ids are expected: the prior choice, the two ticked in the office branch, and the
		// one found by search.
		assertEquals(set("u0", "u2", "u8", "u9"), ids(picker));
	}

	@Test
	public void groupPickReturnsTheChatNamesOfTheTicked() throws Exception {
		Screens.storeUser("0");
		fillFriends();
		GroupPickContactsActivity picker = Robolectric.buildActivity(GroupPickContactsActivity.class).setup().get();
		ExpandableListView tree = (ExpandableListView) picker.findViewById(R.id.contact_tree);
		loaded(tree);
		tree.expandGroup(2);
		click(tree, "经济界", R.id.userLayout);
		click(picker.getListView(), "赵履职", R.id.checkBox);
		click(picker.getListView(), "李委员", R.id.checkBox);
		picker.findViewById(R.id.sure_select).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// This picker returns chat user names in the "newmembers" string array rather than contact
		// ids. They are compared as a sorted set.
		assertEquals(set("liweiyuan", "zhaolvzhi"),
				new TreeSet<String>(Arrays.asList(shadowOf(picker).getResultIntent().getStringArrayExtra("newmembers"))));
	}

	@Test
	public void selectPickerReturnsMembersByGroupAndByPerson() throws Exception {
		Screens.storeUser("1");
		ChoiceUser before = new ChoiceUser();
		before.setId("u8");
		ContactsSelectActivity picker = open(ContactsSelectActivity.class, with(before));
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		loaded(list);
		assertEquals("办公室,提案委员会", texts(list, R.id.departmentName));
		// The group indicator is hidden for the first department and shown for the second.
		assertFalse(row(list, "办公室").findViewById(R.id.image_opt).isShown());
		assertTrue(row(list, "提案委员会").findViewById(R.id.image_opt).isShown());
		list.expandGroup(1);
		assertTrue(((CheckBox) row(list, "赵履职").findViewById(R.id.checkBox)).isChecked());
		click(list, "李委员", R.id.checkBox);
		// Ticking a group's own checkbox adds that group's people to the selection.
		click(list, "办公室", R.id.checkbox_group);
		picker.findViewById(R.id.btn_save).performClick();
		assertEquals(2, shadowOf(picker).getResultCode());
		// Three ids are expected: the prior choice, the ticked person, and those the group
		// checkbox added.
		assertEquals(set("u1", "u2", "u8"), ids(picker));
	}

	@Test
	public void choicePickerSelectsEveryoneAndSaysSo() throws Exception {
		Screens.storeUser("0");
		ContactsChoiceActivity picker = open(ContactsChoiceActivity.class, null);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		loaded(list);
		assertEquals("机关,办公室,提案委员会,承办单位", texts(list, R.id.departmentName));
		((CheckBox) picker.findViewById(R.id.checkAll)).performClick();
		picker.findViewById(R.id.btn_save).performClick();
		assertEquals(2, shadowOf(picker).getResultCode());
		assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("success", false));
		assertEquals(set("u0", "u1", "u2", "u6", "u8", "u9"), ids(picker));
	}

	@Test
	public void radioPickersReturnTheOnePersonChosen() throws Exception {
		Screens.storeUser("2");
		ContactRadioActivity2 picker = open(ContactRadioActivity2.class, null);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.list);
		loaded(list);
		list.expandGroup(1);
		click(list, "赵履职", R.id.checkBox);
		click(list, "李委员", R.id.checkBox);
		// In a radio picker, ticking a second person unticks the first, so only one is returned.
		assertFalse(((CompoundButton) row(list, "赵履职").findViewById(R.id.checkBox)).isChecked());
		picker.findViewById(R.id.btn_save).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(2, shadowOf(picker).getResultCode());
		// The uid extra must be an Integer, because the boxed 101 equals only an Integer.
		assertEquals(101, result.getExtras().get("uid"));
		// Joining six extras with "|" lets one assertion cover them all.
		assertEquals("李委员|13800000001|li@example.org|250002|文化路12号|W0101",
				result.getStringExtra("name") + "|" + result.getStringExtra("phone") + "|" + result.getStringExtra("mailbox")
						+ "|" + result.getStringExtra("code") + "|" + result.getStringExtra("address") + "|"
						+ result.getStringExtra("memberCode"));

		// This radio variant returns plain "ids" and "name" strings instead.
		ContactRadioActivity radio = open(ContactRadioActivity.class, null);
		list = (ExpandableListView) radio.findViewById(R.id.list);
		loaded(list);
		list.expandGroup(1);
		click(list, "王干事", R.id.checkBox);
		radio.findViewById(R.id.btn_save).performClick();
		assertEquals(2, shadowOf(radio).getResultCode());
		assertEquals("u0 王干事", shadowOf(radio).getResultIntent().getStringExtra("ids") + " "
				+ shadowOf(radio).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void unitPickersSearchByNameAndReturnTheChosenUnits() throws Exception {
		Screens.storeUser("2");
		UnitRadioActivity radio = Robolectric.buildActivity(UnitRadioActivity.class).setup().get();
		loaded(radio.getListView());
		assertEquals("市教育局,市财政局,市卫生健康委员会,市交通运输局", texts(radio.getListView(), R.id.user_companytongxunlu_name));
		((EditText) radio.findViewById(R.id.keyword)).setText("教育");
		radio.findViewById(R.id.search).performClick();
		// The keyword search runs a query, so the test waits before reading the filtered list.
		Screens.idleFor(500);
		assertEquals("市教育局", texts(radio.getListView(), R.id.user_companytongxunlu_name));
		click(radio.getListView(), "市教育局", R.id.radioBox);
		radio.findViewById(R.id.sure_select).performClick();
		assertEquals(2, shadowOf(radio).getResultCode());
		assertEquals(106, shadowOf(radio).getResultIntent().getExtras().get("uid"));
		assertEquals("市教育局", shadowOf(radio).getResultIntent().getStringExtra("name"));

		// The prior choice is a Contacts built from JSON holding only id n1, and that unit should
		// show as ticked.
		UnitChoiceActivity choice = open(UnitChoiceActivity.class, with(new Gson().fromJson("{\"id\":\"n1\"}", Contacts.class)));
		loaded(choice.getListView());
		assertTrue(((CheckBox) row(choice.getListView(), "市财政局").findViewById(R.id.check_one)).isChecked());
		click(choice.getListView(), "市卫生健康委员会", R.id.check_one);
		click(choice.getListView(), "市交通运输局", R.id.check_one);
		choice.findViewById(R.id.sure_select).performClick();
		assertEquals(2, shadowOf(choice).getResultCode());
		// Three ids are expected: the preselected n1 and the two units ticked.
		assertEquals(set("n1", "n2", "n3"), ids(choice));
	}
}
