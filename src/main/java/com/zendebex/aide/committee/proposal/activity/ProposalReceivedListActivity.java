/*
 * Shows a paged list of proposals fetched from the GetWaitCheckList SOAP operation, with
 * pull-to-refresh, load-more on scroll and a reload after returning from the detail screen. Each
 * entry point sets the row window selectPage to pages and calls ThreadHelper.handleWithNetworkList
 * with code 1, 2 or 3. deal requests that window and, on the main thread, adds the parsed rows to
 * the list object that was current when it started. The handler either attaches a new adapter or
 * refreshes the existing one. A tapped proposal is passed to the detail screen in the parameter
 * map.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.adapter.ProposalReceivedListAdapter;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提案-提案接收列表
 */
public class ProposalReceivedListActivity extends BaseListActivity implements OnRefreshListener {
	/** 代办 */
	private static final String getWaitCheckList = "GetWaitCheckList";

	/**
	 * Kept across load-more so case 2 can refresh it in place; it is replaced only when list
	 * itself is replaced.
	 */
	ProposalReceivedListAdapter adapter;
	/**
	 * deal grows this list in place, while onRefresh and onActivityResult swap it for a new empty
	 * list.
	 */
	private List<Proposal> list;
	private String prompt;

	private SwipeRefreshLayout mSwipeLayout;// 刷新控件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_received_list);

		list = new ArrayList<Proposal>();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				currentTotal = total;
				switch (msg.what) {
				// Shows a prompt and stops the refresh spinner, and leaves list and adapter
				// unchanged.
				case 0:
					ActivityHelper.showPrompt(ProposalReceivedListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// A new adapter is built because list may be a new object that the old adapter
				// does not hold.
				case 1:
					adapter = new ProposalReceivedListAdapter(ProposalReceivedListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				// The current adapter is kept because deal added the rows to the same list object
				// it holds. The first position and top offset are read and then reapplied so the
				// view does not jump.
				case 2:
					adapter.notifyDataSetChanged();
					
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					
					break;
				case 3:
					ActivityHelper.showMsg(ProposalReceivedListActivity.this, "刷新成功！");
					adapter = new ProposalReceivedListAdapter(ProposalReceivedListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// Rows are counted from 1 here, and selectPage and pages are the first and last rows of
		// the window, so the first request asks for rows 1 to 20.
		selectPage = 1;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// Taking list before the call means the rows go into the list that was current when the
		// request began, even if list is replaced while the request runs.
		final List<Proposal> shown = list;
		SoapObject soapObject = new SoapObject(targetNameSpace, getWaitCheckList);

		soapObject.addProperty("LoginUserID", Integer.valueOf(loginUserID));
		soapObject.addProperty("Type", "2");
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("endRowIndex", pages);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		// IO and parse errors are only printed and not turned into NetException. A failed call
		// therefore leaves result null, and deal returns without adding rows.
		try {
			httpTransportSE.call(targetNameSpace + getWaitCheckList, envelope);
			Log.i("====1====", ">>>>>>");
			result = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("====2====", result + ">>>>>>");
		if (result == null) {
			return;
		}
		// Each child of NewDataSet is one row. Rows are added to list on the main thread, before
		// the handler runs, so every reload first replaces list with an empty one.
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", newData + ">>>>>>");

		final List<Proposal> rows = new ArrayList<Proposal>();
		for (int i = 0; i < newData.getPropertyCount(); i++) {
			SoapObject table = (SoapObject) newData.getProperty(i);
			Proposal proposal = new Proposal();
			proposal.setId(table.getProperty("p_Infor_ID").toString());
			proposal.setCommitteeMember(table.getProperty("ReceiveNo").toString());
			proposal.setContent(table.getProperty("Topic").toString());
			proposal.setCreateTime(table.getProperty("WriteProposalDate").toString());
			proposal.setSponsorName(table.getProperty("strHandinName").toString());
			rows.add(proposal);
		}
		// The list is changed only on the main thread, where the adapter reads it.
		runOnUiThread(new Runnable() {
			public void run() {
				shown.addAll(rows);
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions outside list are ignored so list.get cannot go out of range.
		if (position >= list.size()) return;
		Map<String, Object> params = new HashMap<String, Object>();
		// The selected Proposal goes to the detail screen under the key list. Request code 1 makes
		// onActivityResult reload when the user comes back.
		params.put("list", (Serializable) list.get(position));

		ActivityHelper.switchForResult(this, ProposalReceivedListDetailsActivity.class, 1, params);
	}

	// ///////////////////////////////列表结束更多显示实现方法/////////////////////////////////
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				total = list.size();
				Log.i(">>>>>>>>total>>>>>>>", total+"====="+currentTotal);
				// Load-more needs rows, growth since the last request and a size that is a
				// multiple of 20. With rows 1 to 20 loaded, selectPage becomes 21 and pages 40, so
				// the next call asks for rows 21 to 40. At 33 rows the last window was short, so
				// nothing more is asked for.
				if (total > 0 && total > currentTotal ) {
					Log.i(">>>>>>>>>>>>>>>", selectPage+"====="+pages);
					if (total % 20 == 0) {
						selectPage = pages + 1;
						pages = pages + 20;
						// Raising currentTotal here keeps repeated idle stops at the bottom from
						// asking for the same window again.
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage+"====="+pages);
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					} else {
						Log.i(">>>>>>>000>>>>>>>>", total+"????");
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			selectPage = 1;
			pages = 20;
			// Reload from the first window into an empty list so the returned rows are not added
			// after the old ones. total is reset as onRefresh does, so paging starts again.
			total = 0;
			list = new ArrayList<Proposal>();
			// Code 1 makes the handler attach a new adapter over the new empty list, which deal
			// then fills.
			ThreadHelper.handleWithNetworkList(this, handler, 1);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// With total at 0, the handler's copy sets currentTotal to 0, so load-more can start again
		// from the fresh first window.
		selectPage = 1;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
		
	}
}
