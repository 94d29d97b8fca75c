/*
 * Shows a paged list of proposals fetched from the PersonalList SOAP operation, with
 * pull-to-refresh and load-more on scroll. onCreate, onScrollStateChanged and onRefresh set the
 * paging fields selectPage, pages and total, then call ThreadHelper.handleWithNetworkList with
 * code 1, 2 or 3, which are the cases the handler handles. deal builds the request from those
 * fields and replaces list with a new list holding the old rows plus the new ones, and the handler
 * rebinds the list view to a new adapter over it. Tapping a row deletes all stored proposals,
 * saves that one to a local database and opens the detail screen.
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

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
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
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalOtherListActivity extends BaseListActivity implements OnRefreshListener {

	/**
	 * Rebuilt each time the view is rebound, because deal swaps list for a new object and an older
	 * adapter keeps the old one.
	 */
	ProposalReceivedListAdapter adapter;
	/**
	 * deal and onRefresh replace this list rather than changing it in place.
	 */
	private List<Proposal> list;

	/**
	 * In this class it is used only to hand the tapped proposal to the detail screen.
	 */
	private DbUtils dbUtils;

	private SwipeRefreshLayout mSwipeLayout;// 刷新控件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_list);
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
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
				// Copying total here means a later scroll pages again only after list has grown
				// past the size seen at the last load-more.
				currentTotal = total;
				switch (msg.what) {
				// Shows a prompt and stops the refresh spinner, and leaves list and adapter as
				// they were.
				case 0:
					ActivityHelper.showPrompt(ProposalOtherListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalReceivedListAdapter(ProposalOtherListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				// A new adapter is needed because deal has put a new list object in list. The
				// first visible position and its top offset are read before setAdapter, which
				// sends the view back to the top, and are restored after it, so load-more keeps
				// the user's place.
				case 2:
					adapter = new ProposalReceivedListAdapter(ProposalOtherListActivity.this, list);
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				// Pull-to-refresh result: a success toast, a new adapter over the reloaded list,
				// and the spinner is stopped.
				case 3:
					ActivityHelper.showMsg(ProposalOtherListActivity.this, "刷新成功！");
					adapter = new ProposalReceivedListAdapter(ProposalOtherListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// selectPage is a zero-based start row and pages is the page size, so the first request
		// asks for 20 rows from row 0.
		selectPage = 0;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		String method = "PersonalList";
		List<Proposal> rows = new ArrayList<Proposal>(list);
		Log.i(">>>>>>>......>>>>>>>>", selectPage+"=====");
		SoapObject soapObject = new SoapObject(targetNameSpace, method);

		// For example, selectPage 20 and pages 20 ask for the second page of 20 rows.
		soapObject.addProperty("LoginUserID", Integer.valueOf(loginUserID));
		soapObject.addProperty("SearchRange", "7");
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("pageSize", pages);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		// A network or parse failure becomes NetException, so deal ends before list is replaced.
		try {
			httpTransportSE.call(targetNameSpace + method, envelope);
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
		// Each child of NewDataSet is one row. Rows are appended to a copy of list taken before the
		// call, which then replaces it, so a reload must start from a fresh list or rows will repeat.
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", newData + ">>>>>>");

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
		list = rows;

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

		// 将选中的提案存入本地库，供详情页读取
		try {
			// If either call throws DbException, it is only printed and the detail screen still
			// opens.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save((Serializable) list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Request code 1 is the case that onActivityResult checks.
		ActivityHelper.switchForResult(this, ProposalListInfoIndexActivity.class, 1, null);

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
				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage+"=====");
					// Load-more runs only when the list holds whole pages of 20 and has grown
					// since the last request. At 20 rows with currentTotal 0, selectPage becomes
					// 20 and the next call starts at row 20. At 35 rows the remainder shows the
					// last page was short, so nothing more is loaded.
					if (total % 20 == 0 && total > currentTotal) {
						selectPage = total;
						// Raising currentTotal here stops another idle stop at the bottom from
						// asking for the same rows before they arrive.
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage+"=====");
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
		// Returning from the detail screen only changes selectPage and does not reload. The next
		// load-more sets selectPage again from the list size.
		switch (requestCode) {
		case 1:
			selectPage = 1;
			break;
		}
	}

	@Override
	public void onRefresh() {
		// With total at 0, the handler's copy makes currentTotal 0, so load-more works again once
		// the fresh first page has arrived.
		selectPage = 0;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);// 网络请求handler获取最新数据
		
	}
	
}
