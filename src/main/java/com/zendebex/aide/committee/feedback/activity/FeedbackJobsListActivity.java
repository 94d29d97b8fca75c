/*
 * Shows a paged list of work feedback entries from the WorkAdviceList SOAP service, 20 rows per
 * page, with pull-to-refresh and loading more when the list is scrolled to its end. Each load sets
 * selectPage, then calls ThreadHelper.handleWithNetworkList with the handler and a code. deal()
 * fetches that page and replaces list with the earlier rows plus the new ones. The handler then
 * rebuilds the adapter on list according to the message code. Pull-to-refresh and returning from
 * the detail screen both restart at page 1 with an empty list.
 */
package com.zendebex.aide.committee.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.feedback.adapter.FeedbackListAdapter;
import com.zendebex.aide.committee.feedback.model.Feedback;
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
 * 工作回访列表
 */
public class FeedbackJobsListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
	FeedbackListAdapter adapter;
	/**
	 * All rows loaded so far, across pages. A reload replaces this list rather than clearing it,
	 * and each adapter is built on whichever list is current when the handler runs.
	 */
	private List<Feedback> list;
	private SwipeRefreshLayout mSwipeLayout;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_feedback_jobs_list);
		list = new ArrayList<Feedback>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		// Message codes: 0 shows the prompt and stops the refresh spinner; 1 is a first load; 2
		// appends a page while keeping the scroll position; 3 ends a pull-to-refresh.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every message, including a failure, records the row count that the scroll check
				// last acted on. This lets a page that adds no rows stop further paging.
				currentTotal = total;
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(FeedbackJobsListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new FeedbackListAdapter(FeedbackJobsListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter = new FeedbackListAdapter(FeedbackJobsListActivity.this, list);
					adapter.notifyDataSetChanged();
					// The first visible row and its pixel offset are read before setAdapter resets
					// the list. They are restored afterwards, so the view does not jump back to
					// the top when a page is appended.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(FeedbackJobsListActivity.this, "刷新成功！");
					adapter = new FeedbackListAdapter(FeedbackJobsListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// Page 1 of 20 rows is loaded with code 1, which the handler treats as the first load.
		selectPage = 1;
		pages = 20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		List<Feedback> rows = new ArrayList<Feedback>(list);
		// 命名空间
		String nameSpace = targetNameSpace;
		// 调用的方法名称
		String methodName = "WorkAdviceList";
		// EndPoint含可供访问的接口方法
		String endPoint = lvzhiURL;
		// SOAP Action
		String soapAction = targetNameSpace + "WorkAdviceList";

		// 指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		// 设置需调用WebService接口需要传入的两个参数pageIndex、pageSize
		rpc.addProperty("pageIndex", selectPage);
		rpc.addProperty("pageSize", pages);

		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

		envelope.bodyOut = rpc;
		// 设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE ht = new HttpTransportSE(endPoint);
		SoapObject object = null;
		// 调用WebService
		try {
			// Both transport and XML parsing errors are turned into NetException, the only failure
			// type deal() declares.
			ht.call(soapAction, envelope);
			Log.i("====1====", ">>>>>>");
			object = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetException();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", object + ">>>>>>");
		// The rows come back nested under a NewDataSet property of the response object.
		SoapObject result2 = (SoapObject) object.getProperty("NewDataSet");
		
		Log.i("====6====", result2 + ">>>>>>");
		
		// Each child of NewDataSet is one row, and its fields are read by name. Rows are appended
		// to a copy of list taken before the call, which then replaces it, so the shown rows do not
		// change off the main thread; list must be replaced with an empty one before page 1 is
		// reloaded.
		for (int i = 0; i < result2.getPropertyCount(); i++) {
			SoapObject soapObject = (SoapObject) result2.getProperty(i);
			Feedback feedback = new Feedback();
			feedback.setTitle(soapObject.getProperty("AdviceTitle").toString());
			feedback.setContent(soapObject.getProperty("AdviceContent").toString());
			feedback.setCreateTime(soapObject.getProperty("SubmitDate").toString());
			feedback.setId(soapObject.getProperty("ID").toString());
			feedback.setIsReply(soapObject.getProperty("IsNeedAnswer2").toString());
			feedback.setCreateUserId(soapObject.getProperty("SubmitManID").toString());
			feedback.setTel(soapObject.getProperty("CommitteeManTel2").toString());
			feedback.setName(soapObject.getProperty("SubmitMan").toString());
			feedback.setIsAnswer(soapObject.getProperty("IsAnswer").toString());
			feedback.setAnswerID(soapObject.getProperty("AnswerID").toString());
			feedback.setAnswerContent(soapObject.getProperty("AnswerContent").toString());
			rows.add(feedback);
		}
		list = rows;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Clicks at positions past the loaded rows are ignored, so list.get below stays in range.
		if (position >= list.size()) return;
		Map<String, Object> map = new HashMap<String, Object>();
		// The tapped Feedback goes to the detail screen under the key "list", with request code 1.
		// onActivityResult matches that code.
		map.put("list", (Serializable) list.get(position));
		ActivityHelper.switchForResult(this, FeedbackJobsListInforActivity.class, 1, map);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging is only considered when scrolling stops with the last row visible.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				total = list.size();
				if (total > 0) {
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");

					// The next page is requested only when the rows fill whole pages of 20, the
					// same size set in pages, and there are more rows than at the last request.
					// For example, 20 rows after page 1 leads to a request for page 2. If page 2
					// returns 7 rows, the total is 27, and 27 % 20 is not 0, so paging stops.
					if (total % 20 == 0 && total > currentTotal) {
						selectPage = selectPage + 1;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====" + pages);
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					} else {
						Log.i(">>>>>>>>>>>>>", total + ">>>>>>");
						Log.i(">>>>>>>>>>>>>", selectPage + "=====" + pages);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the detail screen reloads from page 1 whatever the result code, so any
		// change made there is shown.
		if (requestCode == 1) {
			selectPage = 1;
			pages = 20;
			total = 0;
			list = new ArrayList<Feedback>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	@Override
	public void onRefresh() {
		selectPage = 1;
		pages = 20;
		total = 0;
		list = new ArrayList<Feedback>();
		// Uses the same reset as a return from the detail screen, but with code 3, so the handler
		// shows the success message and stops the spinner.
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
