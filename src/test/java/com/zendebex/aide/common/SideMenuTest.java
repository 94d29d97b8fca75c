/*
 * Builds the expected side-menu rows of each stored role, then drives the real menu through
 * Robolectric and checks each row's label, whether it is a group header, and which screen a tap
 * starts. MENUS is filled once in the static block by joining shared row blocks with rows(). Every
 * test walks its keys in insertion order and calls Screens.storeUser before building the host
 * activity, so the menu is built for that role. openMenu clicks the host's menu button and fetches
 * the newest popup, and checkRows then takes the started intents one tap at a time. A third test
 * builds each distinct target screen once and checks only that it starts.
 */
package com.zendebex.aide.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zendebex.aide.R;
import com.zendebex.aide.Screens;
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.main.model.ApplyItem;
import com.zendebex.aide.settings.activity.Change_PasswordActivity;
import com.zendebex.aide.committee.duties.activity.DutiesMemberListActivity;
import com.zendebex.aide.committee.duties.activity.DutiesMemberMyListActivity;
import com.zendebex.aide.settings.activity.FeedbackAddActivity;
import com.zendebex.aide.settings.activity.FoodEatListActivity;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomGetListActivity;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomMyListActivity;
import com.zendebex.aide.office.warn.activity.MeetWarnListActivity;
import com.zendebex.aide.committee.meeting.activity.MeetingCheckListActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingMyListActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingReceivedListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeGetListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeMyListActivity;
import com.zendebex.aide.office.schedule.activity.PacketListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalAddActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalAddActivity2;
import com.zendebex.aide.committee.proposal.activity.ProposalAlreadyListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalClueListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalCountOverviewActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalDemandActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalDemandActivity2;
import com.zendebex.aide.committee.proposal.activity.ProposalFirstListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerReplyListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerReviewListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalOrganizerWaitListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalReceivedListActivity;
import com.zendebex.aide.committee.proposal.activity.ProposalReviewListActivity;
import com.zendebex.aide.shared.tool.activity.ToolListActivity;
import com.zendebex.aide.settings.activity.UpdataVersionActivity;
import com.zendebex.aide.office.watch.activity.WatchkeepingListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnMyListActivity;

import backend.Backend;

/**
 * The side menu of each role, in its three copies (BaseFragment on the main screen, BaseActivity,
 * BaseListActivity): its rows, where each row leads, and the cancel button.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
	/** role -> rows of { label, screen (null for a group header) } */
	private static final Map<String, Object[][]> MENUS = new LinkedHashMap<String, Object[][]>();

	/**
	 * Started once for the whole class, before any test runs.
	 */
	@BeforeClass
	public static void serve() throws Exception {
		Backend.start();
	}

	/**
	 * Each test begins from Backend.reset() rather than from data an earlier test changed.
	 */
	@Before
	public void reset() throws Exception {
		Backend.reset();
	}

	/**
	 * Rows are { string resource id, target activity }. A null target marks a header, which
	 * checkRows expects to report item type 1 and to start nothing. OFFICE is shared by roles 0, 2
	 * and 8.
	 */
	private static final Object[][] OFFICE = { { R.string.apply_name_bg, null },
			{ R.string.apply_name_notice, NoticeGetListActivity.class },
			{ R.string.apply_name_meeting, MeetingReceivedListActivity.class },
			{ R.string.apply_name_meeting_room, MeetRoomGetListActivity.class },
			{ R.string.apply_name_rcap, PacketListActivity.class },
			{ R.string.apply_name_duty, WatchkeepingListActivity.class },
			{ R.string.apply_name_gztx, WorkWarnListActivity.class } };
	/** "my" rows of the office roles 0, 2 and 8 */
	private static final Object[][] MY_OFFICE = { { R.string.apply_name_my, null },
			{ R.string.my_wdtz, NoticeMyListActivity.class }, { R.string.my_hytx, MeetWarnListActivity.class },
			{ R.string.my_gztx, WorkWarnMyListActivity.class }, { R.string.my_hytz, MeetingMyListActivity.class },
			{ R.string.my_hyssq, MeetRoomMyListActivity.class }, { R.string.my_hyqd, MeetingCheckListActivity.class },
			{ R.string.my_cygj, ToolListActivity.class }, { R.string.my_cfms, FoodEatListActivity.class } };
	/** "my" rows of the member and the handling unit */
	private static final Object[][] MY = { { R.string.apply_name_my, null },
			{ R.string.my_wdtz, NoticeMyListActivity.class }, { R.string.my_hytx, MeetWarnListActivity.class },
			{ R.string.my_hytz, MeetingMyListActivity.class }, { R.string.my_hyqd, MeetingCheckListActivity.class },
			{ R.string.my_cygj, ToolListActivity.class } };
	/**
	 * rows() always appends SET last, so the four settings rows close every role's menu.
	 */
	private static final Object[][] SET = { { R.string.apply_name_set, null },
			{ R.string.set_password, Change_PasswordActivity.class }, { R.string.set_version, UpdataVersionActivity.class },
			{ R.string.set_suggest, FeedbackAddActivity.class } };

	static {
		// Role 0 has 7 + 9 + 4 = 20 rows, which checkRows compares with the adapter's count.
		MENUS.put("0", rows(OFFICE, MY_OFFICE, SET));
		// Role 1 has 7 proposal and duty rows, plus 6 from MY and 4 from SET, giving 17 rows.
		MENUS.put("1", rows(new Object[][] { { R.string.apply_name_ta, null },
				{ R.string.apply_name_tjta, ProposalAddActivity.class }, { R.string.apply_name_wdta, ProposalListActivity.class },
				{ R.string.apply_name_taxs, ProposalClueListActivity.class }, { R.string.apply_name_tacx, ProposalDemandActivity.class },
				{ R.string.apply_name_lz, null }, { R.string.apply_name_wylz, DutiesMemberMyListActivity.class } }, MY, SET));
		// Role 2 has 8 proposal rows + 7 + 9 + 4 = 28 rows.
		MENUS.put("2", rows(new Object[][] { { R.string.apply_name_ta, null },
				{ R.string.apply_name_dlta, ProposalAddActivity2.class },
				{ R.string.apply_name_djsta, ProposalReceivedListActivity.class },
				{ R.string.apply_name_dcsta, ProposalFirstListActivity.class },
				{ R.string.apply_name_dfsta, ProposalReviewListActivity.class },
				{ R.string.apply_name_yjbta, ProposalAlreadyListActivity.class },
				{ R.string.apply_name_tacx, ProposalDemandActivity.class },
				{ R.string.apply_name_tatj, ProposalCountOverviewActivity.class } }, OFFICE, MY_OFFICE, SET));
		// Role 6 has 5 + 6 + 4 = 15 rows. Its query row targets ProposalDemandActivity2, not the
		// ProposalDemandActivity used by roles 1 and 2.
		MENUS.put("6", rows(new Object[][] { { R.string.apply_name_ta, null },
				{ R.string.apply_name_djsta, ProposalOrganizerWaitListActivity.class },
				{ R.string.apply_name_yjsta, ProposalOrganizerReviewListActivity.class },
				{ R.string.apply_name_yhfta, ProposalOrganizerReplyListActivity.class },
				{ R.string.apply_name_tacx, ProposalDemandActivity2.class } }, MY, SET));
		// Role 8 has 2 + 7 + 9 + 4 = 22 rows.
		MENUS.put("8", rows(new Object[][] { { R.string.apply_name_lz, null },
				{ R.string.apply_name_wylz, DutiesMemberListActivity.class } }, OFFICE, MY_OFFICE, SET));
	}

	/**
	 * Joins the blocks in argument order. The row arrays themselves are shared between roles
	 * rather than copied, and nothing in this class writes to them.
	 */
	private static Object[][] rows(Object[][]... parts) {
		java.util.List<Object[]> all = new java.util.ArrayList<Object[]>();
		for (Object[][] part : parts) {
			all.addAll(java.util.Arrays.asList(part));
		}
		// The zero-length argument only sets the element type; the returned array is sized to the
		// list.
		return all.toArray(new Object[0][]);
	}

	/** Opens the menu from the host's menu button and returns the popup. */
	private static PopupWindow openMenu(Activity host, View menuButton) throws Exception {
		// Gives queued work time to run so the popup is showing before it is looked up.
		menuButton.performClick();
		Screens.idleFor(100);
		// Returns the most recently shown popup, so calling openMenu a second time on the same
		// host yields the reopened menu, not the one the row taps dismissed.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Checks the rows of the role and taps each one, expecting its screen to be started. */
	private static void checkRows(String role, Activity host, PopupWindow popup) {
		// The role must be a key of MENUS; otherwise rows is null and rows.length throws.
		Object[][] rows = MENUS.get(role);
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The count is checked first, so a missing or extra row fails before any row is compared.
		assertEquals("rows of role " + role, rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			ApplyItem item = (ApplyItem) list.getAdapter().getItem(i);
			assertEquals("label of row " + i + " of role " + role, rows[i][0], item.getName());
			// Header rows must report type 1 and screen rows type 0.
			assertEquals("header row " + i + " of role " + role, rows[i][1] == null ? 1 : 0, item.getType());
			list.performItemClick(null, i, i);
			// This takes the oldest queued intent off the queue, so each tap's intent is consumed
			// before the next row is tapped. A header tap must leave the queue empty.
			Intent started = shadowOf(host).getNextStartedActivity();
			if (rows[i][1] == null) {
				assertNull("header row " + i + " of role " + role, started);
			} else {
				assertEquals("row " + i + " of role " + role, ((Class<?>) rows[i][1]).getName(),
						started.getComponent().getClassName());
				// A screen tap must dismiss the popup. The loop keeps tapping later rows through
				// the same list after it closes.
				assertFalse(popup.isShowing());
			}
		}
	}

	@Test
	public void mainScreenMenuOfEachRole() throws Exception {
		// Keys come in insertion order: 0, 1, 2, 6, 8.
		for (String role : MENUS.keySet()) {
			Screens.storeUser(role);
			FragmentActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			// On the main screen, the menu button lives in the view of the first fragment.
			View fragmentView = menu.getSupportFragmentManager().getFragments().get(0).getView();
			PopupWindow popup = openMenu(menu, fragmentView.findViewById(R.id.menu));
			checkRows(role, menu, popup);
			// The menu is reopened because the row taps closed it, and cancel must then close it
			// again.
			popup = openMenu(menu, fragmentView.findViewById(R.id.menu));
			popup.getContentView().findViewById(R.id.cancel_but).performClick();
			assertFalse(popup.isShowing());
			// Finished so the next role gets a freshly built MenuActivity that reads the newly
			// stored user.
			menu.finish();
		}
	}

	@Test
	public void screenMenusOfEachRoleAndCancelGoesHome() throws Exception {
		for (String role : MENUS.keySet()) {
			Screens.storeUser(role);
			// Two screen classes serve as hosts, so the menu is checked from more than one kind of
			// screen.
			for (Class<? extends Activity> screen : new Class[] { UpdataVersionActivity.class, ToolListActivity.class }) {
				Activity host = Robolectric.buildActivity(screen).setup().get();
				Screens.idleFor(100);
				// Drains any intent the screen started during setup, so checkRows reads only the
				// intents from its own taps.
				shadowOf(host).getNextStartedActivity();
				checkRows(role, host, openMenu(host, host.findViewById(R.id.menu)));
				PopupWindow popup = openMenu(host, host.findViewById(R.id.menu));
				popup.getContentView().findViewById(R.id.cancel_but).performClick();
				assertFalse(popup.isShowing());
				// On these screens cancel also starts MenuActivity, which the main-screen test
				// does not check.
				assertEquals(MenuActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
				host.finish();
			}
		}
	}

	@Test
	public void everyMenuScreenOpens() throws Exception {
		// Shared blocks repeat targets across roles. For example, NoticeGetListActivity appears
		// for roles 0, 2 and 8, but this set makes it open only once, under role 0.
		java.util.Set<Class<?>> opened = new java.util.HashSet<Class<?>>();
		for (String role : MENUS.keySet()) {
			Screens.storeUser(role);
			for (Object[] row : MENUS.get(role)) {
				// add returns false for a class already opened, which skips it.
				if (row[1] != null && opened.add((Class<?>) row[1])) {
					// asSubclass throws ClassCastException if a row's target is not an Activity.
					Activity screen = Robolectric.buildActivity(((Class<?>) row[1]).asSubclass(Activity.class)).setup().get();
					Screens.idleFor(50);
					screen.finish();
				}
			}
		}
	}
}
