/*
 * Lists proposals fetched page by page from a SOAP service and lets the user open one. onCreate
 * and the refresh paths start a load through ThreadHelper.handleWithNetworkList with a code of 1,
 * 2 or 3, and the handler has a matching case for each code, plus case 0, which shows a prompt and
 * stops the spinner. deal appends each fetched page to list. onScrollStateChanged asks for the
 * next page when the user stops at the last row. onItemClick stores the chosen proposal in the
 * local database before opening the detail screen. selectPage, pages, total and currentTotal hold
 * the paging state these methods share.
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

public class ProposalAlreadyListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener
{
	private String isSuccess = "false";
	private String prompt;
	
	private DbUtils dbUtils;
	
	/**
	 * SOAP method name, also joined to targetNameSpace in deal to form the SOAP action.
	 */
	private static final String alreadyAssignList = "AlreadyAssignList";
	ProposalReceivedListAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Holds every proposal loaded so far across pages. deal replaces it with a longer copy, while
	 * onRefresh and onActivityResult replace it with an empty list.
	 */
	private List<Proposal> list;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_already_list);
		//DbUtils
		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
		//布局
		layout_all =(LinearLayout) findViewById(R.id.layout_all);
		this.findViewById(R.id.menu).setOnClickListener(this);
		//数组
		list = new ArrayList<Proposal>();
		//下拉刷新设置
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		//监听滚动条
		getListView().setOnScrollListener(this);
		//点击事件
		getListView().setOnItemClickListener(this);
		//handler
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Every message copies total into currentTotal, so a later scroll to the bottom
				// loads more only if list has grown past the size counted before this message.
				currentTotal = total;
				switch (msg.what)
				{
				case 0:
					ActivityHelper.showPrompt(ProposalAlreadyListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalReceivedListAdapter(ProposalAlreadyListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// The first visible position and its pixel offset are read before setAdapter,
					// because a new adapter puts the list back at the top; setSelectionFromTop
					// then restores the spot. Example: row 12 showing 30 px above the top gives
					// postion 12 and top -30.
					adapter = new ProposalReceivedListAdapter(ProposalAlreadyListActivity.this, list);
					adapter.notifyDataSetChanged();
					//获取当前位置
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					ActivityHelper.showMsg(ProposalAlreadyListActivity.this, "刷新成功！");
					// Code 3 comes only from onRefresh, so this case also confirms the refresh and
					// stops the pull-to-refresh spinner.
					adapter = new ProposalReceivedListAdapter(ProposalAlreadyListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		//分页初始化
		selectPage = 0;
		// Page size. The scroll check tests for multiples of 20 directly, so both must change
		// together.
		pages = 20;
		//调用方法
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException
	{
		List<Proposal> rows = new ArrayList<Proposal>(list);
		Log.i(">>>>>>>......>>>>>>>>", selectPage + "=====");
		// startRowIndex is a row offset, not a page number: 0 for the first page, then the count
		// of rows already loaded.
		SoapObject soapObject = new SoapObject(targetNameSpace, alreadyAssignList);
		soapObject.addProperty("LoginUserID", Integer.valueOf(loginUserID));
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("pageSize", pages);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject object = null;
		try
		{
			httpTransportSE.call(targetNameSpace + alreadyAssignList, envelope);
			Log.i("====1====", ">>>>>>");
			object = (SoapObject) envelope.getResponse();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new NetException();
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", object + ">>>>>>");
		// Each child of NewDataSet is one row, and each column is read as text with toString. Rows
		// go to a copy of list taken before the call, so the shown rows do not change off the main
		// thread.
		SoapObject newData = (SoapObject) object.getProperty("NewDataSet");
		Log.i("====6====", newData + ">>>>>>");
		for (int i = 0; i < newData.getPropertyCount(); i++)
		{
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
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.menu:
			//跳转到菜单列表
			goMenu(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		super.onItemClick(parent, view, pos, id);
		// Clicks at a position with no proposal behind it are ignored.
		if (pos >= list.size()) return;
		//清除DB数据
		try
		{
			// The table is emptied first, so it holds only the proposal just chosen. A DbException
			// is only logged, and the detail screen still opens with request code 1.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save(list.get(pos));
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		//跳转
		ActivityHelper.switchForResult(this, ProposalAlreadyListInfoIndexActivity.class, 1, null);
	}
	
	/**
	 * 滚动到底部时加载下一页
	 * 
	 * @Title: onScrollStateChanged
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1))
			{
				// 当前总数
				total = list.size();
				if (total > 0)
				{
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====");
					// Example: 20 rows with currentTotal 0 gives selectPage 20 and a load with
					// code 2. A short page, such as one leaving 35 rows, fails the multiple-of-20
					// test and paging stops. A page that adds no rows leaves total equal to
					// currentTotal, so the request is not repeated.
					if (total % 20 == 0 && total > currentTotal)
					{
						selectPage = total;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====");
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}
					else
					{
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
					}
				}
			}
		default:
			break;
		}
	}
	
	/*
	 * 返回执行刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1:
			// Request code 1 is the one onItemClick uses, so coming back from the detail screen
			// reloads the list from the first page.
			selectPage = 0;
			pages = 20;
			// total is reset as in onRefresh, so paging starts again from the first page.
			total = 0;
			list = new ArrayList<Proposal>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
			break;
		}
	}
	
	/**
	 * 下拉刷新
	 * 
	 * @Title: onRefresh
	 */
	@Override
	public void onRefresh()
	{
		// Pull to refresh starts over from row 0 with an empty list. Code 3 tells the handler to
		// confirm and stop the spinner.
		selectPage = 0;
		pages = 20;
		total = 0;
		list = new ArrayList<Proposal>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
}
