/*
 * Shows a paged, pull-to-refresh list of proposals that a SOAP service returns for the logged-in
 * user with state "1", and opens a detail screen for a tapped row. Each load passes ThreadHelper a
 * code, and the handler case with the same number applies the result: 1 for the first load and for
 * the reload after the detail screen closes, 2 for the next page when the list is scrolled to its
 * end, 3 for pull-to-refresh. deal() fetches one page starting at the row offset in selectPage and
 * appends its rows to list. Refresh and reload put a new empty list in place and reset the offset
 * to 0, so cases 1 and 3 bind a new adapter while case 2 only notifies the existing one.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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

public class ProposalOrganizerWaitListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Serves as the SOAP method name and, appended to the namespace, as the SOAP action.
	 */
	private static final String undertakeList = "Undertakelist";
	private List<Proposal> list;
	private SwipeRefreshLayout mSwipeLayout;
	ProposalReceivedListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_organizer_wait_list);
		 list = new ArrayList<Proposal>();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every message, so the next scroll check compares against the row count
				// stored when the last load finished.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					// Case 0 also stops the refresh spinner, which would otherwise keep spinning
					// after a failed pull-to-refresh.
					ActivityHelper.showPrompt(ProposalOrganizerWaitListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// A new adapter is built because list may be a new object after a reload, and
					// an old adapter would still show the old list.
					adapter = new ProposalReceivedListAdapter(
							ProposalOrganizerWaitListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter.notifyDataSetChanged();
					// The first visible row and its pixel offset are read again and reapplied, so
					// appending a page does not move the view; with row 18 shown 12 px above the
					// top, it stays at row 18 and -12.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(ProposalOrganizerWaitListActivity.this, "刷新成功！");
					adapter = new ProposalReceivedListAdapter(
							ProposalOrganizerWaitListActivity.this, list);
					getListView().setAdapter(adapter);
					 mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// selectPage is sent as startRowIndex, a row offset rather than a page number, and pages
		// is sent as the page size.
		selectPage = 0;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * Rows are added to list on the main thread, before the handler runs. Callers replace list
	 * before a full reload, so rows pile up only across pages.
	 */
	@Override
	public void deal() throws NetException {
		// Keeps the list that is current when the fetch starts, so rows go into that object even
		// if refresh or reload replaces list meanwhile.
		final List<Proposal> shown = list;
		SoapObject soapObject = new SoapObject(
				targetNameSpace, undertakeList);
		soapObject.addProperty("LoginUserID", loginUserID);
		soapObject.addProperty("state", "1");
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("pageSize", pages);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		try {
			// IO and XML failures are only logged, so result stays null and deal() returns without
			// adding rows.
			httpTransportSE.call(targetNameSpace +  undertakeList, envelope);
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
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", newData + ">>>>>>");
		final List<Proposal> rows = new ArrayList<Proposal>();
		// Each child of NewDataSet is one row, read by column name into a new Proposal.
		for (int i = 0; i < newData.getPropertyCount(); i++) {
			SoapObject table = (SoapObject) newData.getProperty(i);
			Proposal proposal = new Proposal();
			proposal.setId(table.getProperty("p_Infor_ID").toString());
			proposal.setUndertakeOrganName(table.getProperty(
					"UndertakeOrganName").toString());
			proposal.setUndertake_ID(table.getProperty("p_Undertake_ID")
					.toString());
			proposal.setCommitteeMember(table.getProperty("pNo").toString());
			proposal.setContent(table.getProperty("topic").toString());
			proposal.setCreateTime(table.getProperty("DeliverTime").toString());
			proposal.setSponsorName(table.getProperty("strHandinName")
					.toString());
			rows.add(proposal);
		}
		// Rows are collected in a local list first and added to the shown list in one step on the
		// UI thread, the thread that also reads it for the adapter.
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

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions with no matching row in list are ignored.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		// The key "list" is the one the detail screen reads its Proposal from.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(this,
				ProposalOrganizerWaitListInfoActivity.class, 1, map);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				total = list.size();
				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");
					// Another page is requested only when the row count is a whole multiple of the
					// page size and has grown since the last load. With 20 rows and currentTotal
					// 0, selectPage becomes 20 and rows 20 to 39 are fetched. With 35 rows, 35 %
					// 20 is 15, so no request is made. With 40 rows and currentTotal already 40,
					// nothing is fetched again.
					if (total % 20 == 0 && total > currentTotal) {
						selectPage = total;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====");
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					} else {
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
					}
				}
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onItemClick uses, so any return from the detail screen reloads
		// from offset 0.
		if (requestCode == 1) {
			selectPage = 0;
			pages = 20;
			total = 0;
			list = new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		selectPage = 0;
		pages = 20;
		total = 0;
		// total is reset so the count of the old list does not block paging on the new one.
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
