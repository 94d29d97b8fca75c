/*
 * Shows one member's records for a single performance category over one year, with a summary line
 * above the list. onCreate reads the year, member ID, display name and SOAP operation name from
 * its intent, sets up a Handler and passes it to ThreadHelper. deal() makes the blocking SOAP
 * request and fills the shared fields mark and list. The Handler's message 1 renders those two
 * fields, and message 0 only shows a prompt.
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
import com.zendebex.aide.committee.duties.adapter.DutiesCountInfoListAdapter;
import com.zendebex.aide.committee.duties.model.DutiesDetails;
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

public class DutiesCountInfoListActivity extends BaseListActivity {

	DutiesCountInfoListAdapter adapter;
	
	private String year ;
	private String ID ;
	private String port ;
	private String name;
	private String startDate;
	private String endDate;
	//mark为汇总报告或失败原因
	private String mark;
	private List<DutiesDetails> list;
	
	/**
	 * Holds the service's Result text; only the exact string "true" is treated as success.
	 */
	private String isSuccess = "false" ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_duties_count_info_list);
		
		year=this.getIntent().getStringExtra("year");
		// The query spans the whole calendar year: year Y gives Y-01-01 to Y-12-31, and a missing
		// extra gives "null-01-01".
		startDate = year+"-01-01";
		endDate = year+"-12-31";
		port=this.getIntent().getStringExtra("port");
		ID=this.getIntent().getStringExtra("ID");
		name=this.getIntent().getStringExtra("name");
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
					ActivityHelper.showPrompt(DutiesCountInfoListActivity.this);
					break ;
				case 1:
					// operatorType is inherited; the value "1" hides the summary or reason text,
					// and any other value, null included, shows it.
					if(("1").equals(operatorType)){
						findViewById(R.id.remarks).setVisibility(View.GONE);
					}
					else{
						findViewById(R.id.remarks).setVisibility(View.VISIBLE);
					}
					((TextView)findViewById(R.id.remarks)).setText(""+mark);
					// With no rows no adapter is set, so a failed or empty query shows only the
					// remarks text.
					if (list != null && !list.isEmpty()){
						adapter = new DutiesCountInfoListAdapter(DutiesCountInfoListActivity.this,list);
						getListView().setAdapter(adapter);
					}
					break ;
				default:
					break;
				}
			}
		};
		// The list must exist before the background work starts, because deal() appends to it.
		list = new ArrayList<DutiesDetails>();
		ThreadHelper.handleWithNetworkList(DutiesCountInfoListActivity.this, handler,1);
	}
		

	@Override
	public void deal() throws NetException {
		// The port extra names the SOAP operation: it is the request element and, appended to the
		// namespace, the SOAP action.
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
			// Transport and parse failures both reach the caller as NetException, and mark and
			// list are left unchanged.
			e.printStackTrace();
			throw new NetException();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", "" + result + ">>>>>>");
		// A null response fails here with NullPointerException, not NetException.
		SoapObject newdataset = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====6====", "" + newdataset + ">>>>>>");
		isSuccess = newdataset.getProperty("Result").toString();
		Log.i("====mark====", "" + mark + ">>>>>>");
		if("true".equals(isSuccess)){
			mark = newdataset.getProperty("SummaryReport").toString();
			SoapObject subNewDataSet = (SoapObject) newdataset.getProperty("SubNewDataSet");
			// Each child of SubNewDataSet becomes one row, with ActivityName as the title and
			// CategoryName as the content.
			for(int i=0;i<subNewDataSet.getPropertyCount();i++){
				SoapObject contentMap = (SoapObject) subNewDataSet.getProperty(i);
				DutiesDetails duties = new DutiesDetails();
				duties.setTitle(contentMap.getProperty("ActivityName").toString());
				duties.setContent(contentMap.getProperty("CategoryName").toString());
				list.add(duties);
			}
			Log.i("====list====", "" + list.size() + ">>>>>>");
		}
		else{
			// On failure the Reason text takes the place of the summary, and list stays as
			// onCreate left it.
			mark = newdataset.getProperty("Reason").toString();
		}
	}
	
	@Override
	public void onClick(View v) {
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
