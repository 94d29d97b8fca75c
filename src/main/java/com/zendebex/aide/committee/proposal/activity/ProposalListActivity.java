/*
 * Shows a paged list of proposals fetched from a SOAP service, with pull-to-refresh and a further
 * page loaded when the list is scrolled to its last row. Each request goes through
 * ThreadHelper.handleWithNetworkList with the handler and a code: 1 for the first load, 2 for the
 * next page and 3 for a refresh. The handler's case of the same number builds a new adapter over
 * list. deal, the scroll listener and onRefresh share list, selectPage, pages, total and
 * currentTotal. Tapping a row stores that proposal as the only row in propsal.db and then opens
 * ProposalListInfoIndexActivity.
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own refresh, scroll and item-click listener; all three are wired up in onCreate.
 */
public class ProposalListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener  {
	/**
	 * deal replaces this with a longer copy and onRefresh with an empty one; each handler case
	 * wraps whatever it holds at that moment.
	 */
	private List<Proposal> list;
	
	/**
	 * Opened on propsal.db, the file ProposalListinfoActivity reads its first Proposal from; used
	 * here only to pass the tapped row on.
	 */
	private DbUtils dbUtils; 
	private SwipeRefreshLayout mSwipeLayout; 
	 ProposalReceivedListAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_list);
		dbUtils =  DbUtils.create(getApplicationContext(),"propsal.db");
		this.list=new ArrayList<>();
		this.layout_all = (LinearLayout) this.findViewById(R.id.layout_all);
		this.findViewById(R.id.menu).setOnClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);  
		mSwipeLayout.setOnRefreshListener(this);  
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,  //设置刷新颜色
					android.R.color.holo_red_light, android.R.color.holo_orange_light,  
                android.R.color.holo_green_light);  
        this.getListView().setOnScrollListener(this);
        this.getListView().setOnItemClickListener(this);
		// handleMessage copies total into currentTotal before any case, so the next page is asked
		// for only once total grows past its value at that message.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				currentTotal=total;
				switch (msg.what) {
				case 0:
					 ActivityHelper.showPrompt(ProposalListActivity.this);
					 // Case 0 also stops the spinner, so a failed refresh does not keep spinning.
					 mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter =  new ProposalReceivedListAdapter(ProposalListActivity.this,list);
					ProposalListActivity.this.getListView().setAdapter(adapter);
					break;
				case 2:
					// setAdapter scrolls the list back to the top, so the first visible row and
					// its pixel offset are read first and restored after.
					adapter =  new ProposalReceivedListAdapter(ProposalListActivity.this,list);
					adapter.notifyDataSetChanged();
					//记录当前的位置
					int postion=ProposalListActivity.this.getListView().getFirstVisiblePosition();
					View v=ProposalListActivity.this.getListView().getChildAt(0);
					int top=(v==null) ? 0 : v.getTop();
					ProposalListActivity.this.getListView().setAdapter(adapter);
					//设置当前位置
					ProposalListActivity.this.getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// Case 3 ends a pull-to-refresh: it shows the new first page and stops the
					// spinner.
					ActivityHelper.showMsg(ProposalListActivity.this, "刷新成功！");
					adapter =  new ProposalReceivedListAdapter(ProposalListActivity.this,list);
					ProposalListActivity.this.getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false); 
					break;
				default:
					break;
				}
			}
		};
		// selectPage is a row offset and pages is the page size, so the first load asks for rows 0
		// to 19.
		selectPage=0;
	    pages=20;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * Runs PersonalList from selectPage and appends every NewDataSet child as a Proposal to a copy
	 * of list, which then replaces list. Rows are only ever added here, so a reload has to start
	 * from a new list.
	 */
	@Override
	public void deal() throws NetException {//从服务器上获取列表数据
		// Because the copy is assigned to list only at the end, an exception while parsing leaves
		// list as it was.
		List<Proposal> rows = new ArrayList<Proposal>(list);
		Log.i(">>>>>>>......>>>>>>>>",selectPage+"=====");
		String methodName = "PersonalList";
		SoapObject soapObject =  new SoapObject(targetNameSpace,methodName);
		soapObject.addProperty("LoginUserID", loginUserID);
		soapObject.addProperty("SearchRange", "3");
		soapObject.addProperty("startRowIndex", selectPage);
		soapObject.addProperty("pageSize", pages);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = soapObject;
		// With dotNet set, ksoap2 writes the request in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result=null;
		// Network and parse errors are only printed; result stays null and deal returns with list
		// unchanged, throwing nothing.
		try {
			httpTransportSE.call(targetNameSpace+methodName, envelope);
			Log.i("====1====",">>>>>>");
			result=(SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("====2====",result+">>>>>>");
		if(result==null){
			return;
		}
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====",newData+">>>>>>");
		// Each child of NewDataSet is one row table, read into one Proposal.
		for(int i=0;i<newData.getPropertyCount();i++){
			SoapObject table = (SoapObject) newData.getProperty(i);
			Proposal proposal=new Proposal();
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
			this.goMenu(view);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Clearing the table first leaves exactly the tapped proposal saved; a database error
			// is only printed and the next screen still opens.
			dbUtils.deleteAll(Proposal.class);
			dbUtils.save((Serializable) list.get(position));
		} catch (DbException e) {
			e.printStackTrace();
		}  
		// Request code 1 is the case handled in onActivityResult.
		ActivityHelper.switchForResult(this,ProposalListInfoIndexActivity.class,1,null);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){
		case SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {//是否停留在最后一行
				total=list.size();
				if(total>0){
					Log.i(">>>>>>>>>>>>>>>",selectPage+"=====");
					// Example with currentTotal at 0: 20 rows give offset 20 and code 2. The
					// handler then sets currentTotal to 20, so 40 rows ask again. A short page
					// such as 35 rows, or an empty one that leaves total equal to currentTotal,
					// stops further requests.
					if(total%20==0 && total>currentTotal ){
						// The next page starts at the current row count, e.g. 20 after the first
						// page.
						selectPage=total;
						currentTotal=total;
						Log.i(">>>>>>>>111000>>>>>>>",selectPage+"=====");
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}else{//如果总页数小于单页显示添加的数量，则不需要查询数据
						Log.i(">>>>>>>000>>>>>>>>",total+"????");
					}
				}
			}
		break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
		case 1://详细页处理完成后的返回
			// This starts no request; it only changes the offset that the next deal call would
			// use.
			selectPage=1;
			break;
		default:
			break;
		}
    }

	@Override
	public void onRefresh() {
		// The list is emptied before code 3, so deal builds only the first page rather than
		// appending to old rows.
		this.selectPage=0;
		this.pages=20;
		this.total=0;
		this.list=new ArrayList<>();
		ThreadHelper.handleWithNetworkList(this, handler, 3);
	}
	
}
