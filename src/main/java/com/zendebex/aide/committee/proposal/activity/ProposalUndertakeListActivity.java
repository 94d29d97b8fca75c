/*
 * Shows the undertaking records for one proposal as a pageable list with pull-to-refresh. onCreate
 * reads the proposal id from the first Proposal row in the local database, then starts a network
 * load. deal builds a SOAP request from the row offset selectPage and the page size pages, then
 * swaps in a longer list. The handler turns each result into a new adapter. Scrolling to the
 * bottom asks for the next page, and onRefresh starts again from row 0 with an empty list.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.adapter.ProposalUndertakeListAdapter;
import com.zendebex.aide.committee.proposal.model.Contractors;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalUndertakeListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Id of the first stored Proposal, sent as the pID parameter of every request.
	 */
	private String pID;
	private DbUtils dbUtils;

	ProposalUndertakeListAdapter adapter;
	/**
	 * Rows behind the current adapter. deal replaces this reference with a longer copy rather than
	 * adding to it in place, and onRefresh replaces it with an empty list.
	 */
	private List<Contractors> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_undertake_list);
		list = new ArrayList<Contractors>();

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		
		// Opens the local proposal database and takes its first Proposal row. On DbException pID
		// keeps its default null, and the request is still built with it.
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
		Proposal propsal = new Proposal();
		try {
			propsal = dbUtils.findFirst(Proposal.class);
			pID = propsal.getId();
			Log.i("====pID====", pID + ">>>>>>");
		} catch (DbException e) {
			e.printStackTrace();
		}

		getListView().setOnScrollListener(this); // 设置当前的listView的滚动事件监听器
		getListView().setOnItemClickListener(this); // 设置listView点击事件监听器

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message first records the current total, so the bottom-scroll check only
				// asks for another page once the list has grown past this count.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					// Code 0 shows a prompt and stops the refresh spinner without changing the
					// list or the adapter.
					ActivityHelper.showPrompt(ProposalUndertakeListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalUndertakeListAdapter(
							ProposalUndertakeListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// A new adapter resets the scroll. The first visible position and its pixel
					// offset are saved before setAdapter and restored after it, with offset 0 when
					// no child is laid out yet.
					adapter = new ProposalUndertakeListAdapter(
							ProposalUndertakeListActivity.this, list);
					// 刷新list的状态，并保持原滚动位置
					int postion = getListView().getFirstVisiblePosition();
					View view = getListView().getChildAt(0);
					int top = (view == null) ? 0 : view.getTop();
					getListView().setAdapter(adapter);
					adapter.notifyDataSetChanged();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// Code 3 ends a pull-to-refresh. onRefresh emptied the list, so the new
					// adapter shows only the freshly loaded first page.
					ActivityHelper.showMsg(ProposalUndertakeListActivity.this, "刷新成功！");
					adapter = new ProposalUndertakeListAdapter(
							ProposalUndertakeListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		// Loads the first page, 20 rows from row 0, with request code 1, the same code as the
		// handler branch that installs a fresh adapter.
		selectPage = 0;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * Builds the SearchUndertakeList request and appends the parsed rows to a copy of list, which
	 * then replaces list. It never clears list, so a refresh must replace the list first.
	 */
	@Override
	public void deal() throws NetException {
		// Working copy of the current rows. list is reassigned only after every row is parsed, so
		// a failure partway through leaves the shown list unchanged.
		List<Contractors> rows = new ArrayList<Contractors>(list);
		// 创建对象
		SoapObject rpc = new SoapObject(targetNameSpace, "SearchUndertakeList");

		// 加载参数
		rpc.addProperty("LoginUserID", loginUserID);
		rpc.addProperty("pID", pID);
		rpc.addProperty("startRowIndex", selectPage);
		rpc.addProperty("pageSize", pages);

		// 生成调用WebService方法的SOAP请求信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;

		// With dotNet set, ksoap2 encodes the request in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE httpSE = new HttpTransportSE(serviceURL);
		// 调用WebService
		SoapObject response = null;
		try {
			// The SOAP action is the namespace followed by the method name. On IOException or
			// XmlPullParserException the trace is printed and response stays null, so deal returns
			// below with list untouched.
			httpSE.call(targetNameSpace + "SearchUndertakeList", envelope);
			Log.i("====1====", ">>>>>>");
			response = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		Log.i("====2====", response + ">>>>>>");
		if (response == null) {
			return;
		}
		SoapObject dataSet = (SoapObject) response.getProperty("NewDataSet");
		Log.i("====6====", dataSet + ">>>>>>");
		// Each child of NewDataSet is one row, and its named properties are copied as strings into
		// a Contractors object.
		for (int i = 0; i < dataSet.getPropertyCount(); i++) {
			SoapObject s = (SoapObject) dataSet.getProperty(i);
			Contractors contractors = new Contractors();
			contractors.setAssignedTime(s.getProperty("DeliverTime").toString());
			contractors.setUpshot(s.getProperty("strUndertakeResultHref").toString());
			contractors.setReceiveTime(s.getProperty("strReceiveTime").toString());
			contractors.setId("1");
			contractors.setIsReceive(s.getProperty("strIsReceived").toString());
			contractors.setIsReturn(s.getProperty("strIsSendBack").toString());
			contractors.setType(s.getProperty("strUndertakeCategory").toString());
			contractors.setUnit(s.getProperty("UndertakeOrganName").toString());
			contractors.setAppraisal(s.getProperty("strEvaluation").toString());
			contractors.setIsSite(s.getProperty("strOnSpot").toString());
			rows.add(contractors);
		}
		list = rows;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Reacts only when scrolling has stopped with the last item visible.
		case SCROLL_STATE_IDLE:
			// 如果可以显示的最后一个view位置为总的view数量-1，则表明到达了最底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				total = list.size();
				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");
					// A further page is assumed to exist only while the row count is a multiple of
					// 20. Example: after the first load total is 20, so selectPage becomes 20 and
					// rows from 20 are requested. If that page returns 7 rows, total is 27, 27 %
					// 20 is 7, and no more pages are asked for. Setting currentTotal here stops
					// repeated idle events at the same count from sending the same request again.
					if ((total % 20) == 0 && total > currentTotal) {
						selectPage = total;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====");
						ThreadHelper.handleWithNetworkList(
								ProposalUndertakeListActivity.this, handler, 2);
					} else {
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting total to 0 lets the handler also set currentTotal to 0, so the bottom-scroll
		// check can page forward again from the refreshed first page.
		selectPage = 0;
		pages = 20;
		total = 0;
		list = new ArrayList<Contractors>();
		ThreadHelper.handleWithNetworkList(ProposalUndertakeListActivity.this,
				handler, 3);
	}
}
