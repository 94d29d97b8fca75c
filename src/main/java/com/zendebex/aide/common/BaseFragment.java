/*
 * Provides a base fragment that reads the first User stored in the login.db database when it is
 * created and keeps that user's id, names and operatorType for subclasses. goMenu opens a side
 * PopupWindow and fills its list through one of five load methods, chosen by operatorType. Each
 * load method builds a list of ApplyItem rows, installs an ApplyListAdapter and sets a click
 * listener that closes the popup and opens an activity chosen by the tapped position. While the
 * popup is shown, backgroundAlpha dims the host window, and the window is restored when the popup
 * is dismissed. onCreate must run before goMenu, and a subclass must set layout_all before calling
 * goMenu.
 */
package com.zendebex.aide.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * The three listener interfaces are implemented with empty bodies, so a subclass can register this
 * fragment as a listener and override only the callbacks it actually uses.
 */
public class BaseFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener {

    /**
     * Host activity, captured in onCreate. It is null until then, so goMenu and backgroundAlpha,
     * which both read it, must not run before onCreate.
     */
    public Activity activity;

    /**
     * Opened on login.db in onCreate and used only there, to read the stored User.
     */
    private DbUtils dbUtils;
    /**
     * Screen size in pixels, read once in onCreate. The popup size is derived from these values,
     * so a later change of screen size is not picked up until the fragment is created again.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * List view inside the popup currently being built. goMenu assigns it from the freshly
     * inflated layout before calling a load method, and every load method calls setAdapter on it,
     * so that order must be kept.
     */
    private ListView listView;

    /**
     * Copied from the first stored User in onCreate. All four stay null when the table has no row
     * or the query throws; in that case goMenu shows an empty list, because a null operatorType
     * matches none of its codes.
     */
    protected String userId,trueName,userName,operatorType;

    /**
     * Rebuilt by whichever load method goMenu calls, so each opening of the menu gets a new list
     * and a new adapter.
     */
    private List<ApplyItem> itemList;
    private ApplyListAdapter adapter;
    /**
     * Anchor view for showAtLocation in goMenu. It is not assigned anywhere in this class, so a
     * subclass must point it at a view in its attached layout before goMenu runs.
     */
    protected LinearLayout layout_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because a fragment's onCreate runs only after the fragment
        // has been attached to its activity.
        activity=getActivity();

        //获取屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        // Fills metric with the default display's size in pixels; on a 1080 by 1920 display, the
        // next two lines store 1080 and 1920.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;

        // Opens login.db through xUtils' DbUtils. The User row read below must already be present
        // there for the menu to show any entries.
        dbUtils=DbUtils.create(getActivity(),"login.db");
        User user=new User();
        try {
            // findFirst returns the first User row, or null when the table is empty. The null
            // check below then leaves all four user fields null.
            user=dbUtils.findFirst(User.class);
            if (user != null) {
                userId=user.getId();
                trueName=user.getName();
                userName=user.getUserName();
                operatorType=user.getOperatorType();
            }
        } catch (DbException e) {
            // A database error is only printed. The fragment carries on with null user fields and
            // therefore an empty menu.
            e.printStackTrace();
        }
    }


    /**
     * No-op default. Taps in the side menu go to the anonymous listeners installed by the load
     * methods, not here, so this only runs for lists on which a subclass registers this fragment.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * No-op default for views that register this fragment as their click listener; subclasses
     * override it to react.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * No-op default, together with onScroll below, for subclasses that register this fragment on
     * an AbsListView as its scroll listener.
     */
    @Override
    public void onScrollStateChanged(AbsListView v, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Fragment has no onNewIntent callback, so the framework never calls this. It runs only when
     * other code calls it directly; subclasses override it to handle the Intent passed in.
     */
    public void onNewIntent(Intent intent) {

    }
    /**
     * Popup from the latest goMenu call. Each call replaces it, and the list and cancel listeners
     * read this field when tapped in order to dismiss it.
     */
    PopupWindow popupWindow;
    /**
     * Builds and shows the side menu in a fixed order: inflate the layout, fill the list for the
     * user's operatorType, size the popup, dim the window, show the popup, then attach the dismiss
     * and cancel handlers. The v argument is not read.
     */
    public void goMenu( View v ){

        // Inflated without a parent, so the width and height given to the PopupWindow below decide
        // its size.
        View view = LayoutInflater.from(activity).inflate(R.layout.common_menu_diloag, null);

        TextView name = (TextView) view.findViewById(R.id.name);
        // Concatenating with an empty string means a null trueName is displayed as the text null
        // instead of throwing a NullPointerException.
        name.setText(""+trueName);
        Button cancelBut = (Button) view.findViewById(R.id.cancel_but);
        // Assigned before the operatorType branches because each load method calls setAdapter and
        // setOnItemClickListener on this field.
        listView = (ListView) view.findViewById(R.id.list);

        // The literal is on the left, so a null operatorType passes every check without throwing.
        // Only the codes 0, 1, 2, 6 and 8 fill the list; any other value leaves this newly
        // inflated list with no adapter, and the popup opens empty.
        if( "0".equals(operatorType) ){
            loadJGGZList();
        }
        if( "1".equals(operatorType) ){
            loadMembersList();
        }
        if( "2".equals(operatorType) ){
            loadMenuList();
        }
        if( "6".equals(operatorType) ){
            loadUnitList();
        }
        if( "8".equals(operatorType) ){
            loadLZGZList();
        }

        // Created at full screen size and then resized on the next line.
        popupWindow = new PopupWindow(view,mScreenWidth,mScreenHeight);
        // The product is computed before the division, so the integer result keeps its precision:
        // a 1080-pixel width gives 1080*4 = 4320, and 4320/5 = 864 pixels.
        popupWindow.setWidth(mScreenWidth* 4/5);
        // Height stays at the full screen height. Showing the popup with Gravity.LEFT and zero
        // offsets then makes it fill the left edge of the screen.
        popupWindow.setHeight(mScreenHeight);
        popupWindow.setTouchable(true);
        // Focusable so the list receives touches and the back key. Together with outside touches
        // being enabled, this lets the user close the popup, which runs the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // A non-null background drawable is set because, on older platform versions, PopupWindow
        // only dismisses on an outside touch or the back key when it has a background.
        popupWindow.setBackgroundDrawable(dw);
        // 设置背景颜色变暗
        backgroundAlpha(0.6f);
        // Set before showAtLocation, because an animation style given while the popup is already
        // showing only applies from the next showing.
        popupWindow.setAnimationStyle(R.style.leftAnimation);
        // 设置显示位置
        popupWindow.showAtLocation(layout_all, Gravity.LEFT, 0, 0);
        // 设置popupWindow消失监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, the back key and taps on
                // menu rows. It undoes the 0.6 dimming applied just before the popup was shown.
                backgroundAlpha(1f);
                // 当popupWindow消失时，恢复透明度-->activity的不透明度
            }
        });
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss also triggers the dismiss listener, which sets the alpha to 1; the call
                // on the next line sets the same value again.
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }



    /**
     * 修改透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // getAttributes returns the window's layout parameters. Changing alpha on them only
        // affects the window once setAttributes passes them back below. Values range from 0.0,
        // fully transparent, to 1.0, fully opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 0.0 完全透明,1.0完全不透明
        lp.alpha = bgAlpha;
        // Writing the parameters back is what makes the window redraw at the new alpha; without
        // this call the dimming would not appear.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Menu for operatorType 8, with 22 rows. The rows built with a final argument of 1 sit at
     * positions 0, 2, 9 and 18, which the switch below skips, so tapping them only closes the
     * popup. Each of the other 18 rows opens one activity.
     */
    private void loadLZGZList(){
        itemList = new ArrayList<ApplyItem>();
        // The case numbers in the switch below are indexes into this list. Inserting or removing a
        // row here shifts every later index, so all cases after it must be renumbered at the same
        // time.
        itemList.add(new ApplyItem(R.string.apply_name_lz,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_wylz,R.drawable.side_ta_djs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_bg,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_notice,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting_room,R.drawable.side_my_hyssq,  0));
        itemList.add(new ApplyItem(R.string.apply_name_rcap,R.drawable.side_office_zbap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_duty,R.drawable.side_office_rcap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_gztx,R.drawable.side_ta_fs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_my,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.my_wdtz,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.my_hytx,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.my_gztx,R.drawable.side_my_gztx,  0));
        itemList.add(new ApplyItem(R.string.my_hytz,R.drawable.side_my_hytz,  0));
        itemList.add(new ApplyItem(R.string.my_hyssq,R.drawable.side_my_hyssq,  0));
        itemList.add(new ApplyItem(R.string.my_hyqd,R.drawable.side_my_hyqd,  0));
        itemList.add(new ApplyItem(R.string.my_cygj,R.drawable.side_my_cygj,  0));
        itemList.add(new ApplyItem(R.string.my_cfms,R.drawable.side_my_cfms,  0));
        itemList.add(new ApplyItem(R.string.apply_name_set,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.set_password,R.drawable.side_set_password,  0));
        itemList.add(new ApplyItem(R.string.set_version,R.drawable.side_set_version,  0));
        itemList.add(new ApplyItem(R.string.set_suggest,R.drawable.side_set_suggest,  0));
        // goMenu inflates a new list view on each call, so this adapter and listener are the only
        // ones on it.
        adapter = new ApplyListAdapter(getActivity(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first closes the popup and restores the window alpha before any
                // activity starts. It also handles the group rows, which match no case and so only
                // close the menu.
                popupWindow.dismiss();
                // position 与 itemList 下标对应，分组标题项不跳转
                switch (position){
                    case 1:
                        // Worked case: index 1 is the row built from apply_name_wylz, directly
                        // under the apply_name_lz group row at 0, and it opens
                        // DutiesMemberListActivity.
                        ActivityHelper.switchTo(getActivity(), DutiesMemberListActivity.class);
                        break;
                    case 3:
                        ActivityHelper.switchTo(getActivity(), NoticeGetListActivity.class);
                        break;
                    case 4:
                        ActivityHelper.switchTo(getActivity(), MeetingReceivedListActivity.class);
                        break;
                    case 5:
                        ActivityHelper.switchTo(getActivity(), MeetRoomGetListActivity.class);
                        break;
                    case 6:
                        ActivityHelper.switchTo(getActivity(), PacketListActivity.class);
                        break;
                    case 7:
                        ActivityHelper.switchTo(getActivity(), WatchkeepingListActivity.class);
                        break;
                    case 8:
                        ActivityHelper.switchTo(getActivity(), WorkWarnListActivity.class);
                        break;
                    // Indexes 10 to 17 are the eight rows after the apply_name_my group row at 9,
                    // in the order my_wdtz through my_cfms.
                    case 10:
                        ActivityHelper.switchTo(getActivity(), NoticeMyListActivity.class);
                        break;
                    case 11:
                        ActivityHelper.switchTo(getActivity(), MeetWarnListActivity.class);
                        break;
                    case 12:
                        ActivityHelper.switchTo(getActivity(), WorkWarnMyListActivity.class);
                        break;
                    case 13:
                        ActivityHelper.switchTo(getActivity(), MeetingMyListActivity.class);
                        break;
                    case 14:
                        ActivityHelper.switchTo(getActivity(), MeetRoomMyListActivity.class);
                        break;
                    case 15:
                        ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
                        break;
                    case 16:
                        ActivityHelper.switchTo(getActivity(), ToolListActivity.class);
                        break;
                    case 17:
                        ActivityHelper.switchTo(getActivity(), FoodEatListActivity.class);
                        break;
                    case 19://设置----更改密码
                        ActivityHelper.switchTo(getActivity(), Change_PasswordActivity.class);
                        break;
                    case 20://设置----软件检测版本
                        ActivityHelper.switchTo(getActivity(), UpdataVersionActivity.class);
                        break;
                    case 21://设置----意见反馈
                        ActivityHelper.switchTo(getActivity(), FeedbackAddActivity.class);
                        break;
                }
            }
        });
    }

    /**
     * Menu for operatorType 0, with 20 rows. These are the same rows as loadLZGZList from its
     * index 2 onward, so every shared entry has a case number two lower here. For example,
     * NoticeGetListActivity is case 1 here and case 3 there. Group rows are at 0, 7 and 16,
     * leaving 17 entries that open an activity.
     */
    private void loadJGGZList(){
        itemList = new ArrayList<ApplyItem>();
        itemList.add(new ApplyItem(R.string.apply_name_bg,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_notice,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting_room,R.drawable.side_my_hyssq,  0));
        itemList.add(new ApplyItem(R.string.apply_name_rcap,R.drawable.side_office_zbap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_duty,R.drawable.side_office_rcap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_gztx,R.drawable.side_ta_fs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_my,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.my_wdtz,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.my_hytx,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.my_gztx,R.drawable.side_my_gztx,  0));
        itemList.add(new ApplyItem(R.string.my_hytz,R.drawable.side_my_hytz,  0));
        itemList.add(new ApplyItem(R.string.my_hyssq,R.drawable.side_my_hyssq,  0));
        itemList.add(new ApplyItem(R.string.my_hyqd,R.drawable.side_my_hyqd,  0));
        itemList.add(new ApplyItem(R.string.my_cygj,R.drawable.side_my_cygj,  0));
        itemList.add(new ApplyItem(R.string.my_cfms,R.drawable.side_my_cfms,  0));
        itemList.add(new ApplyItem(R.string.apply_name_set,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.set_password,R.drawable.side_set_password,  0));
        itemList.add(new ApplyItem(R.string.set_version,R.drawable.side_set_version,  0));
        itemList.add(new ApplyItem(R.string.set_suggest,R.drawable.side_set_suggest,  0));

        // A new adapter is created on each call, because goMenu inflates a new list view every
        // time.
        adapter = new ApplyListAdapter(getActivity(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing before the switch also restores the window alpha; the group rows at 0, 7
                // and 16 match no case and only close the menu.
                popupWindow.dismiss();
                // position 与 itemList 下标对应，分组标题项不跳转
                switch (position){
                    case 1:
                        ActivityHelper.switchTo(getActivity(), NoticeGetListActivity.class);
                        break;
                    case 2:
                        ActivityHelper.switchTo(getActivity(), MeetingReceivedListActivity.class);
                        break;
                    case 3:
                        ActivityHelper.switchTo(getActivity(), MeetRoomGetListActivity.class);
                        break;
                    case 4:
                        ActivityHelper.switchTo(getActivity(), PacketListActivity.class);
                        break;
                    case 5:
                        ActivityHelper.switchTo(getActivity(), WatchkeepingListActivity.class);
                        break;
                    case 6:
                        ActivityHelper.switchTo(getActivity(), WorkWarnListActivity.class);
                        break;
                    // Index 7 is the apply_name_my group row, so the personal entries run from 8
                    // to 15 and the settings entries from 17 to 19.
                    case 8:
                        ActivityHelper.switchTo(getActivity(), NoticeMyListActivity.class);
                        break;
                    case 9:
                        ActivityHelper.switchTo(getActivity(), MeetWarnListActivity.class);
                        break;
                    case 10:
                        ActivityHelper.switchTo(getActivity(), WorkWarnMyListActivity.class);
                        break;
                    case 11:
                        ActivityHelper.switchTo(getActivity(), MeetingMyListActivity.class);
                        break;
                    case 12:
                        ActivityHelper.switchTo(getActivity(), MeetRoomMyListActivity.class);
                        break;
                    case 13:
                        ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
                        break;
                    case 14:
                        ActivityHelper.switchTo(getActivity(), ToolListActivity.class);
                        break;
                    case 15:
                        ActivityHelper.switchTo(getActivity(), FoodEatListActivity.class);
                        break;
                    case 17://设置----更改密码
                        ActivityHelper.switchTo(getActivity(), Change_PasswordActivity.class);
                        break;
                    case 18://设置----软件检测版本
                        ActivityHelper.switchTo(getActivity(), UpdataVersionActivity.class);
                        break;
                    case 19://设置----意见反馈
                        ActivityHelper.switchTo(getActivity(), FeedbackAddActivity.class);
                        break;
                }
            }
        });
    }
    /**
     * Menu for operatorType 1, with 17 rows and group rows at 0, 5, 7 and 13. Its first group
     * opens the ProposalAdd, ProposalList, ProposalClueList and ProposalDemand activities. Its
     * personal group has five rows instead of eight, so the same string ids sit at lower indexes
     * but still open the same activities. For example, my_hytz is index 10 here and 13 in
     * loadLZGZList, and both open MeetingMyListActivity.
     */
    private void loadMembersList(){
        itemList = new ArrayList<ApplyItem>();
        itemList.add(new ApplyItem(R.string.apply_name_ta,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_tjta,R.drawable.side_ta_add,  0));
        itemList.add(new ApplyItem(R.string.apply_name_wdta,R.drawable.side_ta_djs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_taxs,R.drawable.side_ta_cs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_tacx,R.drawable.side_ta_demand,  0));
        itemList.add(new ApplyItem(R.string.apply_name_lz,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_wylz,R.drawable.side_ta_fs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_my,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.my_wdtz,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.my_hytx,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.my_hytz,R.drawable.side_my_hytz,  0));
        itemList.add(new ApplyItem(R.string.my_hyqd,R.drawable.side_my_hyqd,  0));
        itemList.add(new ApplyItem(R.string.my_cygj,R.drawable.side_my_cygj,  0));
        itemList.add(new ApplyItem(R.string.apply_name_set,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.set_password,R.drawable.side_set_password,  0));
        itemList.add(new ApplyItem(R.string.set_version,R.drawable.side_set_version,  0));
        itemList.add(new ApplyItem(R.string.set_suggest,R.drawable.side_set_suggest,  0));

        // Positions passed to the listener below are indexes into the 17-row list just built.
        adapter = new ApplyListAdapter(getActivity(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group rows at 0, 5, 7 and 13 fall through the switch, so tapping them only
                // closes the menu.
                popupWindow.dismiss();
                // position 与 itemList 下标对应，分组标题项不跳转
                switch (position){
                    case 1://我要提案--提案添加
                        ActivityHelper.switchTo(getActivity(), ProposalAddActivity.class);
                        break;
                    case 2://我要提案--我的提案
                        ActivityHelper.switchTo(getActivity(), ProposalListActivity.class);
                        break;
                    case 3:
                        ActivityHelper.switchTo(getActivity(), ProposalClueListActivity.class);
                        break;
                    case 4://我要提案--提案查询
                        ActivityHelper.switchTo(getActivity(), ProposalDemandActivity.class);
                        break;
                    // Index 6 is the only row under the apply_name_lz group row at 5.
                    case 6:
                        ActivityHelper.switchTo(getActivity(), DutiesMemberMyListActivity.class);
                        break;
                    // Indexes 8 to 12 are the five personal rows, my_wdtz, my_hytx, my_hytz,
                    // my_hyqd and my_cygj, in that order.
                    case 8:
                        ActivityHelper.switchTo(getActivity(), NoticeMyListActivity.class);
                        break;
                    case 9:
                        ActivityHelper.switchTo(getActivity(), MeetWarnListActivity.class);
                        break;
                    case 10:
                        ActivityHelper.switchTo(getActivity(), MeetingMyListActivity.class);
                        break;
                    case 11:
                        ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
                        break;
                    case 12:
                        ActivityHelper.switchTo(getActivity(), ToolListActivity.class);
                        break;

                    case 14://设置----更改密码
                        ActivityHelper.switchTo(getActivity(), Change_PasswordActivity.class);
                        break;
                    case 15://设置----软件检测版本
                        ActivityHelper.switchTo(getActivity(), UpdataVersionActivity.class);
                        break;
                    case 16://设置----意见反馈
                        ActivityHelper.switchTo(getActivity(), FeedbackAddActivity.class);
                        break;
                }
            }
        });
    }
    /**
     * Menu for operatorType 6, with 15 rows and group rows at 0, 5 and 11. Its first group opens
     * the three ProposalOrganizer list activities and ProposalDemandActivity2. The five personal
     * rows follow at 6 to 10, and the settings rows at 12 to 14.
     */
    private void loadUnitList(){
        itemList = new ArrayList<ApplyItem>();
        itemList.add(new ApplyItem(R.string.apply_name_ta,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_djsta,R.drawable.side_ta_djs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_yjsta,R.drawable.side_ta_yjb,  0));
        itemList.add(new ApplyItem(R.string.apply_name_yhfta,R.drawable.side_ta_fs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_tacx,R.drawable.side_ta_demand,  0));
        itemList.add(new ApplyItem(R.string.apply_name_my,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.my_wdtz,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.my_hytx,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.my_hytz,R.drawable.side_my_hytz,  0));
        itemList.add(new ApplyItem(R.string.my_hyqd,R.drawable.side_my_hyqd,  0));
        itemList.add(new ApplyItem(R.string.my_cygj,R.drawable.side_my_cygj,  0));
        itemList.add(new ApplyItem(R.string.apply_name_set,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.set_password,R.drawable.side_set_password,  0));
        itemList.add(new ApplyItem(R.string.set_version,R.drawable.side_set_version,  0));
        itemList.add(new ApplyItem(R.string.set_suggest,R.drawable.side_set_suggest,  0));

        // Positions passed to the listener below are indexes into the 15-row list just built.
        adapter = new ApplyListAdapter(getActivity(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group rows at 0, 5 and 11 match no case, so tapping them only closes the menu.
                popupWindow.dismiss();
                // position 与 itemList 下标对应，分组标题项不跳转
                switch (position){
                    case 1:
                        ActivityHelper.switchTo(getActivity(), ProposalOrganizerWaitListActivity.class);
                        break;
                    case 2:
                        ActivityHelper.switchTo(getActivity(), ProposalOrganizerReviewListActivity.class);
                        break;
                    case 3:
                        ActivityHelper.switchTo(getActivity(), ProposalOrganizerReplyListActivity.class);
                        break;
                    case 4:
                        ActivityHelper.switchTo(getActivity(), ProposalDemandActivity2.class);
                        break;
                    // The personal rows start one index lower than in loadMembersList, because
                    // that menu has the extra apply_name_lz group.
                    case 6:
                        ActivityHelper.switchTo(getActivity(), NoticeMyListActivity.class);
                        break;
                    case 7:
                        ActivityHelper.switchTo(getActivity(), MeetWarnListActivity.class);
                        break;
                    case 8:
                        ActivityHelper.switchTo(getActivity(), MeetingMyListActivity.class);
                        break;
                    case 9:
                        ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
                        break;
                    case 10:
                        ActivityHelper.switchTo(getActivity(), ToolListActivity.class);
                        break;

                    case 12://设置----更改密码
                        ActivityHelper.switchTo(getActivity(), Change_PasswordActivity.class);
                        break;
                    case 13://设置----软件检测版本
                        ActivityHelper.switchTo(getActivity(), UpdataVersionActivity.class);
                        break;
                    case 14://设置----意见反馈
                        ActivityHelper.switchTo(getActivity(), FeedbackAddActivity.class);
                        break;
                }
            }
        });
    }
    /**
     * Menu for operatorType 2, the longest at 28 rows. Group rows are at 0, 8, 15 and 24, leaving
     * 24 entries that open an activity. A seven-entry proposal group comes first, followed by the
     * office, personal and settings groups, which open the same activities as in loadLZGZList.
     */
    private void loadMenuList(){
        itemList = new ArrayList<ApplyItem>();
        itemList.add(new ApplyItem(R.string.apply_name_ta,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_dlta,R.drawable.side_ta_add,  0));
        itemList.add(new ApplyItem(R.string.apply_name_djsta,R.drawable.side_ta_djs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_dcsta,R.drawable.side_ta_cs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_dfsta,R.drawable.side_ta_fs,  0));
        itemList.add(new ApplyItem(R.string.apply_name_yjbta,R.drawable.side_ta_yjb,  0));
        itemList.add(new ApplyItem(R.string.apply_name_tacx,R.drawable.side_ta_demand,  0));
        itemList.add(new ApplyItem(R.string.apply_name_tatj,R.drawable.side_ta_count,  0));
        itemList.add(new ApplyItem(R.string.apply_name_bg,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.apply_name_notice,R.drawable.side_office_tz,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting,R.drawable.side_office_hytz,  0));
        itemList.add(new ApplyItem(R.string.apply_name_meeting_room,R.drawable.side_office_hys,  0));
        itemList.add(new ApplyItem(R.string.apply_name_rcap,R.drawable.side_office_rcap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_duty,R.drawable.side_office_zbap,  0));
        itemList.add(new ApplyItem(R.string.apply_name_gztx,R.drawable.side_office_gztx,  0));
        itemList.add(new ApplyItem(R.string.apply_name_my,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.my_wdtz,R.drawable.side_my_wdtz,  0));
        itemList.add(new ApplyItem(R.string.my_hytx,R.drawable.side_my_hytx,  0));
        itemList.add(new ApplyItem(R.string.my_gztx,R.drawable.side_my_gztx,  0));
        itemList.add(new ApplyItem(R.string.my_hytz,R.drawable.side_my_hytz,  0));
        itemList.add(new ApplyItem(R.string.my_hyssq,R.drawable.side_my_hyssq,  0));
        itemList.add(new ApplyItem(R.string.my_hyqd,R.drawable.side_my_hyqd,  0));
        itemList.add(new ApplyItem(R.string.my_cygj,R.drawable.side_my_cygj,  0));
        itemList.add(new ApplyItem(R.string.my_cfms,R.drawable.side_my_cfms,  0));
        itemList.add(new ApplyItem(R.string.apply_name_set,R.drawable.tongzhi, 1));
        itemList.add(new ApplyItem(R.string.set_password,R.drawable.side_set_password,  0));
        itemList.add(new ApplyItem(R.string.set_version,R.drawable.side_set_version,  0));
        itemList.add(new ApplyItem(R.string.set_suggest,R.drawable.side_set_suggest,  0));

        // Positions passed to the listener below are indexes into the 28-row list just built.
        adapter = new ApplyListAdapter(getActivity(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group rows at 0, 8, 15 and 24 match no case, so tapping them only closes the
                // menu.
                popupWindow.dismiss();
                // position 与 itemList 下标对应，分组标题项不跳转
                switch (position){
                    // The proposal entries take indexes 1 to 7. Index 1 opens
                    // ProposalAddActivity2, while index 6 opens the same ProposalDemandActivity
                    // used by loadMembersList.
                    case 1:
                        ActivityHelper.switchTo(getActivity(), ProposalAddActivity2.class);
                        break;
                    case 2:
                        ActivityHelper.switchTo(getActivity(), ProposalReceivedListActivity.class);
                        break;
                    case 3:
                        ActivityHelper.switchTo(getActivity(), ProposalFirstListActivity.class);
                        break;
                    case 4:
                        ActivityHelper.switchTo(getActivity(), ProposalReviewListActivity.class);
                        break;
                    case 5:
                        ActivityHelper.switchTo(getActivity(), ProposalAlreadyListActivity.class);
                        break;
                    case 6:
                        ActivityHelper.switchTo(getActivity(), ProposalDemandActivity.class);
                        break;
                    case 7:
                        ActivityHelper.switchTo(getActivity(), ProposalCountOverviewActivity.class);
                        break;
                    // Office entries take indexes 9 to 14, right after the apply_name_bg group row
                    // at 8.
                    case 9:
                        ActivityHelper.switchTo(getActivity(), NoticeGetListActivity.class);
                        break;
                    case 10:
                        ActivityHelper.switchTo(getActivity(), MeetingReceivedListActivity.class);
                        break;
                    case 11:
                        ActivityHelper.switchTo(getActivity(), MeetRoomGetListActivity.class);
                        break;
                    case 12:
                        ActivityHelper.switchTo(getActivity(), PacketListActivity.class);
                        break;
                    case 13:
                        ActivityHelper.switchTo(getActivity(), WatchkeepingListActivity.class);
                        break;
                    case 14:
                        ActivityHelper.switchTo(getActivity(), WorkWarnListActivity.class);
                        break;
                    // Personal entries take indexes 16 to 23, after the apply_name_my group row at
                    // 15. The settings entries follow the last group row at 24, so adding a row
                    // anywhere above shifts cases 25 to 27.
                    case 16:
                        ActivityHelper.switchTo(getActivity(), NoticeMyListActivity.class);
                        break;
                    case 17:
                        ActivityHelper.switchTo(getActivity(), MeetWarnListActivity.class);
                        break;
                    case 18:
                        ActivityHelper.switchTo(getActivity(), WorkWarnMyListActivity.class);
                        break;
                    case 19:
                        ActivityHelper.switchTo(getActivity(), MeetingMyListActivity.class);
                        break;
                    case 20:
                        ActivityHelper.switchTo(getActivity(), MeetRoomMyListActivity.class);
                        break;
                    case 21:
                        ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
                        break;
                    case 22:
                        ActivityHelper.switchTo(getActivity(), ToolListActivity.class);
                        break;
                    case 23:
                        ActivityHelper.switchTo(getActivity(), FoodEatListActivity.class);
                        break;

                    case 25://设置----更改密码
                        ActivityHelper.switchTo(getActivity(), Change_PasswordActivity.class);
                        break;
                    case 26://设置----软件检测版本
                        ActivityHelper.switchTo(getActivity(), UpdataVersionActivity.class);

                        break;
                    case 27://设置----意见反馈
                        ActivityHelper.switchTo(getActivity(), FeedbackAddActivity.class);
                        break;
                }
            }
        });
    }
}
