/*
 * Base activity that the app's screens extend. onCreate reads three web service strings from
 * resources, copies the first User row of the local login.db into protected fields, and records
 * the screen size. goMenu uses operatorType to pick one of five loaders; each loader fills a list
 * of ApplyItem rows and binds a click listener keyed by list position. goMenu then shows that list
 * in a PopupWindow slid in from the left over a dimmed window, and each row tap closes the popup,
 * restores the window alpha and may open another activity through ActivityHelper.switchTo.
 * onCreate must run before goMenu, and a subclass must assign layout_all first.
 */
package com.zendebex.aide.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

/**
 * Subclasses inherit the login fields and service strings filled in onCreate, and get goMenu and
 * goback as view callbacks; onClick, deal and onItemClick are empty here so subclasses can
 * override them.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	/**
	 * View that goMenu anchors the popup on; this class never assigns it, so each subclass has to
	 * set it after inflating its own layout and before goMenu is called.
	 */
	protected LinearLayout layout_all; 
	/**
	 *webservice命名空间 
	 */
	protected String targetNameSpace = null;
	/**
	 * Filled from R.string.lvzhiURL in onCreate, as targetNameSpace and serviceURL are from their
	 * own resources; all three stay null until onCreate has run.
	 */
	protected String lvzhiURL = null;
	protected String serviceURL=null;
	/**
	 * 登录用户ID
	 */
	protected String userId;
	/**
	 * 登录用户名称
	 */
	protected String trueName;
	/**
	 * 登录用户名称
	 */
	protected String userName;
	/**
	 * Copied from the stored User in onCreate; stays null when login.db has no User row or the
	 * query throws.
	 */
	protected String memberCode;
	/**
	 * Selects the side menu in goMenu: only "0", "1", "2", "6" and "8" have a loader, so any other
	 * value, or null when no user is stored, leaves the popup list without an adapter and with
	 * nothing to tap.
	 */
	protected String operatorType;
	/**
	 * Taken from User.getUid, unlike userId which comes from User.getId; it stays 0 when no user
	 * is loaded.
	 */
	protected int loginUserID;
	/**
	 * Reassigned from the freshly inflated popup layout on each goMenu call, so the loaders always
	 * bind to the list that is about to be shown.
	 */
	private ListView listView;
	/**
	 * Package-private and replaced on every goMenu call; the item and cancel listeners read this
	 * field when they run, so they dismiss whichever popup was created last.
	 */
	PopupWindow popupWindow;
	private ApplyListAdapter adapter;
	/**
	 * Rebuilt by whichever loader runs; its order is the contract the click switches depend on,
	 * because a tapped position is an index into this list.
	 */
	private List<ApplyItem> itemList;
	/**
	 * Not assigned in this class; subclasses that post work through it have to create it
	 * themselves.
	 */
	protected Handler handler;
	/**
	 * Opened on login.db in onCreate and used only there, to read the stored user.
	 */
	private DbUtils dbUtils;
	/**
	 * Captured once in onCreate from the default display and used to size the popup on every
	 * goMenu call.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A subclass calls super.onCreate before its own code, so the resource strings, user
		// fields and screen size set below are ready by the time the subclass body runs.
		super.onCreate(savedInstanceState);
	    targetNameSpace=this.getResources().getString(R.string.targetNameSpace);
	    lvzhiURL=this.getResources().getString(R.string.lvzhiURL);
	    serviceURL=this.getResources().getString(R.string.serviceURL);
		dbUtils=DbUtils.create(getApplicationContext(),"login.db");
		// This initial instance is always replaced by the findFirst result, which is null when
		// login.db holds no User row; the null check then leaves every login field at its default.
		User user = new User();
		try {
			user = dbUtils.findFirst(User.class);
			if (user !=null) {
				userId = user.getId();
				trueName = user.getName();
				userName = user.getUserName();
				loginUserID = user.getUid();
				memberCode = user.getMemberCode();
				operatorType = user.getOperatorType();
			}
		} catch (DbException e) {
			// A failed query is only logged, so the activity still starts with null user fields
			// and loginUserID 0, and goMenu then shows an empty list.
			e.printStackTrace();
		}
		// Width and height are read once here; goMenu uses these cached pixel values rather than
		// measuring again.
		DisplayMetrics mMetric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetric);
		mScreenWidth = mMetric.widthPixels;
		mScreenHeight = mMetric.heightPixels;
	}
	
	/**
	 * Required by View.OnClickListener; it does nothing here, so a subclass that registers itself
	 * as a click listener has to override it.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Empty hook declared to throw NetException, so an override may throw it on to whoever calls
	 * deal.
	 */
	public void deal() throws NetException {
		
	}
	
	/**
	 * 返回上一页
	 * @param v
	 */
	public void goback(View v) {
		// goback takes a View so it has the public void method(View) shape a layout onClick
		// attribute needs; v is ignored and the activity simply finishes.
		finish();
	}
	
	/**
	 * Not an override: BaseActivity does not implement AdapterView.OnItemClickListener, so this
	 * empty method only runs when a subclass calls it or implements that interface itself.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * 弹出菜单
	 * @param v
	 */
	public void goMenu(View v){
		// 用于PopupWindow的View
		View contextView=LayoutInflater.from(this)  
                .inflate(R.layout.common_menu_diloag, null);
		
		// goMenu builds a new popup on every call: it fills the header and the list for the user's
		// operatorType, sizes and shows the popup, and wires every way of closing it so the window
		// alpha returns to 1.
		TextView name=(TextView) contextView.findViewById(R.id.name);
		// Concatenating with an empty string turns a null trueName into the text "null", so the
		// header shows that word when no user is stored.
		name.setText(""+trueName);
		Button cancelBut=(Button)contextView.findViewById(R.id.cancel_but);
		
		// listView must be assigned from this new layout before any loader runs, because the
		// loaders set the adapter and item listener on this field.
		listView=(ListView)contextView.findViewById(R.id.list);
		// The five checks are separate ifs, but a string can equal at most one of these literals,
		// so at most one loader runs and sets the adapter and item listener.
		if("0".equals(operatorType)){
			loadJGGZList();
		}
		if("1".equals(operatorType)){
			loadMembersList();
		}
		if("2".equals(operatorType)){
			loadMenuList();
		}
		if("6".equals(operatorType)){
			loadUnitList();
		}
		if("8".equals(operatorType)){
			loadLZGZList();
		}
		
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度
		 popupWindow = new PopupWindow(contextView, mScreenWidth, mScreenHeight);
		 // The popup is created at full screen size and then narrowed to four fifths of the width
		 // while keeping the full height; with integer math a 1080 pixel wide screen gives
		 // 1080*4/5 = 864 pixels.
		 popupWindow.setWidth(mScreenWidth*4/5);
		 popupWindow.setHeight(mScreenHeight);
		 // Touchable and focusable let the list take taps and the back key while the popup is
		 // open.
		 popupWindow.setTouchable(true);// 设置PopupWindow可触摸
		 popupWindow.setFocusable(true);// 设置PopupWindow可获得焦点
		 
		// 需要设置一个的背景，Touch才能生效
		 popupWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		popupWindow.setBackgroundDrawable(dw);
		
		// Dims the whole activity window while the popup is up; every way of closing the popup has
		// to bring the alpha back to 1f or the screen stays dimmed.
		backgroundAlpha(0.6f);  //设置屏幕透明度
		popupWindow.setAnimationStyle(R.style.leftAnimation);
		// Gravity.LEFT with zero offsets pins the popup to the left edge of the window that holds
		// layout_all, matching the left slide animation set just above.
		popupWindow.showAtLocation(layout_all, Gravity.LEFT, 0, 0); // 在layout_all所在窗口的左侧显示
		// Registered after showAtLocation, but it still covers every later dismissal, including
		// outside taps and the back key, and restores full opacity for each.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
			
		});
		
		// The cancel button closes the menu and then opens MenuActivity, rather than just
		// returning to the current screen.
		cancelBut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The dismiss listener sets the same value, so the window ends at full opacity
				// either way.
				backgroundAlpha(1f);
				ActivityHelper.switchTo(BaseActivity.this, MenuActivity.class);
			}
		});

	}
	//设置窗口透明度
	public void backgroundAlpha(float bgAlpha)
	{
	    // Works on the layout params of the activity's own window, not the popup; the changed
	    // attributes only take effect once they are written back with setAttributes.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	    lp.alpha = bgAlpha; //0.0-1.0
	    getWindow().setAttributes(lp);
	}
	
	/*
	 * 加载operatorType为8的菜单列表
	 */
	private void loadLZGZList() {
		// Menu for operatorType "8", 22 rows. Rows whose third argument is 1 sit at positions 0,
		// 2, 9 and 18, and these are the only positions with no case in the switch below, so
		// tapping one only closes the popup.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_wylz, R.drawable.side_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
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
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx, 0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz, 0));
		itemList.add(new ApplyItem(R.string.my_hyssq,
				R.drawable.side_my_hyssq, 0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd, 0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj, 0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms, 0));
		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));
		// Positions in the listener are indices into itemList, so adding or removing a row shifts
		// every later case; inserting one row at index 3 would show the old row 3 at position 4,
		// which would still open the old row 4 target.
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap, including one on a row that has no case, first closes the popup and
				// restores the window alpha before any navigation.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// Example: position 1 is the only entry between the rows at indices 0 and 2 and
				// opens DutiesMemberListActivity, while position 2 falls through to default.
				switch (position) {
				case 1:
					//履职
					ActivityHelper.switchTo(BaseActivity.this,
							DutiesMemberListActivity.class);
					break;
				case 3:
					// 我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeGetListActivity.class);
					break;
				case 4:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingReceivedListActivity.class);
					break;
				case 5:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomGetListActivity.class);
					break;
				case 6:
					//日程安排
					ActivityHelper.switchTo(BaseActivity.this,
							PacketListActivity.class);
					break;
				case 7:
					//值班安排
					ActivityHelper.switchTo(BaseActivity.this,
							WatchkeepingListActivity.class);
					break;
				case 8:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnListActivity.class);
					break;
				// Index 9 is a flag-1 row, so numbering resumes at 10 for the entries after it.
				case 10:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeMyListActivity.class);
					break;
				case 11:
					//会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetWarnListActivity.class);
					break;
				case 12:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnMyListActivity.class);
					break;
				case 13:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingMyListActivity.class);
					break;
				case 14:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomMyListActivity.class);
					break;
				case 15:
					//会议签到
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 16:
					//常用工具
					ActivityHelper.switchTo(BaseActivity.this,
							ToolListActivity.class);
					break;
				case 17:
					//餐饮
					ActivityHelper.switchTo(BaseActivity.this,
							FoodEatListActivity.class);
					break;
				// Index 18 is a flag-1 row, so the last three cases start at 19.
				case 19:
					//密码修改
					ActivityHelper.switchTo(BaseActivity.this,
							Change_PasswordActivity.class);
					break;
				case 20:
					//版本信息
					ActivityHelper.switchTo(BaseActivity.this,
							UpdataVersionActivity.class);
					break;
				case 21:
					//建议反馈
					ActivityHelper.switchTo(BaseActivity.this,
							FeedbackAddActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/*
	 * 加载operatorType为0的菜单列表
	 */
	private void loadJGGZList() {
		// Menu for operatorType "0": the same rows as the "8" menu without its first two, so each
		// case number here is two lower than the matching one there; positions 0, 7 and 16 have no
		// case.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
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
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx, 0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz, 0));
		itemList.add(new ApplyItem(R.string.my_hyssq,
				R.drawable.side_my_hyssq, 0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd, 0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj, 0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms, 0));
		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		// Case numbers equal itemList indices here too; for example the row built from
		// R.string.apply_name_notice is at index 1 here and at 3 in the "8" menu, and both open
		// NoticeGetListActivity.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				switch (position) {
				case 1:
					// 通知公告
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeGetListActivity.class);
					break;
				case 2:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingReceivedListActivity.class);
					break;
				case 3:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomGetListActivity.class);
					break;
				case 4:
					//日程安排
					ActivityHelper.switchTo(BaseActivity.this,
							PacketListActivity.class);
					break;
				case 5:
					//值班安排
					ActivityHelper.switchTo(BaseActivity.this,
							WatchkeepingListActivity.class);
					break;
				case 6:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnListActivity.class);
					break;
				// Position 7 is a flag-1 row with no case, so the next section starts at 8 and
				// opens NoticeMyListActivity.
				case 8:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeMyListActivity.class);
					break;
				case 9:
					//会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetWarnListActivity.class);
					break;
				case 10:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnMyListActivity.class);
					break;
				case 11:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingMyListActivity.class);
					break;
				case 12:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomMyListActivity.class);
					break;
				case 13:
					//会议签到
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 14:
					//常用工具
					ActivityHelper.switchTo(BaseActivity.this,
							ToolListActivity.class);
					break;
				case 15:
					//餐饮
					ActivityHelper.switchTo(BaseActivity.this,
							FoodEatListActivity.class);
					break;
				case 17:
					//密码修改
					ActivityHelper.switchTo(BaseActivity.this,
							Change_PasswordActivity.class);
					break;
				case 18:
					//版本信息
					ActivityHelper.switchTo(BaseActivity.this,
							UpdataVersionActivity.class);
					break;
				case 19:
					//建议反馈
					ActivityHelper.switchTo(BaseActivity.this,
							FeedbackAddActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}

	/*
	 * 加载成员列表
	 */
	private void loadMembersList() {
		// Menu for operatorType "1": 17 rows with flag-1 rows at positions 0, 5, 7 and 13, which
		// are the only positions without a case.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_tjta, R.drawable.side_ta_add, 0));
		itemList.add(new ApplyItem(R.string.apply_name_wdta, R.drawable.side_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_taxs, R.drawable.side_ta_cs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx, R.drawable.side_ta_demand, 0));
		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_wylz, R.drawable.side_ta_fs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz, 0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd, 0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj, 0));
		itemList.add(new ApplyItem(R.string.apply_name_set, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password, R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version, R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest, R.drawable.side_set_suggest, 0));
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// Cases 1 to 4 cover the first section; case 6 is the single entry between the
				// flag-1 rows at 5 and 7, so a tap on position 5 or 7 only closes the popup.
				switch (position) {
				case 1:
					//提交提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalAddActivity.class);
					break;
				case 2:
					//我登记的提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalListActivity.class);
					break;
				case 3:
					//我的提案线索
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalClueListActivity.class);
					break;
				case 4:
					//提案查询
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalDemandActivity.class);
					break;
				case 6:
					//我的履职
					ActivityHelper.switchTo(BaseActivity.this,
							DutiesMemberMyListActivity.class);
					break;
				case 8:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeMyListActivity.class);
					break;
				case 9:
					//会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetWarnListActivity.class);
					break;
				case 10:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingMyListActivity.class);
					break;
				case 11:
					//会议签到
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 12:
					//常用工具
					ActivityHelper.switchTo(BaseActivity.this,
							ToolListActivity.class);
					break;
				case 14:
					//密码修改
					ActivityHelper.switchTo(BaseActivity.this,
							Change_PasswordActivity.class);
					break;
				case 15:
					//版本信息
					ActivityHelper.switchTo(BaseActivity.this,
							UpdataVersionActivity.class);
					break;
				case 16:
					//建议反馈
					ActivityHelper.switchTo(BaseActivity.this,
							FeedbackAddActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/*
	 * 加载单位列表
	 */
	private void loadUnitList(){
		// Menu for operatorType "6": 15 rows, with flag-1 rows at positions 0, 5 and 11 and no
		// cases for those positions.
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi,1));
		itemList.add(new ApplyItem(R.string.apply_name_djsta,
				R.drawable.side_ta_djs,0));
		itemList.add(new ApplyItem(R.string.apply_name_yjsta,
				R.drawable.side_ta_yjb,0));
		itemList.add(new ApplyItem(R.string.apply_name_yhfta,
				R.drawable.side_ta_fs,0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx,
				R.drawable.side_ta_demand,0));
		
		
		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz, 0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd, 0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj, 0));
		
		itemList.add(new ApplyItem(R.string.apply_name_set, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password, R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version, R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest, R.drawable.side_set_suggest, 0));
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				switch (position) {
				case 1:
					//交办提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalOrganizerWaitListActivity.class);
					break;
				case 2:
					//已交办提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalOrganizerReviewListActivity.class);
					break;
				case 3:
					//待复函提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalOrganizerReplyListActivity.class);
					break;
				// The row built from R.string.apply_name_tacx opens ProposalDemandActivity2 in
				// this menu, while the "1" and "2" menus open ProposalDemandActivity for their row
				// with that string.
				case 4:
					//提案查询
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalDemandActivity2.class);
					break;
				case 6:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeMyListActivity.class);
					break;
				case 7:
					//会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetWarnListActivity.class);
					break;
				case 8:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingMyListActivity.class);
					break;
				case 9:
					//会议签到
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 10:
					//常用工具
					ActivityHelper.switchTo(BaseActivity.this,
							ToolListActivity.class);
					break;
				case 12:
					//密码修改
					ActivityHelper.switchTo(BaseActivity.this,
							Change_PasswordActivity.class);
					break;
				case 13:
					//版本信息
					ActivityHelper.switchTo(BaseActivity.this,
							UpdataVersionActivity.class);
					break;
				case 14:
					//建议反馈
					ActivityHelper.switchTo(BaseActivity.this,
							FeedbackAddActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/*
	 * 加载主菜单
	 */
	private void loadMenuList() {
		// Menu for operatorType "2" and the longest, with 28 rows; flag-1 rows sit at 0, 8, 15 and
		// 24, and every other index from 1 to 27 has a case.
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
		
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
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

		/**
		 * 我的
		 */
		itemList.add(new ApplyItem(R.string.apply_name_my, R.drawable.tongzhi,
				1));
		itemList.add(new ApplyItem(R.string.my_wdtz, R.drawable.side_my_wdtz, 0));
		itemList.add(new ApplyItem(R.string.my_hytx, R.drawable.side_my_hytx, 0));
		itemList.add(new ApplyItem(R.string.my_gztx, R.drawable.side_my_gztx, 0));
		itemList.add(new ApplyItem(R.string.my_hytz, R.drawable.side_my_hytz, 0));
		itemList.add(new ApplyItem(R.string.my_hyssq,
				R.drawable.side_my_hyssq, 0));
		itemList.add(new ApplyItem(R.string.my_hyqd, R.drawable.side_my_hyqd, 0));
		itemList.add(new ApplyItem(R.string.my_cygj, R.drawable.side_my_cygj, 0));
		itemList.add(new ApplyItem(R.string.my_cfms, R.drawable.side_my_cfms, 0));

		/**
		 * 设置
		 */
		itemList.add(new ApplyItem(R.string.apply_name_set,
				R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.set_password,
				R.drawable.side_set_password, 0));
		itemList.add(new ApplyItem(R.string.set_version,
				R.drawable.side_set_version, 0));
		itemList.add(new ApplyItem(R.string.set_suggest,
				R.drawable.side_set_suggest, 0));
		adapter = new ApplyListAdapter(this, itemList);
		listView.setAdapter(adapter);

		// Like the "6" menu this listener method has no @Override annotation, but it still
		// implements AdapterView.OnItemClickListener.onItemClick, so taps are routed here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// Example: position 9 is the first entry after the flag-1 row at 8 and opens
				// NoticeGetListActivity, while position 16, first after the row at 15, opens
				// NoticeMyListActivity.
				switch (position) {
				case 1:
					// 当面提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalAddActivity2.class);
					break;
				case 2:
					// 待签收提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalReceivedListActivity.class);
					break;
				case 3:
					// 待定级提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalFirstListActivity.class);
					break;
				case 4:
					// 待审查提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalReviewListActivity.class);
					break;
				case 5:
					// 已交办提案
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalAlreadyListActivity.class);
					break;
				case 6:
					// 提案查询
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalDemandActivity.class);
					break;
				case 7:
					// 提案统计
					ActivityHelper.switchTo(BaseActivity.this,
							ProposalCountOverviewActivity.class);
					break;
				case 9:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeGetListActivity.class);
					break;
				case 10:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingReceivedListActivity.class);
					break;
				case 11:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomGetListActivity.class);
					break;
				case 12:
					//日程安排
					ActivityHelper.switchTo(BaseActivity.this,
							PacketListActivity.class);
					break;
				case 13:
					//值班安排
					ActivityHelper.switchTo(BaseActivity.this,
							WatchkeepingListActivity.class);
					break;
				case 14:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnListActivity.class);
					break;
				case 16:
					//我的通知
					ActivityHelper.switchTo(BaseActivity.this,
							NoticeMyListActivity.class);
					break;
				case 17:
					//会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetWarnListActivity.class);
					break;
				case 18:
					//工作提醒
					ActivityHelper.switchTo(BaseActivity.this,
							WorkWarnMyListActivity.class);
					break;
				case 19:
					//我的会议提醒
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingMyListActivity.class);
					break;
				case 20:
					//我的会议室申请
					ActivityHelper.switchTo(BaseActivity.this,
							MeetRoomMyListActivity.class);
					break;
				case 21:
					//会议签到
					ActivityHelper.switchTo(BaseActivity.this,
							MeetingCheckListActivity.class);
					break;
				case 22:
					//常用工具
					ActivityHelper.switchTo(BaseActivity.this,
							ToolListActivity.class);
					break;
				case 23:
					//餐饮
					ActivityHelper.switchTo(BaseActivity.this,
							FoodEatListActivity.class);
					break;
				// Index 24 is the last flag-1 row, so the three entries after it take positions 25
				// to 27, the last index in the list.
				case 25:
					//密码修改
					ActivityHelper.switchTo(BaseActivity.this,
							Change_PasswordActivity.class);
					break;
				case 26:
					//版本信息
					ActivityHelper.switchTo(BaseActivity.this,
							UpdataVersionActivity.class);
					break;
				case 27:
					//建议反馈
					ActivityHelper.switchTo(BaseActivity.this,
							FeedbackAddActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}
	
}
