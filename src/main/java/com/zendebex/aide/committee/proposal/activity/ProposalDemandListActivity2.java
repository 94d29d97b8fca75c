/*
 * Shows a paged, pull-to-refresh list of proposal handling records for the organisation id in
 * loginUserID, filtered by the terms in the launching Intent. onCreate reads those terms and
 * installs a Handler whose codes 1, 2 and 3 build the first adapter, append rows in place, or
 * rebuild the list after a refresh. deal() sends the terms, that id and a row offset to the
 * UndertakeSearchInfolist SOAP service and appends the parsed rows on the UI thread. Reaching the
 * bottom fetches 20 more rows, and both pulling down and coming back from the detail screen reload
 * from offset 0.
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
 * 提案办理查询列表
 */
public class ProposalDemandListActivity2 extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	private String topic;
	/**
	 * Rows the adapter shows. onRefresh and onActivityResult replace it with a new list, so the
	 * handler must then build a new adapter.
	 */
	private List<Proposal> list;
	private String startTime;
	/**
	 * Sent as the pno request property.
	 */
	private String strpno;
	private String period;
	private String periodTime;
	private String state;
	private String leixin;
	private String endTime;
	private DbUtils dbUtils;
	ProposalReceivedListAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		findViewById(R.id.menu).setOnClickListener(this);

		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
		// Filter terms from the launching Intent, each null if its extra is absent. deal() sends
		// each one unchanged to the service.
		period = getIntent().getStringExtra("period");
		periodTime = getIntent().getStringExtra("periodTime");
		leixin = getIntent().getStringExtra("leixin");
		topic = getIntent().getStringExtra("topic");
		state = getIntent().getStringExtra("state");
		strpno = getIntent().getStringExtra("strpno");
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");

		Log.i(">>>>", period+"====="+periodTime+"<<<<<<"+leixin+">>>>>"+topic);
		
		list = new ArrayList<Proposal>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		//添加滑动事件
		getListView().setOnScrollListener(this);
		//添加点击事件
		getListView().setOnItemClickListener(this);

		// 为handler添加处理语句
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Copies the row count from the last bottom-of-list check into currentTotal, so
				// the scroll check pages again only after the list grows past it.
				currentTotal = total;
				switch (msg.what) {
					case 0:
						ActivityHelper.showPrompt(ProposalDemandListActivity2.this);
						mSwipeLayout.setRefreshing(false);
						break;
					case 1:
						adapter = new ProposalReceivedListAdapter(ProposalDemandListActivity2.this, list);
						getListView().setAdapter(adapter);
						break;
					case 2:
						// Appended page: notifying the same adapter is enough. The first visible
						// position and its top offset are then reapplied so the view does not
						// jump; 0 is used when no child exists.
						adapter.notifyDataSetChanged();
						int postion = getListView().getFirstVisiblePosition();
						View v = getListView().getChildAt(0);
						int top = (v == null) ? 0 : v.getTop();
						getListView().setSelectionFromTop(postion, top);
						break;
					case 3:
						ActivityHelper.showMsg(ProposalDemandListActivity2.this,"刷新成功！");
						// A refresh leaves list as a new object, so a fresh adapter is built for
						// it and the spinner is stopped.
						adapter = new ProposalReceivedListAdapter(ProposalDemandListActivity2.this, list);
						getListView().setAdapter(adapter);
						mSwipeLayout.setRefreshing(false);
						break;
				}
			}
		};

		// selectPage is a row offset and pages is the page size. The literal 20 in the scroll
		// check must match pages.
		selectPage = 0;
		pages = 20;

		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	// 请求后台数据
	@Override
	public void deal() throws NetException {
		// Keeps the list current when the call starts, so rows from a request begun before a
		// reload go into that older list.
		final List<Proposal> shown = list;
		Log.i(">>>>>>>......>>>>>>>>",selectPage+"=====");
		String service = "UndertakeSearchInfolist";
		SoapObject request = new SoapObject(targetNameSpace, service);
		// Integer.valueOf throws NumberFormatException if loginUserID is not numeric, before any
		// request is sent.
		request.addProperty("undertakeOrganID", Integer.valueOf(loginUserID));
		request.addProperty("pno", strpno);
		request.addProperty("topic", topic);
		request.addProperty("state", state);
		request.addProperty("undertakeCategory", leixin);
		request.addProperty("startTime",startTime);
		request.addProperty("endTime",endTime);
		request.addProperty("Period",period);
		request.addProperty("PeriodTime",periodTime);
		// Row offset: 0 first, then the loaded row count, e.g. 20 after one full page.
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
		// IO and XML parse failures are only logged. response stays null and no rows are added.
		try {
			// 通过httpTransportSE传递envelope并获得返回值
			httpTransportSE.call(targetNameSpace + service, envelope);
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
		// One Proposal per NewDataSet child. Besides the shared fields, each row keeps
		// p_Undertake_ID and UndertakeOrganName; pNo is stored as the committee member and
		// DeliverTime as the creation time.
		for(int i=0;i<soapObject.getPropertyCount();i++){
			SoapObject table = (SoapObject) soapObject.getProperty(i);
			Proposal proposal = new Proposal();
			proposal.setId(table.getProperty("p_Infor_ID").toString());
			proposal.setUndertake_ID(table.getProperty("p_Undertake_ID").toString());  // 办理 Id
			proposal.setUndertakeOrganName(table.getProperty("UndertakeOrganName").toString());  // 办理机构名称
			proposal.setCommitteeMember(table.getProperty("pNo").toString());
			proposal.setContent(table.getProperty("topic").toString());
			proposal.setCreateTime(table.getProperty("DeliverTime").toString());
			proposal.setSponsorName(table.getProperty("strHandinName").toString());  // 提案人姓名
			rows.add(proposal);
		}
		// Appending happens on the UI thread, where the adapter reads the list.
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
			// The table is cleared first, so only the tapped row stays saved. A save error is only
			// logged, and the detail screen still opens with request code 1.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save(list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}
		ActivityHelper.switchForResult(ProposalDemandListActivity2.this,
				ProposalOrganizerListInfoIndexActivity.class,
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

			//判断滚动到底部
			if(view.getLastVisiblePosition() == (view.getCount() - 1)){
				// Runs only when the last item is visible; total is the loaded row count.
				total = list.size();


				if(total > 0){
					Log.i(">>>>>>>>>>>>>>>",selectPage+"=====");
					// Only a full last page, a multiple of 20, that grew past currentTotal asks
					// for more. E.g. 20 rows with currentTotal 0 sets selectPage to 20 and fetches
					// rows 20 to 39, while 13 rows stops paging.
					if(total % 20 == 0 && total > currentTotal){
						selectPage = total;
						currentTotal = total;

						Log.i(">>>>>>>>111000>>>>>>>",selectPage+"=====");

						// Code 2 makes the handler notify the adapter and keep the scroll
						// position.
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}else
						Log.i(">>>>>>>000>>>>>>>>",total+"????");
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

    // 从详情页返回后重新加载列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			// Same reset as onRefresh but with code 1, so the list is rebuilt with no message and
			// no spinner handling.
			selectPage = 0;
			pages = 20;
			total = 0;
			list = new ArrayList<Proposal>();

			ThreadHelper.handleWithNetworkList(this, handler, 1);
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
