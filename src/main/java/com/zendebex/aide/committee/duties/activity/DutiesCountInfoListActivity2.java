/*
 * Shows a member's meeting attendance for one year. It sends the same SOAP query as
 * DutiesCountInfoListActivity, but each returned record carries an attendance sub-table and a list
 * of discussion items, which are turned into a DutiesMeeting holding a MeetingType and DMeeting
 * entries. onCreate reads the intent, including the numb category code, and hands a Handler to
 * ThreadHelper. deal() fills mark and list, and the Handler's message 1 displays them. numb
 * decides which attendance fields are read.
 */
package com.zendebex.aide.committee.duties.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.duties.adapter.DutiesCountInfoListAdapter2;
import com.zendebex.aide.committee.duties.model.DMeeting;
import com.zendebex.aide.committee.duties.model.DutiesMeeting;
import com.zendebex.aide.committee.duties.model.MeetingType;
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

public class DutiesCountInfoListActivity2 extends BaseListActivity {

	DutiesCountInfoListAdapter2 adapter;

	private String year ;
	private String ID ;
	private String port ;
	private String name;
	/**
	 * Category code passed by DutiesCountListActivity, which only sends 3 or 4 here; it is 0 when
	 * the extra is absent.
	 */
	private int numb;
	private String startDate;
	private String endDate;
	//mark为汇总报告或失败原因
	private String mark;
	
	private List<DutiesMeeting> list;
	
	/**
	 * Holds the service's Result text; only the exact string "true" counts as success.
	 */
	private String isSuccess = "false" ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_duties_count_info_list);
		
		year=this.getIntent().getStringExtra("year");
		// Year Y gives the range Y-01-01 to Y-12-31; a missing year gives "null-01-01".
		startDate = year+"-01-01";
		endDate = year+"-12-31";
		port=this.getIntent().getStringExtra("port");
		ID=this.getIntent().getStringExtra("ID");
		name=this.getIntent().getStringExtra("name");
		numb=this.getIntent().getIntExtra("numb",0);
		((TextView)findViewById(R.id.name)).setText(""+name);
		layout_all = ((LinearLayout) findViewById(R.id.layout_all));
		
		findViewById(R.id.menu).setOnClickListener(this);
		getListView().setOnScrollListener(this) ;
		getListView().setOnItemClickListener(this) ;
		// 获取数据源数据
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(DutiesCountInfoListActivity2.this);
					break ;
				case 1:
					// operatorType is inherited; "1" hides the remarks, and any other value, null
					// included, shows them.
					if(("1").equals(operatorType)){
						findViewById(R.id.remarks).setVisibility(View.GONE);
					}
					else{
						findViewById(R.id.remarks).setVisibility(View.VISIBLE);
					}
					((TextView)findViewById(R.id.remarks)).setText(""+mark);
					// An empty or failed query sets no adapter, so only the remarks text appears.
					if (list != null && !list.isEmpty()){
						adapter = new DutiesCountInfoListAdapter2(DutiesCountInfoListActivity2.this,list);
						getListView().setAdapter(adapter);
					}
					break ;
				default:
					break;
				}
			}
		};
		// Created before the background work starts so that deal() can append records.
		list = new ArrayList<DutiesMeeting>();
		ThreadHelper.handleWithNetworkList(DutiesCountInfoListActivity2.this, handler,1);
	}
		

	@Override
	public void deal() throws NetException {
		// The port extra is both the request element name and, after the namespace, the SOAP
		// action.
		SoapObject request = new SoapObject(targetNameSpace, port);
		request.addProperty("PeriodID", 24);
		request.addProperty("CommitteeManID", ID);
		request.addProperty("StaticFromDate", startDate);
		request.addProperty("StaticToDate", endDate);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true; // .net功能为true
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransportSE = new HttpTransportSE(lvzhiURL);
		SoapObject result = null;
		try {
			httpTransportSE.call(targetNameSpace + port, envelope);
			Log.i("====1====", "" + ">>>>>>");
			result = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
			// IO and XML parse errors are both surfaced as NetException before any field is
			// changed.
			throw new NetException();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", "" + result + ">>>>>>");
		// A null response fails here with NullPointerException rather than NetException.
		SoapObject newdataset = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", "" + newdataset + ">>>>>>");
		isSuccess = newdataset.getProperty("Result").toString();
		if("true".equals(isSuccess)){
			mark = newdataset.getProperty("SummaryReport").toString();
			SoapObject subNewDataSet = (SoapObject) newdataset.getProperty("SubNewDataSet");
			// One DutiesMeeting per child of SubNewDataSet, named by its ActivityName.
			for(int i=0;i<subNewDataSet.getPropertyCount();i++){
				SoapObject contentMap = (SoapObject) subNewDataSet.getProperty(i);
				DutiesMeeting duties = new DutiesMeeting();
				duties.setName(contentMap.getProperty("ActivityName").toString());
				// SubTable holds the attendance values for each meeting phase, and SubTableXZTL
				// lists the topics discussed.
				SoapObject SubTable = (SoapObject) contentMap.getProperty("SubTable");
				SoapObject list2 = (SoapObject) contentMap.getProperty("SubTableXZTL");
				//会议基本信息
				MeetingType meettype = new MeetingType();
				meettype.setOpening(SubTable.getProperty("OpeningAttend").toString());
				meettype.setSpeaking(SubTable.getProperty("SpeakingAttend").toString());
				meettype.setClosing(SubTable.getProperty("ClosingAttend").toString());
				// Only code 3 reads PreparingAttend and VotingAttend. With code 4, or the default
				// 0, only opening, speaking and closing are set, and the other two MeetingType
				// fields stay unset.
				if(3==numb){
					meettype.setPreparing(SubTable.getProperty("PreparingAttend").toString());
					meettype.setVoting(SubTable.getProperty("VotingAttend").toString());
				}
				duties.setType(meettype);
				Log.i("====list<<<====", "" + list2 +">>>>>>");
				Log.i("====list<<<.====",""+ list2.getPropertyCount() +">>>>>>");
				//会议讨论具体问题
				List<DMeeting> DMList = new ArrayList<DMeeting>();
				// The string form of each child of SubTableXZTL becomes one DMeeting; an empty
				// table gives an empty list that is still attached.
				for(int j=0;j<list2.getPropertyCount();j++){
					DMeeting dmeet = new DMeeting();
					dmeet.setDiscuss(list2.getProperty(j).toString());
					DMList.add(dmeet);
				}
				Log.i("====DMList====", "" + DMList.size() +">>>>>>");
				duties.setDMeeting(DMList);
				list.add(duties);
			}
			Log.i("====list====", "" + list.size() + ">>>>>>");
		}
		else{
			// On failure the Reason text replaces the summary, and no rows are added.
			mark = newdataset.getProperty("Reason").toString();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the menu button is handled here.
		super.onClick(v) ;
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v) ;
			break ;
		default:
			break;
		}
	}
}
