/*
 * Shows a list of app functions whose rows depend on the operator type, and opens the matching
 * screen when a row is tapped. Android calls onCreateView first, which inflates the layout and
 * keeps it in view. onActivityCreated then wires the menu button to onClick and picks one of five
 * builder methods by operatorType. Each builder fills itemList, binds it through ApplyListAdapter
 * to the shared listView, and installs a click listener whose switch maps row positions to
 * activity classes. Tapping the menu button goes through onClick to goMenu.
 */
package com.zendebex.aide.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseFragment;
import com.zendebex.aide.main.adapter.ApplyListAdapter;
import com.zendebex.aide.main.model.ApplyItem;
import com.zendebex.aide.office.meetingroom.activity.MeetRoomGetListActivity;
import com.zendebex.aide.office.schedule.activity.PacketListActivity;
import com.zendebex.aide.office.warn.activity.WorkWarnListActivity;
import com.zendebex.aide.office.watch.activity.WatchkeepingListActivity;
import com.zendebex.aide.shared.meeting.activity.MeetingReceivedListActivity;
import com.zendebex.aide.shared.notice.activity.NoticeGetListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The list view, its items and its adapter are fields that every builder overwrites. Only one
 * builder runs per creation, because operatorType can equal at most one of the tested literals.
 */
public class OfficeFragment extends BaseFragment {
	
	private ListView listView;
	private List<ApplyItem> itemList;
	private ApplyListAdapter adapter;
	/**
	 * Root view returned by onCreateView and read again in onActivityCreated. The fragment
	 * lifecycle calls onCreateView first, so it is set before it is used there.
	 */
	private View view;
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // attachToRoot is false because the fragment manager adds the returned view to container
		 // itself. Passing true would give the view a parent before the manager tries to add it.
		 view = inflater.inflate(R.layout.activity_second_main, container, false);
		 return  view;
		
	}
	@Override
	public void onActivityCreated(
			Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the saved state has isConflict set to true, nothing is wired: neither the menu
		// listener nor any list.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict")) {

		} else {
			view.findViewById(R.id.menu).setOnClickListener(this);
			// layout_all and operatorType are not declared in this class, so they come from
			// BaseFragment. This assignment points layout_all at this fragment's inflated layout.
			layout_all=(LinearLayout)view.findViewById(R.id.layout_all);
			// the menu shown depends on the operator type
			if("0".equals(operatorType)){
				// These are independent ifs comparing string literals to operatorType, so a null
				// value matches none. Any value other than 0, 1, 2, 6 or 8 leaves the list without
				// an adapter or click listener.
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

		}
	}

	/**
	 * Builds the menu for operator type "8".
	 */
	private void loadLZGZList() {
		// getView() returns the view built in onCreateView, so each builder works only after that
		// callback has returned.
		listView = (ListView) getView().findViewById(R.id.list);
		itemList = new ArrayList<ApplyItem>();
		// Each ApplyItem takes a string resource, an icon and an int. The rows given 1 here are at
		// positions 0 and 2, and the click switch below has no case for either, so tapping them
		// does nothing.
		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_wylz, R.drawable.tongzhi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_notice, R.drawable.tongzhi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting, R.drawable.huiyitz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room, R.drawable.quanhuixinxi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap, R.drawable.richenganpai, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty, R.drawable.zhibananpai,0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx, R.drawable.gonggao,0));

		adapter = new ApplyListAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);

		// configure the listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Cases are raw indexes into itemList. Inserting or removing an item shifts every
				// later row, and every later case must be renumbered to match. For example,
				// position 3 is the notice row, the fourth item added above.
				switch (position) {
					case 1:
						ActivityHelper.switchTo(getActivity(), DutiesMemberListActivity.class);
						break;
					// 收到公告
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
					default:
						break;

				}
			}
		});

	}
	/**
	 * Builds the menu for operator type "0".
	 */
	private void loadJGGZList() {
		// These are the same seven rows as positions 2 to 8 of the type 8 list. Each case here is
		// therefore two lower than there: notices are at 1 here and at 3 there.
		listView = (ListView) getView().findViewById(R.id.list);
		itemList = new ArrayList<ApplyItem>();
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_notice, R.drawable.tongzhi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting, R.drawable.huiyitz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room, R.drawable.quanhuixinxi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap, R.drawable.richenganpai, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty, R.drawable.zhibananpai, 0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx, R.drawable.gonggao,0));

		adapter = new ApplyListAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);

		// configure the listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only position 0, the row given 1, lacks a case, so it opens nothing.
				switch (position) {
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
					default:
						break;

				}
			}
		});

	}


	/**
	 * Builds the menu for operator type "1".
	 */
	private void loadMembersList() {
		listView = (ListView) getView().findViewById(R.id.list);
		itemList = new ArrayList<ApplyItem>();
		// Besides position 0, the rows at positions 5 and 7 are also given 1. The switch skips all
		// three, so its cases jump from 4 to 6 and from 6 to 8.
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_tjta, R.drawable.bg_ta_add, 0));
		itemList.add(new ApplyItem(R.string.apply_name_wdta, R.drawable.bg_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_taxs, R.drawable.bg_ta_dcs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx, R.drawable.bg_tacx, 0));
		itemList.add(new ApplyItem(R.string.apply_name_lz, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_wylz, R.drawable.bg_ta_dfs, 0));
		
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_hyqd, R.drawable.richenganpai, 0));

		adapter = new ApplyListAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);

		// configure the listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Case 4 opens the same ProposalDemandActivity as case 6 of the type 2 list. Cases
				// 6 and 8 sit right after the rows given 1 at 5 and 7.
				switch (position) {
					case 1:
						ActivityHelper.switchTo(getActivity(), ProposalAddActivity.class);
						break;
					case 2:
						ActivityHelper.switchTo(getActivity(), ProposalListActivity.class);
						break;
					// 提案线索
					case 3:
						ActivityHelper.switchTo(getActivity(), ProposalClueListActivity.class);
						break;

					case 4:
						ActivityHelper.switchTo(getActivity(), ProposalDemandActivity.class);
						break;
					case 6:
						// 委员 - 我的流转文件
						ActivityHelper.switchTo(getActivity(), DutiesMemberMyListActivity.class);
						break;
					//委员-会议签到
					case 8:
						ActivityHelper.switchTo(getActivity(), MeetingCheckListActivity.class);
						break;
					default:
						break;

				}
			}
		});

	}
	/**
	 * Builds the menu for operator type "6".
	 */
	private void loadUnitList() {
		listView = (ListView) getView().findViewById(R.id.list);
		itemList = new ArrayList<ApplyItem>();
	
		// Five rows in all. Positions 1 to 4 open organizer screens, and position 4 uses
		// ProposalDemandActivity2 rather than the ProposalDemandActivity that types 1 and 2 open.
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_djsta, R.drawable.bg_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yjsta, R.drawable.bg_ta_yjb, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yhfta, R.drawable.bg_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx, R.drawable.bg_tacx, 0));

		adapter = new ApplyListAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);

		// configure the listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Position 0 is the only row without a case. Adding a row before position 4 would
				// make the ProposalDemandActivity2 case point at the wrong item.
				switch (position) {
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
					default:
						break;

				}
			}
		});

	}
	/**
	 * Builds the menu for operator type "2".
	 */
	private void loadMenuList() {
		listView = (ListView) getView().findViewById(R.id.list);
		itemList = new ArrayList<ApplyItem>();
		// Rows 0 to 7 form the proposal section, and rows 8 to 14 repeat the type 0 list in the
		// same order. Each office row therefore sits at its type 0 position plus 8: notices move
		// from 1 there to 9 here, and work warnings from 6 to 14.
		itemList.add(new ApplyItem(R.string.apply_name_ta, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_dlta, R.drawable.bg_ta_add, 0));
		itemList.add(new ApplyItem(R.string.apply_name_djsta, R.drawable.bg_ta_djs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_dcsta, R.drawable.bg_ta_dcs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_dfsta, R.drawable.bg_ta_dfs, 0));
		itemList.add(new ApplyItem(R.string.apply_name_yjbta, R.drawable.bg_ta_yjb, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tacx, R.drawable.bg_tacx, 0));
		itemList.add(new ApplyItem(R.string.apply_name_tatj, R.drawable.bg_ta_tj, 0));
		itemList.add(new ApplyItem(R.string.apply_name_bg, R.drawable.tongzhi, 1));
		itemList.add(new ApplyItem(R.string.apply_name_notice, R.drawable.tongzhi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting, R.drawable.huiyitz, 0));
		itemList.add(new ApplyItem(R.string.apply_name_meeting_room, R.drawable.quanhuixinxi, 0));
		itemList.add(new ApplyItem(R.string.apply_name_rcap, R.drawable.richenganpai, 0));
		itemList.add(new ApplyItem(R.string.apply_name_duty, R.drawable.zhibananpai, 0));
		itemList.add(new ApplyItem(R.string.apply_name_gztx, R.drawable.gonggao, 0));

		adapter = new ApplyListAdapter(getActivity(), itemList);
		listView.setAdapter(adapter);

		// configure the listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions 0 and 8, the two rows given 1, have no case and fall to default. Every
				// other position from 1 to 14 opens one activity.
				switch (position) {
					// 新建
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
						
					// 收到的通知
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
					default:
						break;

				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the menu button, registered in onActivityCreated, is handled. goMenu is not defined
		// in this class and receives the tapped view. A click from any other view passed to this
		// listener does nothing.
		switch (v.getId()) {
			case R.id.menu:
				goMenu(v);
				break;
		}
	}
	
}
