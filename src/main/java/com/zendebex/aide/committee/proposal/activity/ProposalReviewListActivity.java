/*
 * Lists proposals waiting for review, twenty rows at a time, with pull-to-refresh and load-more on
 * scroll. selectPage and pages hold the start and end row indexes sent to the GetWaitCheckList
 * SOAP method. onCreate, onRefresh and onActivityResult reset them to 1 and 20, and
 * onScrollStateChanged moves them forward. deal() appends fetched rows to list. The handler builds
 * a new adapter for codes 1 and 3, or refreshes the existing one for code 2 while keeping the
 * scroll position.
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

/**
 * 待审查提案列表
 */
public class ProposalReviewListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Used both as the SOAP method name and as the suffix of the SOAPAction passed to call().
	 */
	private static final String getWaitCheckList = "GetWaitCheckList";
	private SwipeRefreshLayout mSwipeLayout;

	private List<Proposal> list;
	ProposalReceivedListAdapter adapter;
	/**
	 * Request code for the details screen; onActivityResult reloads from the first window when it
	 * comes back.
	 */
	private static final int BACK_REFRESH = 1001;
	private String prompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_review_list);
		list = new ArrayList<Proposal>();

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// currentTotal is synced to total on every message, so the next load-more check
				// compares against the size already seen.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					ActivityHelper
							.showPrompt(ProposalReviewListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalReceivedListAdapter(
							ProposalReviewListActivity.this, list);
					getListView().setAdapter(adapter);
					break;

				// Code 2 is load-more: the adapter already holds list, so notifying is enough. The
				// first visible position and its top offset are restored so the view does not
				// jump, with offset 0 when there is no child.
				case 2:
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(
							ProposalReviewListActivity.this, "刷新成功！");
					adapter = new ProposalReceivedListAdapter(
							ProposalReviewListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// Rows 1 to 20 form the first window.
		selectPage = 1;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * This fetches one row window and appends it to list on the main thread, before the handler
	 * runs, without clearing it.
	 */
	public void deal() throws NetException {
		// Captured up front so the rows go into the list instance that existed when this fetch
		// began, even if onRefresh or onActivityResult replaces list meanwhile.
		final List<Proposal> shown = list;
		SoapObject soapObject = new SoapObject(targetNameSpace,
				getWaitCheckList);
		soapObject.addProperty("LoginUserID", loginUserID);
		soapObject.addProperty("Type", "4");
		// selectPage and pages carry row indexes, not page numbers: 1 and 20 first, then 21 and
		// 40.
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("endRowIndex", pages);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		try {
			httpTransportSE.call(targetNameSpace + getWaitCheckList, envelope);
			Log.i("====1====", ">>>>>>");
			result = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetException();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", result + ">>>>>>");
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", newData + ">>>>>>");
		// Rows are collected locally first and added in one step on the main thread, so the shared
		// list the adapter reads is only changed there.
		final List<Proposal> rows = new ArrayList<Proposal>();
		for (int i = 0; i < newData.getPropertyCount(); i++) {
			SoapObject table = (SoapObject) newData.getProperty(i);
			Proposal proposal = new Proposal();
			proposal.setId(table.getProperty("p_Infor_ID").toString());
			proposal.setCommitteeMember(table.getProperty("ReceiveNo")
					.toString());
			proposal.setContent(table.getProperty("Topic").toString());
			proposal.setCreateTime(table.getProperty("WriteProposalDate")
					.toString());
			proposal.setSponsorName(table.getProperty("strHandinName")
					.toString());
			rows.add(proposal);
		}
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

	/**
	 * Positions past the end of list are ignored. The chosen Proposal is passed as Serializable
	 * under the key "list", with BACK_REFRESH as the request code.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", (Serializable) list.get(position));
		ActivityHelper
				.switchForResult(this,
						ProposalReviewListDetailsActivity.class, BACK_REFRESH,
						map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Load-more example: with 20 rows loaded and currentTotal below 20, 20 % 20 is 0, so
			// the window moves to 21–40 and currentTotal becomes 20. A short batch, such as 35
			// rows in all, fails the % 20 test. An empty batch leaves total equal to currentTotal.
			// Either way loading stops.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// 加载操作
				total = list.size();
				Log.i(">>>>>>>>total>>>>>>>", total + "=====" + currentTotal);
				if (total > 0 && total > currentTotal) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====" + pages);
					if (total % 20 == 0) {
						selectPage = pages + 1;
						pages = pages + 20;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====" + pages);
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					} else {
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With BACK_REFRESH, and whatever the resultCode, paging is reset and the first window is
		// loaded into a new list with code 1.
		if (requestCode == BACK_REFRESH) {
			selectPage = 1;
			pages = 20;
			total = 0;
			list = new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Same reset as onActivityResult, but with code 3 so the handler shows a success message
		// and stops the spinner.
		selectPage = 1;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
