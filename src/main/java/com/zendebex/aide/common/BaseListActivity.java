/*
 * Base activity for list screens. On creation it reads three service strings from resources,
 * copies the first stored user row from the local "login.db" database into protected fields, and
 * records the screen size in pixels. goMenu then inflates a side menu into a PopupWindow and fills
 * it with one of five fixed row lists, chosen by the user's operatorType. Each row list has its
 * own click handler that maps a row position to a target activity. The load methods, goMenu and
 * the click handlers share listView, itemList, adapter and popupWindow, so onCreate must run
 * before goMenu, and a subclass must set layout_all first.
 */
package com.zendebex.aide.common;

import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.activity.DutiesMemberListActivity;
import com.zendebex.aide.committee.duties.activity.DutiesMemberMyListActivity;
import com.zendebex.aide.committee.meeting.activity.MeetingCheckListActivity;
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
import com.zendebex.aide.main.activity.MenuActivity;
import com.zendebex.aide.main.adapter.ApplyListAdapter;
import com.zendebex.aide.main.model.ApplyItem;
import com.zendebex.aide.main.model.User;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomGetListActivity;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomMyListActivity;
import com.zendebex.aide.office.schedule.activity.PacketListActivity;
import com.zendebex.aide.office.warn.activity.MeetWarnListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnMyListActivity;
import com.zendebex.aide.office.watch.activity.WatchkeepingListActivity;
import com.zendebex.aide.settings.activity.Change_PasswordActivity;
import com.zendebex.aide.settings.activity.FeedbackAddActivity;
import com.zendebex.aide.settings.activity.FoodEatListActivity;
import com.zendebex.aide.settings.activity.UpdataVersionActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingMyListActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingReceivedListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeGetListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeMyListActivity;
import com.zendebex.aide.shared.tool.activity.ToolListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The four listener interfaces are implemented with empty bodies, and this class registers none of
 * them itself, so a subclass must both override a method and attach this activity as the listener
 * for it to take effect.
 */
public class BaseListActivity extends ListActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Filled from string resources in onCreate, so subclasses can read it once super.onCreate has
	 * returned.
	 */
	protected String targetNameSpace;
	protected String lvzhiURL;
	protected String serviceURL;
	protected int selectPage;
	protected int total;
	protected int currentTotal;
	protected int pages;
	/**
	 * Declared for subclasses; nothing in this class creates or posts to it.
	 */
	protected Handler handler;
	/**
	 * Set once in onCreate from the default display and read by goMenu to size the popup; it stays
	 * 0 if goMenu ran before onCreate.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Anchor view for showAtLocation in goMenu; a subclass must assign it before the menu is
	 * opened.
	 */
	protected LinearLayout layout_all;
	protected List<Map<String, Object>> list;
	protected HolderViewFiller<Map<String, Object>> filler;
	/**
	 * Created anew on each goMenu call; the row click handlers and the cancel button dismiss
	 * whichever instance is current.
	 */
	PopupWindow popupWindow;
	private ListView listView;// 弹出框
	private DbUtils dbUtils;
	protected String userId;
	protected String trueName;
	protected String userName;
	/**
	 * Copied from User.getUid(); it stays 0 when no user row was loaded.
	 */
	protected int loginUserID;
	protected String memberCode;
	/**
	 * Compared as a string in goMenu: "0", "1", "2", "6" and "8" each select a different menu
	 * list.
	 */
	protected String operatorType;
	/**
	 * Rebuilt by whichever load method goMenu calls, so it always matches the itemList that method
	 * just built.
	 */
	private ApplyListAdapter adapter;
	private List<ApplyItem> itemList;

	/**
	 * Order matters here: super.onCreate first, then the resource strings, the stored user and the
	 * screen metrics, all before any subclass code that runs after super.onCreate and reads these
	 * fields.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetNameSpace = getResources().getString(R.string.targetNameSpace);
		serviceURL = getResources().getString(R.string.serviceURL);
		lvzhiURL = getResources().getString(R.string.lvzhiURL);

		// Opens, or creates, the local database named "login.db"; findFirst then reads the first
		// row of the User table, or null if the table holds none.
		dbUtils = DbUtils.create(getApplicationContext(),
				"login.db");
		// This placeholder is replaced by the findFirst result, and its fields are only read after
		// the null check.
		User user = new User();

		// With no stored row, or when findFirst throws DbException, every user field stays null.
		// goMenu then matches no operatorType branch, and the menu list is shown without an
		// adapter.
		try {
			user = dbUtils.findFirst(User.class);
			if (user != null) {
				userId = user.getId();
				trueName = user.getName();
				userName = user.getUserName();
				loginUserID = user.getUid();
				memberCode = user.getMemberCode();
				operatorType = user.getOperatorType();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// The metrics are in pixels; the width and height taken here set the popup size in goMenu.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
	}

	/**
	 * The single View parameter fits the signature a layout's android:onClick attribute needs; it
	 * simply closes this activity.
	 */
	public void goback(View v) {
		finish();
	}

	/**
	 * Empty hook declared to throw NetException so that subclass overrides may throw it.
	 */
	public void deal() throws NetException {

	}

	/**
	 * Empty hook like deal, also declared to throw NetException for overrides.
	 */
	public void drop() throws NetException {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

	}


	/**
	 * Builds and shows the side menu each time it is called. It inflates the layout, picks a row
	 * list by operatorType, sizes and shows the popup at the left edge, and wires the cancel
	 * button. The load methods must run after listView is found in the new view, since they set
	 * its adapter and click listener.
	 */
	public void goMenu(View v) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.common_menu_diloag, null);
		TextView name=(TextView) view.findViewById(R.id.name);
		// String concatenation turns a null trueName into the text "null" rather than throwing.
		name.setText(""+trueName);
		Button cancelBut=(Button) view.findViewById(R.id.cancel_but);
		// Must be assigned before the load methods below, which call setAdapter and
		// setOnItemClickListener on this field.
		listView = (ListView) view.findViewById(R.id.list);
		// The comparisons use equals on the literal, so a null operatorType matches nothing; the
		// five values are distinct, so at most one list is built. Any other value shows the menu
		// with no rows.
		if ("0".equals(operatorType)) {
			this.loadJGGZList();
		}
		if ("1".equals(operatorType)) {
			this.loadMembersList();
		}
		if ("2".equals(operatorType)) {
			this.loadMenuList();
		}
		if ("6".equals(operatorType)) {
			this.loadUnitList();
		}
		if ("8".equals(operatorType)) {
			this.loadLZGZList();
		}

		// The constructor sizes the popup to the full screen, then the width is narrowed to four
		// fifths; for example, a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864 pixels. Integer
		// division drops any remainder.
		popupWindow = new PopupWindow(view, mScreenWidth, mScreenHeight);
		popupWindow.setWidth(mScreenWidth * 4 / 5);
		popupWindow.setHeight(mScreenHeight);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A translucent ARGB fill is used as the popup background behind the inflated view.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// Dims the whole activity window to 0.6 alpha while the menu is open; the dismiss listener
		// set below puts it back to 1.
		backgroundAlpha(0.6f);
		popupWindow.setAnimationStyle(R.style.leftAnimation); // 左边进出动画效果
		// Gravity.LEFT with zero offsets pins the popup to the left edge of the window that holds
		// layout_all, and the animation style set above slides it in.
		popupWindow.showAtLocation(layout_all, Gravity.LEFT, 0, 0);
		// Attached after showing, but it fires on every later dismissal, whether from an outside
		// touch, the cancel button or a row click, and resets the window alpha each time.
		popupWindow.setOnDismissListener(new poponDismissListener());
		// 退出
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal and the alpha reset happen before switching, so the dim effect does
				// not remain on this activity.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				ActivityHelper.switchTo(BaseListActivity.this,
						MenuActivity.class);
			}
		});

	}

	/**
	 * A non-static inner class, so onDismiss can call the enclosing activity's backgroundAlpha.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			backgroundAlpha(1f);
		}
	}
	/**
	 * Sets the alpha of this activity's window through its layout attributes; 1f is fully opaque
	 * and 0.6f is the dimmed level used while the menu is open.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);

	}

	/**
	 * 操作员类型为8时的菜单
	 */
	private void loadLZGZList() {
		// Builds 22 rows for operatorType "8". The rows built with 1 as the last argument sit at
		// positions 0, 2, 9 and 18, and the switch below handles none of them. Because the switch
		// keys on the list position, inserting or removing a row here shifts every later case
		// number.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi,
				1));

		itemList.add(new ApplyItem(R.string.apply_name_wylz,
				R.drawable.side_ta_djs, 0));

		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_notice,
				R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting,
				R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room,
				R.drawable.side_my_hyssq, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap,
				R.drawable.side_office_zbap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty,
				R.drawable.side_office_rcap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx,
				R.drawable.side_ta_fs, 0));

		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz,
				0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx,
				0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx,
				0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz,
				0));
		itemList.add(new ApplyItem(R.string.my_hyssq, R.drawable.side_my_hyssq,
				0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd,
				0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj,
				0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms,
				0));

		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));

		// A new adapter replaces any previous one, so opening the menu again rebuilds the rows
		// from scratch.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// popupWindow is assigned in goMenu only after this method returns, but clicks
				// arrive only once the popup is shown, so the field is set by then. Dismissing
				// also runs the dismiss listener, which resets alpha as the next line does.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// position is the row's index in itemList. For example, position 10 is the my_wdtz
				// row and opens NoticeMyListActivity, and position 19 is set_password and opens
				// Change_PasswordActivity.
				switch (position) {
					case 1:
						ActivityHelper.switchTo(BaseListActivity.this,
								DutiesMemberListActivity.class);
						break;
					case 3:
						ActivityHelper.switchTo(BaseListActivity.this,
								NoticeGetListActivity.class);
						break;
					case 4:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetingReceivedListActivity.class);
						break;
					case 5:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetRoomGetListActivity.class);
						break;
					case 6:
						ActivityHelper.switchTo(BaseListActivity.this,
								PacketListActivity.class);
						break;
					case 7:
						ActivityHelper.switchTo(BaseListActivity.this,
								WatchkeepingListActivity.class);
						break;
					case 8:
						ActivityHelper.switchTo(BaseListActivity.this,
								WorkWarnListActivity.class);
						break;
					case 10:
						ActivityHelper.switchTo(BaseListActivity.this,
								NoticeMyListActivity.class);
						break;
					case 11:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetWarnListActivity.class);
						break;
					case 12:
						ActivityHelper.switchTo(BaseListActivity.this,
								WorkWarnMyListActivity.class);
						break;
					case 13:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetingMyListActivity.class);
						break;
					case 14:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetRoomMyListActivity.class);
						break;
					case 15:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetingCheckListActivity.class);
						break;
					case 16:
						ActivityHelper.switchTo(BaseListActivity.this,
								ToolListActivity.class);
						break;
					case 17:
						ActivityHelper.switchTo(BaseListActivity.this,
								FoodEatListActivity.class);
						break;
					case 19:
						ActivityHelper.switchTo(BaseListActivity.this,
								Change_PasswordActivity.class);
						break;
					case 20:
						ActivityHelper.switchTo(BaseListActivity.this,
								UpdataVersionActivity.class);
						break;
					case 21:
						ActivityHelper.switchTo(BaseListActivity.this,
								FeedbackAddActivity.class);
						break;


					// Reached only for positions 0, 2, 9 and 18, because every other index from 0
					// to 21 has its own case. Those rows just close the menu.
					default:
						break;
				}

			}
		});
	}

	/**
	 * 机关干事菜单
	 */
	private void loadJGGZList() {
		// Builds 20 rows for operatorType "0". The rows built with 1 as the last argument are at
		// positions 0, 7 and 16, and the switch below skips them. Every case number depends on the
		// order of the add calls here.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_notice,
				R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting,
				R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room,
				R.drawable.side_my_hyssq, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap,
				R.drawable.side_office_zbap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty,
				R.drawable.side_office_rcap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx,
				R.drawable.side_ta_fs, 0));

		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz,
				0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx,
				0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx,
				0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz,
				0));
		itemList.add(new ApplyItem(R.string.my_hyssq, R.drawable.side_my_hyssq,
				0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd,
				0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj,
				0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms,
				0));

		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));

		// This adapter and listener replace whatever a previous goMenu call installed on the new
		// listView.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Closes the menu and restores the window alpha before navigating, as the other
				// menu lists do.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// For example, position 8 is the my_wdtz row and opens NoticeMyListActivity, while
				// position 15 is my_cfms and opens FoodEatListActivity.
				switch (position) {
				case 1:
					ActivityHelper.switchTo(BaseListActivity.this,
							NoticeGetListActivity.class);
					break;
				case 2:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingReceivedListActivity.class);
					break;
				case 3:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetRoomGetListActivity.class);
					break;
				case 4:
					ActivityHelper.switchTo(BaseListActivity.this,
							PacketListActivity.class);
					break;
				case 5:
					ActivityHelper.switchTo(BaseListActivity.this,
							WatchkeepingListActivity.class);
					break;
				case 6:
					ActivityHelper.switchTo(BaseListActivity.this,
							WorkWarnListActivity.class);
					break;
				case 8:
					ActivityHelper.switchTo(BaseListActivity.this,
							NoticeMyListActivity.class);
					break;
				case 9:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetWarnListActivity.class);
					break;
				case 10:
					ActivityHelper.switchTo(BaseListActivity.this,
							WorkWarnMyListActivity.class);
					break;
				case 11:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingMyListActivity.class);
					break;
				case 12:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetRoomMyListActivity.class);
					break;
				case 13:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 14:
					ActivityHelper.switchTo(BaseListActivity.this,
							ToolListActivity.class);
					break;
				case 15:
					ActivityHelper.switchTo(BaseListActivity.this,
							FoodEatListActivity.class);
					break;
				case 17:
					ActivityHelper.switchTo(BaseListActivity.this,
							Change_PasswordActivity.class);
					break;
				case 18:
					ActivityHelper.switchTo(BaseListActivity.this,
							UpdataVersionActivity.class);
					break;
				case 19:
					ActivityHelper.switchTo(BaseListActivity.this,
							FeedbackAddActivity.class);
					break;

				// Catches the row positions 0, 7 and 16, which have no case, so tapping them only
				// closes the menu.
				default:
					break;
				}

			}
		});

	}

	/**
	 * 协商委员菜单
	 */
	private void loadMembersList() {
		// Builds 17 rows for operatorType "1". The rows built with 1 as the last argument are at
		// positions 0, 5, 7 and 13, and this list has no my_gztx, my_hyssq or my_cfms rows. As a
		// result the case numbers differ from the other lists for the same targets.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_tjta,
				R.drawable.side_ta_add, 0));
		itemList.add(new ApplyItem(R.string.apply_name_wdta,
				R.drawable.side_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_taxs,
				R.drawable.side_ta_cs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx,
				R.drawable.side_ta_demand, 0));

		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi,
				1));

		itemList.add(new ApplyItem(R.string.apply_name_wylz,
				R.drawable.side_ta_fs, 0));

		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz,
				0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx,
				0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz,
				0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd,
				0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj,
				0));

		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));

		// Installs the rows and their handler on the listView that goMenu found just before
		// calling this method.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow.dismiss();
				backgroundAlpha(1f);
				// For example, position 9 is my_hytx and opens MeetWarnListActivity, and position
				// 10 is my_hytz and opens MeetingMyListActivity; in loadMenuList those same two
				// targets sit at 17 and 19.
				switch (position) {
					case 1:
						ActivityHelper.switchTo(BaseListActivity.this,
								ProposalAddActivity.class);
						break;
					case 2:
						ActivityHelper.switchTo(BaseListActivity.this,
								ProposalListActivity.class);
						break;
					case 3:
						ActivityHelper.switchTo(BaseListActivity.this,
								ProposalClueListActivity.class);
						break;
					case 4:
						ActivityHelper.switchTo(BaseListActivity.this,
								ProposalDemandActivity.class);
						break;
					// Position 6 is the apply_name_wylz row, the only non-group row between the
					// groups at positions 5 and 7.
					case 6:
						ActivityHelper.switchTo(BaseListActivity.this,
								DutiesMemberMyListActivity.class);
						break;

					case 8:
						ActivityHelper.switchTo(BaseListActivity.this,
								NoticeMyListActivity.class);
						break;
					case 9:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetWarnListActivity.class);
						break;
					case 10:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetingMyListActivity.class);
						break;
					case 11:
						ActivityHelper.switchTo(BaseListActivity.this,
								MeetingCheckListActivity.class);
						break;
					case 12:
						ActivityHelper.switchTo(BaseListActivity.this,
								ToolListActivity.class);
						break;

					case 14:
						ActivityHelper.switchTo(BaseListActivity.this,
								Change_PasswordActivity.class);
						break;
					case 15:
						ActivityHelper.switchTo(BaseListActivity.this,
								UpdataVersionActivity.class);
						break;
					case 16:
						ActivityHelper.switchTo(BaseListActivity.this,
								FeedbackAddActivity.class);
						break;


					// Handles positions 0, 5, 7 and 13, and no others, since every remaining index
					// up to 16 has a case.
					default:
						break;
				}

			}
		});

	}

	/**
	 * 管理单位菜单
	 */
	private void loadUnitList() {
		// Builds 15 rows for operatorType "6". The rows built with 1 as the last argument are at
		// positions 0, 5 and 11. Positions 1 to 4 lead to ProposalOrganizer screens and
		// ProposalDemandActivity2 rather than the member versions.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_djsta,
				R.drawable.side_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yjsta,
				R.drawable.side_ta_yjb, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yhfta,
				R.drawable.side_ta_fs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx,
				R.drawable.side_ta_demand, 0));

		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz,
				0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx,
				0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz,
				0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd,
				0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj,
				0));

		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));

		// This list's handler is the one that stays in effect until goMenu runs again and builds a
		// new one.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow.dismiss();
				backgroundAlpha(1f);
				// For example, position 4 is apply_name_tacx and opens ProposalDemandActivity2,
				// while position 12 is set_password and opens Change_PasswordActivity.
				switch (position) {
				case 1:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalOrganizerWaitListActivity.class);
					break;
				case 2:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalOrganizerReviewListActivity.class);
					break;
				case 3:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalOrganizerReplyListActivity.class);
					break;
				case 4:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalDemandActivity2.class);
					break;

				case 6:
					ActivityHelper.switchTo(BaseListActivity.this,
							NoticeMyListActivity.class);
					break;
				case 7:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetWarnListActivity.class);
					break;
				case 8:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingMyListActivity.class);
					break;
				case 9:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 10:
					ActivityHelper.switchTo(BaseListActivity.this,
							ToolListActivity.class);
					break;

				case 12:
					ActivityHelper.switchTo(BaseListActivity.this,
							Change_PasswordActivity.class);
					break;
				case 13:
					ActivityHelper.switchTo(BaseListActivity.this,
							UpdataVersionActivity.class);
					break;
				case 14:
					ActivityHelper.switchTo(BaseListActivity.this,
							FeedbackAddActivity.class);
					break;


				// Handles only the row positions 0, 5 and 11; every other index from 0 to 14 has a
				// case.
				default:
					break;
				}

			}
		});
	}

	/**
	 * 加载常委菜单
	 * */
	private void loadMenuList() {
		// Builds the longest list, 28 rows, for operatorType "2". The rows built with 1 as the
		// last argument are at positions 0, 8, 15 and 24. All case numbers below follow this exact
		// order of add calls.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_dlta,
				R.drawable.side_ta_add, 0));
		itemList.add(new ApplyItem(R.string.apply_name_djsta,
				R.drawable.side_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_dcsta,
				R.drawable.side_ta_cs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_dfsta,
				R.drawable.side_ta_fs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yjbta,
				R.drawable.side_ta_yjb, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx,
				R.drawable.side_ta_demand, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tatj,
				R.drawable.side_ta_count, 0));
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.apply_name_notice,
				R.drawable.side_office_tz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting,
				R.drawable.side_office_hytz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room,
				R.drawable.side_office_hys, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap,
				R.drawable.side_office_rcap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty,
				R.drawable.side_office_zbap, 0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx,
				R.drawable.side_office_gztx, 0));

		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz,
				0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx,
				0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx,
				0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz,
				0));
		itemList.add(new ApplyItem(R.string.my_hyssq, R.drawable.side_my_hyssq,
				0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd,
				0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj,
				0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms,
				0));

		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));

		// The adapter takes the freshly built itemList, and the positions reported to the listener
		// index into that same list.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow.dismiss();
				backgroundAlpha(1f);
				// For example, position 7 is apply_name_tatj and opens
				// ProposalCountOverviewActivity. Position 23 is my_cfms and opens
				// FoodEatListActivity, and position 27, the last row, opens FeedbackAddActivity.
				switch (position) {
				case 1:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalAddActivity2.class);
					break;
				case 2:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalReceivedListActivity.class);
					break;
				case 3:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalFirstListActivity.class);
					break;
				case 4:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalReviewListActivity.class);
					break;
				case 5:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalAlreadyListActivity.class);
					break;
				case 6:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalDemandActivity.class);
					break;
				case 7:
					ActivityHelper.switchTo(BaseListActivity.this,
							ProposalCountOverviewActivity.class);
					break;

				case 9:
					ActivityHelper.switchTo(BaseListActivity.this,
							NoticeGetListActivity.class);
					break;
				case 10:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingReceivedListActivity.class);
					break;
				case 11:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetRoomGetListActivity.class);
					break;
				case 12:
					ActivityHelper.switchTo(BaseListActivity.this,
							PacketListActivity.class);
					break;
				case 13:
					ActivityHelper.switchTo(BaseListActivity.this,
							WatchkeepingListActivity.class);
					break;
				case 14:
					ActivityHelper.switchTo(BaseListActivity.this,
							WorkWarnListActivity.class);
					break;
				case 16:
					ActivityHelper.switchTo(BaseListActivity.this,
							NoticeMyListActivity.class);
					break;
				case 17:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetWarnListActivity.class);
					break;
				case 18:
					ActivityHelper.switchTo(BaseListActivity.this,
							WorkWarnMyListActivity.class);
					break;
				case 19:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingMyListActivity.class);
					break;
				case 20:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetRoomMyListActivity.class);
					break;
				case 21:
					ActivityHelper.switchTo(BaseListActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 22:
					ActivityHelper.switchTo(BaseListActivity.this,
							ToolListActivity.class);
					break;
				case 23:
					ActivityHelper.switchTo(BaseListActivity.this,
							FoodEatListActivity.class);
					break;
				case 25:
					ActivityHelper.switchTo(BaseListActivity.this,
							Change_PasswordActivity.class);
					break;
				case 26:
					ActivityHelper.switchTo(BaseListActivity.this,
							UpdataVersionActivity.class);
					break;
				case 27:
					ActivityHelper.switchTo(BaseListActivity.this,
							FeedbackAddActivity.class);
					break;

				// Handles only positions 0, 8, 15 and 24, since every other index from 0 to 27 has
				// its own case.
				default:
					break;
				}

			}
		});

	}

}
