/*
 * Shows a page-by-page, pull-to-refresh list of proposals loaded from the GetWaitCheckList SOAP
 * method with Type 3. deal() requests the current row window, from selectPage to pages, and adds
 * the parsed rows to list. The Handler then rebuilds the adapter from list. The code passed to
 * ThreadHelper picks the Handler case: 1 for the first load, 2 for a further page that keeps the
 * scroll position, and 3 for a pull refresh. Scrolling to the bottom asks for the next 20 rows,
 * while a pull refresh or a return from the details screen resets the window to rows 1 to 20 and
 * starts a new list.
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

public class ProposalFirstListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * SOAP method name, also appended to targetNameSpace to form the SOAPAction in deal().
	 */
	private static final String getWaitCheckList = "GetWaitCheckList";
	/**
	 * Rows of every page loaded so far; deal() and the reset paths assign a new list rather than
	 * emptying this one.
	 */
	private List<Proposal> list;
	ProposalReceivedListAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_first_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		// 创建列表集合
		list = new ArrayList<Proposal>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// 对列表视图对象扩展滚动事件监听
		getListView().setOnScrollListener(this);
		// 对列表视图对象扩展点击事件监听
		getListView().setOnItemClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message, including the failure case 0, copies total into currentTotal;
				// onScrollStateChanged requests another page only while list.size() is above
				// currentTotal.
				currentTotal = total;
				switch (msg.what) {
				// Stopping the spinner here keeps a failed pull refresh from leaving it spinning.
				case 0:
					ActivityHelper.showPrompt(ProposalFirstListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalReceivedListAdapter(ProposalFirstListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// Setting a new adapter resets the list position, so the first visible
					// position and the pixel offset of its top edge are saved first and restored
					// with setSelectionFromTop; with no child view the offset is 0.
					int postion= getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top=(v == null) ? 0 : v.getTop();
					adapter = new ProposalReceivedListAdapter(ProposalFirstListActivity.this, list);
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(ProposalFirstListActivity.this, "刷新成功！");
					adapter = new ProposalReceivedListAdapter(ProposalFirstListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		// 设置分页变量
		selectPage = 1;
		pages = 20;
		// 处理联网，获取后台信息
		ThreadHelper.handleWithNetworkList(ProposalFirstListActivity.this,
				handler, 1);
	}

	@Override
	public void deal() throws NetException {
		SoapObject soapObject = new SoapObject(targetNameSpace,
				getWaitCheckList);
		// The window bounds go out as startRowIndex and endRowIndex, for example 21 and 40 for the
		// second page.
		soapObject.addProperty("LoginUserID", loginUserID);
		soapObject.addProperty("Type", "3");
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("endRowIndex", pages);
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.bodyOut = soapObject;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		try {
			httpTransportSE.call(targetNameSpace + getWaitCheckList,
					soapEnvelope);
			Log.i("====1====", ">>>>>>");
			// On IOException or XmlPullParserException, result stays null and the method returns
			// below with list unchanged instead of throwing NetException.
			result = (SoapObject) soapEnvelope.getResponse();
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
		// New rows are collected in a copy that replaces list only after every row has been
		// parsed, so list is never grown in place.
		List<Proposal> rows = new ArrayList<Proposal>(list);
		// Each child of NewDataSet is one row, read by column name into a Proposal.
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
		list = rows;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		super.onItemClick(adapterView, view, position, id);
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped Proposal travels under key "list", which ProposalFirstListDetailsActivity
		// reads with getSerializableExtra; request code 1 is what onActivityResult checks before
		// reloading.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(ProposalFirstListActivity.this,
				ProposalFirstListDetailsActivity.class, 1, map);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 滚动停止
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断是否已滚动到底部
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				total = list.size();
				Log.i(">>>>>>>>total>>>>>>>", total + "=====" + currentTotal);
				// A page is requested only when list has grown and holds a whole multiple of 20
				// rows: 20 rows move the window to 21..40 and 40 rows to 41..60, while 37 rows
				// mean the last page was short and loading stops.
				if (total > 0 && total > currentTotal) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====" + pages);
					if (total % 20 == 0) {
						selectPage = pages + 1;
						pages = pages + 20;
						// Raising currentTotal now stops a second request for the same page if the
						// bottom is reached again before the reply comes.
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the details screen with request code 1, whatever its resultCode, reloads
		// from rows 1..20 with a new list.
		if (requestCode == 1) {
			selectPage = 1;
			pages = 20;
			total = 0;
			list = new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(ProposalFirstListActivity.this,
					handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		// Same reset as onActivityResult, but code 3 makes the Handler show a success message and
		// stop the spinner.
		selectPage = 1;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(ProposalFirstListActivity.this,
				handler, 3);
	}
}
