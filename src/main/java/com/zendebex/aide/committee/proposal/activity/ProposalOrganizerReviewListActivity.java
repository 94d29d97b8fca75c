/*
 * Shows a paged, pull-to-refresh list of proposals fetched from a SOAP service with state "2".
 * Setup, pull-to-refresh and the return from the detail screen reset the paging fields and ask
 * ThreadHelper to run deal with a code. deal fetches one page starting at selectPage and parses it
 * into a separate list. It then posts a task to the main thread that appends those rows to the
 * list captured when deal began. Handler cases 1 and 3 bind a new adapter over list, case 2 keeps
 * the adapter and notifies it, and tapping a row stores only that proposal locally before opening
 * the detail screen.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalOrganizerReviewListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;
	ProposalReceivedListAdapter adapter;
	/**
	 * SOAP method name; deal also joins it to targetNameSpace to form the SOAP action.
	 */
	private static final String undertakeList = "Undertakelist";
	/**
	 * The adapter and deal's main-thread task share this same list object, so appended rows reach
	 * the adapter without a new one. The reset paths replace it with a new empty list.
	 */
	private List<Proposal> list;
	private DbUtils dbUtils;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_organizer_review_list);
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");//创建本地数据库
		list = new ArrayList<Proposal>();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// 设置下拉刷新监听器
		mSwipeLayout.setOnRefreshListener(this);

		// 设置刷新动画颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		this.getListView().setOnScrollListener(this);//分页
		this.getListView().setOnItemClickListener(this);
		handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(android.os.Message msg) {
				// currentTotal is copied from total on every message, so the scroll check allows
				// another page only once the list has grown past this size.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					// Code 0 shows a prompt and ends the spinner that onRefresh may have started.
					ActivityHelper.showPrompt(ProposalOrganizerReviewListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// 适配器
					adapter = new ProposalReceivedListAdapter(ProposalOrganizerReviewListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// Code 2 follows a next-page load. The adapter already holds list, so
					// notifying it is enough. Reading the first visible row and its offset and
					// selecting it again keeps the view where it was, for example at row 15,
					// offset -30.
					adapter.notifyDataSetChanged();

					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(ProposalOrganizerReviewListActivity.this, "刷新成功！");
					// 适配器
					adapter = new ProposalReceivedListAdapter(ProposalOrganizerReviewListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			};
		};
		// selectPage is the start row and pages the page size sent to the service, so the first
		// load asks for rows 0 to 19.
		selectPage = 0;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// Captured here so the new rows go to the list that was current when the request began.
		final List<Proposal> shown = list;
		SoapObject soapObject = new SoapObject(targetNameSpace, undertakeList);
		soapObject.addProperty("LoginUserID", loginUserID);
		// The state value selects which proposals the service returns; it is the only request
		// field that differs from the reply list.
		soapObject.addProperty("state", "2");
		soapObject.addProperty("startRowIndex", selectPage);// 起始行
		soapObject.addProperty("pageSize", pages);// 每页多少条
		SoapSerializationEnvelope envelope;
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		// dotNet makes ksoap2 write the request in the form a .NET web service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE transport = new HttpTransportSE(serviceURL);
		SoapObject breeds = null;
		try {
			transport.call(targetNameSpace + undertakeList, envelope);
			Log.i("====1====", ">>>>>>");
			SoapObject results = (SoapObject) envelope.getResponse();
			breeds = results;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("====2====", breeds + ">>>>>>");
		// On an IO or XML error breeds stays null, and nothing is added.
		if (breeds == null) {
			return;
		}
		// Each child of NewDataSet is one row. Rows are added to list on the main thread, before
		// the handler runs, so a later page adds to what is already listed.
		SoapObject diffgram = (SoapObject) breeds.getProperty("NewDataSet");
		Log.i("====6====", diffgram + ">>>>>>");
		// Parsing into a separate list means the shown list itself changes only inside the
		// main-thread task, where the adapter reads it.
		final List<Proposal> rows = new ArrayList<Proposal>();
		for(int i = 0;i<diffgram.getPropertyCount();i++){
			SoapObject response = (SoapObject)diffgram.getProperty(i);
			
			Proposal proposal = new Proposal();
			proposal.setId(response.getProperty("p_Infor_ID").toString());
			proposal.setUndertakeOrganName(response.getProperty("UndertakeOrganName").toString());
			proposal.setUndertake_ID(response.getProperty("p_Undertake_ID").toString());
			proposal.setCommitteeMember(response.getProperty("pNo").toString());
			proposal.setContent(response.getProperty("topic").toString());
			proposal.setCreateTime(response.getProperty("DeliverTime").toString());
			proposal.setSponsorName(response.getProperty("strHandinName").toString());
			rows.add(proposal);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				shown.addAll(rows);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions past the last loaded row are ignored.
		if (position >= list.size()) return;
		try {
			// Clearing the table before saving leaves the tapped proposal as the only stored one.
			// A database error is only printed, and the detail screen still opens.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save(list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Request code 1 makes onActivityResult reload from the first page when the detail screen
		// returns.
		ActivityHelper.switchForResult(this, ProposalOrganizerListInfoIndexActivity.class,1, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当不滚动时
			if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚动到底部
				// A new page is requested only when the rows fill whole pages of 20 and have grown
				// since the last request. At 40 rows with currentTotal 20, selectPage becomes 40
				// and rows 40 to 59 are requested. A total such as 47 fails the multiple-of-20
				// check, so loading stops.
				total = list.size();
				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");
					// 上一页已满且有新数据时才加载下一页
					if (total % 20 == 0 && total > currentTotal) {
						// 加载更多数据
						selectPage = total;// 下一页的起始行
						// Set before the request so further idle events at the bottom do not ask
						// for the same page again.
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====");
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

		// resultCode and data are not checked, so any return with code 1 empties the list and
		// reloads page one through handler case 1.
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
		// Pull-to-refresh clears paging and rows, then loads page one with code 3. That handler
		// case shows a message, binds a new adapter over the new list and stops the spinner.
		selectPage = 0;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}

}
