/*
 * Shows a paged, pull-to-refresh list of proposals that match the search terms passed in the
 * launching Intent. onCreate reads those terms and installs a Handler whose codes 1, 2 and 3 build
 * the first adapter, append rows in place, or rebuild the list after a refresh. Every load starts
 * through ThreadHelper with one of those codes. deal() sends the terms and a row offset to the
 * ProposerSearch SOAP service and appends the parsed rows on the UI thread. Reaching the bottom
 * asks for the next 20 rows, pulling down restarts from offset 0, and tapping a row saves it to
 * the local database before the detail screen opens.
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

/**
 * 提案查询列表
 */
public class ProposalDemandListActivity extends BaseListActivity implements
		 SwipeRefreshLayout.OnRefreshListener {

	private String topic;
	/**
	 * Rows the adapter shows. onRefresh replaces this with a new list, so the handler must build a
	 * new adapter; notifying the old one would not show the new rows.
	 */
	private List<Proposal> list;
	private String period;  // 届次
	private String periodTime;  // 时间
	private String leixin; // 类别
	ProposalReceivedListAdapter adapter;
	/**
	 * Local database used in onItemClick to keep the tapped row. Its Proposal table is cleared
	 * before each save.
	 */
	private DbUtils dbUtils;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		findViewById(R.id.menu).setOnClickListener(this);
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");

		// Search terms from the launching Intent, each null if its extra is absent. deal() sends
		// each one unchanged as a request property.
		period = getIntent().getStringExtra("period");
		periodTime = getIntent().getStringExtra("periodTime");
		leixin = getIntent().getStringExtra("leixin");
		topic = getIntent().getStringExtra("topic");

		Log.i(">>>>", period + "=====" + periodTime + "<<<<<<" + leixin
				+ ">>>>>" + topic);

		list = new ArrayList<Proposal>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// 添加滑动事件
		getListView().setOnScrollListener(this);
		//添加点击事件
		getListView().setOnItemClickListener(this);

		// 为handler添加处理语句
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Copies the row count from the last bottom-of-list check into currentTotal. The
				// next check then pages again only once the list has grown past it.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ProposalDemandListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// First load: wraps the current list in a new adapter.
					adapter = new ProposalReceivedListAdapter(
							ProposalDemandListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// Appended page: the adapter already holds the same list, so notifying it is
					// enough. The first visible position and its view's top offset are then
					// reapplied so the list stays where the user was; 0 is used when no child is
					// laid out.
					adapter.notifyDataSetChanged();
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(ProposalDemandListActivity.this,
							"刷新成功！");
					// After a refresh, list is a new object, so a fresh adapter is needed to show
					// it, and the refresh spinner is stopped.
					adapter = new ProposalReceivedListAdapter(
							ProposalDemandListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};

		// selectPage is a row offset, not a page number, and pages is the page size. The literal
		// 20 in the scroll check must match pages.
		selectPage = 0;
		pages = 20;

		// Code 1 picks the handler case that builds the first adapter.
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	// 请求后台数据
	@Override
	public void deal() throws NetException {
		// Keeps the list that is current when the call starts. Rows from a request begun before a
		// refresh therefore go into that older list, not the new one.
		final List<Proposal> shown = list;
		Log.i(">>>>>>>......>>>>>>>>", selectPage + "=====");
		String service = "ProposerSearch";
		SoapObject request = new SoapObject(targetNameSpace, service);
		request.addProperty("Period", period);
		request.addProperty("PeriodTime", periodTime);
		request.addProperty("Iscorporal", -1);
		request.addProperty("p_Category", leixin);
		request.addProperty("Topic", topic);
		// Offset of the first wanted row: 0 at the start, then the loaded row count, e.g. 40 after
		// two full pages.
		request.addProperty("startRowIndex", selectPage);
		request.addProperty("pageSize", pages);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// 创建httpTransportSE对象，参数是地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject response = null;
		// IO and XML parse failures are only logged. response stays null and the method returns
		// without adding rows.
		try {
			// 通过httpTransportSE传递envelope并获得返回值
			httpTransportSE
					.call(targetNameSpace + service, envelope);
			Log.i("====1====", ">>>>>>");
			response = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("====2====", response + ">>>>>>");
		// 请求失败时没有数据
		if (response == null) {
			return;
		}
		SoapObject soapObject = (SoapObject) response.getProperty("NewDataSet");

		Log.i("====6====", soapObject + ">>>>>>");
		final List<Proposal> rows = new ArrayList<Proposal>();
		// Each child of NewDataSet is one row. ReceiveNo is stored as the committee member, Topic
		// as the content, WriteProposalDate as the creation time and strChiefCommitteeMan as the
		// sponsor.
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			SoapObject table = (SoapObject) soapObject.getProperty(i);
			Proposal proposal = new Proposal();
			proposal.setId(table.getProperty("p_Infor_ID").toString());
			proposal.setCommitteeMember(table.getProperty("ReceiveNo")
					.toString());
			proposal.setContent(table.getProperty("Topic").toString());
			proposal.setCreateTime(table.getProperty("WriteProposalDate")
					.toString());
			proposal.setSponsorName(table.getProperty("strChiefCommitteeMan")
					.toString());
			rows.add(proposal);
		}
		// The list is appended on the UI thread because the adapter reads it there.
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

	// 提案列表项的点击事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions past the data rows are ignored.
		if (position >= list.size()) return;
		try {
			// Clearing the table first leaves exactly one saved Proposal, the tapped one. A save
			// error is only logged, and the detail screen still opens with request code 1.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save(list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// 点击一条数据，直接跳转到数据详情页
		ActivityHelper.switchForResult(ProposalDemandListActivity.this,
				ProposalListInfoIndexActivity.class,
				1, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The view is not scrolling. Note navigating the list using the
			// trackball counts as being in the idle state since these
			// transitions
			// notify the scroll listener as well. Empty lists are also in this
			// state.
			// 当不滚动时

			// 判断滚动到底部

			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {

				// Runs only when the last item is visible. total becomes the loaded row count.
				total = list.size();

				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");

					// A multiple of 20 means the last page came back full, so more rows may exist,
					// and growth past currentTotal stops repeat requests for the same offset. E.g.
					// 40 rows with currentTotal 20 sets selectPage to 40 and fetches rows 40 to
					// 59, while 37 rows stops paging.
					if (total % 20 == 0 && total > currentTotal) {

						selectPage = total;
						currentTotal = total;

						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====");

						// Code 2 makes the handler notify the adapter and keep the scroll
						// position.
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					} else
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
				}

			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// The user is scrolling using touch, and their finger is still on
			// the screen
			// 滚动时
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// The user had previously been scrolling using touch and had
			// performed a fling. The
			// animation is now coasting to a stop
			// 当用户之前划动屏幕并抬起手，屏幕因为惯性继续滚动
			break;
		}

	}

	// 从详情页返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			selectPage = 1;
		}
		
	}

	//下拉更新
	@Override
	public void onRefresh() {

			// Restarts at offset 0 with an empty list. Code 3 makes the handler show a message,
			// rebuild the adapter and stop the spinner.
			selectPage = 0;
			pages = 20;
			total = 0;
			list = new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(this, handler, 3);

		
	}

}
