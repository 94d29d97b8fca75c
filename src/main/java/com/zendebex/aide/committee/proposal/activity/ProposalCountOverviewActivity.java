/*
 * Shows committee proposal statistics, either as a summary text (type 1) or as a table for one of
 * the angles 2–9, filtered by a chosen 届别 and 届次. Each user action sets the shared fields sort,
 * type, period and periodTime, then passes the handler and a message code to ThreadHelper. deal()
 * branches on sort to call either the SOAP statistics service or the JSON period endpoints, and
 * stores what it gets in fields. The handler case matching the code then reads those fields on the
 * UI thread: 1 fills the summary, 2 and 3 open picker dialogs, and 4 binds the table. A 届别 must be
 * chosen before a 届次, and a 届次 before a query.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.adapter.ProposalCountOverviewAdapter;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalCount;
import com.zendebex.aide.committee.proposal.model.periodName;
import com.zendebex.aide.committee.proposal.model.periodTime;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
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
 * Listens for its own button clicks, list scrolls and list item clicks, and uses handler,
 * layout_all, targetNameSpace, serviceURL and userId without declaring them here.
 */
public class ProposalCountOverviewActivity extends BaseListActivity {
	private AlertDialog mDialog;
	private TextView mCountName;
	private TextView periodText;
	private TextView periodTimeText;
	/**
	 * Choices for the 届别 dialog. onClick replaces it with an empty list before each fetch, so a
	 * reply without a body leaves it empty and handler case 2 shows the no-data message instead of
	 * an old list.
	 */
	private List<periodName> periodList; 
 	/**
 	 * Choices for the 届次 dialog, reset to empty before each fetch in the same way as periodList.
 	 */
 	private List<periodTime> periodTimeList;
	private TextView mContent;
	private ScrollView overview;
	private LinearLayout angleLayout;
	private TextView angleText;
	ProposalCountOverviewAdapter adapter;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Id of the selected 届次; 0 means none is chosen. This field has the same name as the
	 * periodTime model type, and Java tells the two apart by context.
	 */
	private int periodTime;
	private String content ;
	private String title;
	/**
	 * Rows for the angle table. deal() only appends to it, so callers put in a new list before
	 * each angle query; otherwise the rows of the last angle would stay in front of the new ones.
	 */
	private List<ProposalCount> list;
	/**
	 * Picks the request that deal() makes: "view" for statistics, "period" for the 届别 list,
	 * "periodTime" for the 届次 list.
	 */
	private String sort ;
	private PeriodListAdapter periodAdapter;
	private JieciListAdapter jieciAdapter;
	PopupWindow popupWindow;
	/**
	 * Id of the selected 届别, 0 until one is picked; it is also sent as periodId when the 届次 list
	 * is fetched.
	 */
	private int period;
	/**
	 * Statistics angle: 1 is the summary, and 2–9 are the angles named in handler case 4 and
	 * parsed in deal().
	 */
	private int type;
	/**
	 * Holds the reply's result text. Because it starts as "false", handler case 1 writes no title
	 * or content until a successful reply arrives.
	 */
	private String isSuccess = "false";  //是否请求成功标识
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_count_overview);
		// Screen size in pixels, kept so popupWindows() can size the angle menu.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Root layout; popupWindows() uses it as the anchor when it centers the popup.
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		list = new ArrayList<ProposalCount>();
		mCountName = (TextView) findViewById(R.id.name_count);//统计名称
		mContent = (TextView) findViewById(R.id.content);//统计内容
		angleText= (TextView) findViewById(R.id.angle);//统计角度文本
		overview= (ScrollView) findViewById(R.id.overview);  //文本节点
		angleLayout= (LinearLayout) findViewById(R.id.angleLayout);  //列表节点
		periodText = (TextView) findViewById(R.id.jiebie);  //届别文本节点
		periodTimeText = (TextView) findViewById(R.id.jieci); //届次文本节点 
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		findViewById(R.id.jiebie).setOnClickListener(this);
		findViewById(R.id.jieci).setOnClickListener(this);
		findViewById(R.id.demand).setOnClickListener(this);
		// Created in onCreate, so it runs on the UI thread. msg.what is the code that was given to
		// ThreadHelper, and each case renders the fields that deal() filled.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ProposalCountOverviewActivity.this);
					break;
				case 1:
					angleText.setText("概况综述");
					overview.setVisibility(View.VISIBLE);
					angleLayout.setVisibility(View.GONE);
                    // On a failed reply the summary keeps the title and content it showed before.
                    if("true".equals(isSuccess)){
                         mCountName.setText(""+title);
                         // content is set only by a type 1 reply, so it may still be null here;
                         // the view is then blanked instead of showing that value.
                         if(content!=null){
                         mContent.setText(""+content);
                         }else{
                      	mContent.setText("");
                          
                          }
					}
					break;
				case 2:
					// The list was reset before the fetch, so an empty list here means the request
					// returned no 届别.
					if(periodList!=null&&!periodList.isEmpty()){
					getPeriodDialog();
					}else{
						  ActivityHelper.showMsg(ProposalCountOverviewActivity.this, "未获取到数据...");
					}
					break;
				case 3:
					if(periodTimeList!=null&&!periodTimeList.isEmpty()){
					getPeriodTimeDialog();
					}else{
						ActivityHelper.showMsg(ProposalCountOverviewActivity.this, "未获取到数据...");
					}
					
					break;
				case 4:
					overview.setVisibility(View.GONE);
					angleLayout.setVisibility(View.VISIBLE);
					// Maps type to the angle label, so type 7 shows "统计角度：承办单位". A type outside
					// 2–9 leaves only the prefix.
					String angleName="";
					if(2==type){
						angleName="类型";
					}
					if(3==type){
						angleName="届别";
					}
					if(4==type){
						angleName="党派";
					}
					if(5==type){
						angleName="提交时间";
					}
					if(6==type){
						angleName="处理方式";
					}
					if(7==type){
						angleName="承办单位";
					}
					if(8==type){
						angleName="委员前30名";
					}
					if(9==type){
						angleName="团体";
					}
					angleText.setText("统计角度："+angleName);
					// A new adapter each time binds the list object that is current now, which
					// onClick or the more button replaced before the query.
					adapter = new ProposalCountOverviewAdapter(ProposalCountOverviewActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				}
			}
		};
		// Opens on the summary with type 1 and sort "view". period and periodTime are still 0
		// here, so the first request sends only type.
		type=1;
		sort ="view";
		ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 1); // 查询数据
		
	}

	@Override
	public void deal() throws NetException {
		//提案概况综述
		//WebService 参数
		if("view".equals(sort)){
		// SOAP statistics call; the method name together with targetNameSpace also forms the
		// SOAPAction.
		final String method = "ComprehensiveStatistics";// 方法名
		SoapObject request = new SoapObject(targetNameSpace, method);		
		//请求参数
		if(period!=0&&periodTime!=0){
			request.addProperty("PeriodID", period);
			request.addProperty("PeriodTimeID", periodTime); 
		}
		// Only the type 8 angle sends wysl, with the value 30.
		if(8==type){
			request.addProperty("wysl", 30); 
		}
		request.addProperty("type", type);
		// A SOAP 1.1 envelope with dotNet set, so ksoap2 encodes the parameters the way .NET
		// services expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = request;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE http = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		try {
			// An IOException or XmlPullParserException is turned into NetException, so the caller
			// sees one failure type for both transport and XML errors.
			http.call(targetNameSpace + method, envelope);
			Log.i("====1====", ">>>>>>");
			result = (SoapObject) envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
			throw new NetException();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw new NetException();
		}
		Log.i("====2====", result + ">>>>>>");
		// Expected reply: NewDataSet with result and Title, plus strRtnHtml for type 1, or the
		// rows under NewDataSet1 for the other types.
		SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====3====", newData + ">>>>>>");
		// isSuccess is stored before any row is parsed, so it reflects this reply even if parsing
		// fails later.
		isSuccess =(newData.getProperty("result")).toString();
		if("true".equals(isSuccess)){
			//成功返回数据
			title =(newData.getProperty("Title")).toString();
			if(1==type){     // 只有概况综述才用这个方法
				content =(newData.getProperty("strRtnHtml")).toString();
				}else{
				(newData.getProperty("TotalCount")).toString();
				Log.i("====title====", title + ">>>>>>");
					SoapObject newData1 = (SoapObject) newData.getProperty("NewDataSet1");
					// Each child of NewDataSet1 is one row, and only the branch for the current
					// type runs, reading that angle's column names into ProposalCount. A count
					// that is not a number makes Integer.parseInt throw NumberFormatException,
					// which neither catch above handles.
					for(int i = 0; i < newData1.getPropertyCount(); i++){
						if(2==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("CategoryCount")).toString()));
							proposalCount.setXjCount(Integer.parseInt((table.getProperty("CategoryLetterCount")).toString()));
							proposalCount.setProportion((table.getProperty("CategoryCountPercent")).toString());
							list.add(proposalCount);	
						}
						if(3==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("FCCount")).toString()));
							proposalCount.setXjCount(Integer.parseInt((table.getProperty("FCLetterCount")).toString()));
							proposalCount.setProportion((table.getProperty("FCCountPercent")).toString());
							list.add(proposalCount);		
						}
						if(4==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("clanCount")).toString()));
							proposalCount.setXjCount(Integer.parseInt((table.getProperty("clanLetterCount")).toString()));
							proposalCount.setProportion((table.getProperty("clanCountPercent")).toString());
							list.add(proposalCount);		
						}
						if(5==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							// The type 5 rows use different columns: row 0 reads the DuringMeeting
							// values and row 1 the NotDuringMeeting values. Any further row is
							// added with only its name set.
							if(i==0){
							 proposalCount.setJsCount(Integer.parseInt((table.getProperty("DuringMeetingCount")).toString()));
							 proposalCount.setProportion((table.getProperty("DuringMeetingCountPercent")).toString());
							}
							if(1==i){
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("NotDuringMeetingCount")).toString()));
							proposalCount.setProportion((table.getProperty("NotDuringMeetingCountPercent")).toString());	
							}
							list.add(proposalCount);	
						}
						if(6==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							// Same pattern as type 5: row 0 reads the Handle columns and row 1 the
							// Letter columns.
							if(i==0){
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("HandleCount")).toString()));
							proposalCount.setProportion((table.getProperty("HandleCountPercent")).toString());
							}
							if(1==i){
								proposalCount.setJsCount(Integer.parseInt((table.getProperty("LetterCount")).toString()));
								proposalCount.setProportion((table.getProperty("LetterCountPercent")).toString());	
							}
							list.add(proposalCount);	
						}
						// The 承办单位 angle fills seven values per row, counts for each receive and
						// reply state included, instead of the two counts the other angles use.
						if(7==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("UndertakeCount")).toString()));
							proposalCount.setXjCount(Integer.parseInt((table.getProperty("LetterCount")).toString()));
							proposalCount.setDjsCount(Integer.parseInt((table.getProperty("notReceive")).toString()));
							proposalCount.setWhfCount(Integer.parseInt((table.getProperty("receiceNotR")).toString()));
							proposalCount.setYhfCount(Integer.parseInt((table.getProperty("receiveAndR")).toString()));
							proposalCount.setThCount(Integer.parseInt((table.getProperty("back")).toString()));
							proposalCount.setProportion((table.getProperty("UndertakePercent")).toString());		
							list.add(proposalCount);	
						}
						if(8==type){
						     SoapObject table =(SoapObject) newData1.getProperty(i);
						     ProposalCount proposalCount =new ProposalCount();
						     proposalCount.setType(type);
						     proposalCount.setName((table.getProperty("Name")).toString());
						     proposalCount.setJsCount(Integer.parseInt((table.getProperty("pCount")).toString()));
						     proposalCount.setProportion((table.getProperty("pCountPercent")).toString());		
						     list.add(proposalCount);	
						}
						if(9==type){
							SoapObject table =(SoapObject) newData1.getProperty(i);
							ProposalCount proposalCount =new ProposalCount();
							proposalCount.setType(type);
							proposalCount.setName((table.getProperty("Name")).toString());
							proposalCount.setJsCount(Integer.parseInt((table.getProperty("JTCount")).toString()));
							proposalCount.setProportion((table.getProperty("JTCountPercent")).toString());		
							list.add(proposalCount);	
						}	
					}	
				}	
			}
		}
		// These lines run for every sort. ParamsHelper is initialised once here, before the period
		// lookups below add userId and, for 届次, periodId.
		HttpTools httpTools =new HttpTools(this);
		ParamsHelper.init();
		if("period".equals(sort)){
		ParamsHelper.add("userId", userId); 
		String result = httpTools.doPost("/periodAndroid/queryPeriod.action", ParamsHelper.gainParams());
		Log.i("<<<<<<<", result + ">>>>>>");
		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(result);
		JsonObject jb = je.getAsJsonObject();
		// Only the body member is read; if it is missing, periodList stays the empty list set in
		// onClick.
		if (jb.has("body")) {
			JsonElement jl = jb.get("body");
			Gson gson = new GsonBuilder().create();
			periodList = gson.fromJson(jl, new TypeToken<List<periodName>>(){}.getType());
		}	
		}
		if("periodTime".equals(sort)){
			ParamsHelper.add("userId", userId); 
			// periodId limits the 届次 list to the 届别 chosen in getPeriodDialog().
			ParamsHelper.add("periodId", period); 
			String result = httpTools.doPost("/periodAndroid/queryPeriodTime.action", ParamsHelper.gainParams());
			JsonParser jp = new JsonParser();
			JsonElement je = jp.parse(result);
			JsonObject jb = je.getAsJsonObject();
			if (jb.has("body")) {
				JsonElement jl = jb.get("body");
				Gson gson = new GsonBuilder().create();
                periodTimeList = gson.fromJson(jl, new TypeToken<List<periodTime>>(){}.getType());
				}	
			}
	}
	 //获取界别
    private void getPeriodDialog() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		View DialogView = inflater.inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		periodAdapter = new PeriodListAdapter(ProposalCountOverviewActivity.this,periodList);
		typeView.setAdapter(periodAdapter);
		// A new dialog is built on each call and kept in mDialog, so that the item listener can
		// dismiss it.
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle("届别");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// position indexes periodList directly, because PeriodListAdapter shows
				// periodList.get(n) at position n.
				period=periodList.get(position).getPeriodID();
				String name = periodList.get(position).getPeriodName();
				periodText.setText(""+name);
				// 届次 belongs to the 届别: a new 届别 clears the one chosen before
				periodTime = 0;
				periodTimeText.setText("");
				mDialog.dismiss();
			}
		});
		mDialog.show();
  }
    //获取届次
    private void getPeriodTimeDialog() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		View DialogView = inflater.inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		jieciAdapter = new JieciListAdapter(ProposalCountOverviewActivity.this,periodTimeList);
		typeView.setAdapter(jieciAdapter);
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setTitle("届次");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				// Only the id is stored; the next query sends it together with period.
				periodTime=periodTimeList.get(position).getPeriodTimeID();
				String name = periodTimeList.get(position).getPeriodTimeName();
				periodTimeText.setText(""+name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
  }
    //按钮点击事件
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu:// 首页
			goMenu(v);
			break;
		case R.id.demand:// 查询
			// The check uses the 届次 label's text, not the periodTime id. Picking a new 届别 clears
			// that label, so the user has to pick a 届次 again before querying.
			String pTime=periodTimeText.getText().toString();
			if(pTime!=null&&pTime.length()>0){
			sort= "view";
			// Type 1 is shown through case 1 in the summary view. Any other type gets a fresh
			// list, so the new rows are not appended to the old ones, and is shown through case 4.
			if(1==type){
			 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 1); 
			}else{
			list = new ArrayList<ProposalCount>();
			ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 
			}
			}else{
				ActivityHelper.showMsg(ProposalCountOverviewActivity.this, "届次为必填条件...");
			}
			break;
		case R.id.jiebie:// 获取界别
			sort= "period";
			// Starts empty so that a failed fetch shows the no-data message, not the last list.
			periodList= new ArrayList<periodName>();
			ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 2); // 获取数据
			break;
		case R.id.jieci:// 获取届次
			// A 届别 is required because the 届次 request sends period.
			String name=periodText.getText().toString();
			if(name!=null&&name.length()>0){
			sort= "periodTime";
			periodTimeList= new ArrayList<periodTime>();
			ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 3);
			}else{
				ActivityHelper.showMsg(ProposalCountOverviewActivity.this, "请选择届别后在选择届次...");
			}
			break;
		case R.id.more:// 更多
			// Prepares an angle query here, because the popup items start their requests without
			// setting sort or replacing list.
			sort= "view";
			list = new ArrayList<ProposalCount>();
			popupWindows();
			break;

		}
	}

	

	/**
	 * Shows the angle menu. Each item closes the popup, restores the window alpha, sets type (类型
	 * 2, 届别 3, 党派 4, 时间 5, 处理方式 6, 承办单位 7, 委员 8, 团体 9) and starts a request with code 4.
	 */
	private void popupWindows() {
		View view = LayoutInflater.from(this).inflate(R.layout.committee_proposal_count_overview_diloag,null);
		Button cancelBut = (Button) view.findViewById(R.id.cancel_but);
		TextView typeText = (TextView) view.findViewById(R.id.type);
		TextView jiebieText = (TextView) view.findViewById(R.id.jiebie);
		TextView tuantiText = (TextView) view.findViewById(R.id.tuanti);
		TextView dangpaiText = (TextView) view.findViewById(R.id.dangpai);
		TextView timeText = (TextView) view.findViewById(R.id.time);
		TextView treatmentText = (TextView) view.findViewById(R.id.treatment);
		TextView organizerText = (TextView) view.findViewById(R.id.organizer);
		TextView personnelText = (TextView) view.findViewById(R.id.personnel);
		popupWindow = new PopupWindow(view, mScreenWidth, mScreenHeight);
		// 90% of the screen width and 80% of its height, so a 1080×1920 screen gives 972×1536;
		// integer division drops any fraction.
		int m = mScreenWidth * 9 / 10;
		popupWindow.setWidth(m);
		int h = mScreenHeight * 4 / 5;
		popupWindow.setHeight(h);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// Dims the activity window while the popup is open; the dismiss listener sets it back.
		backgroundAlpha(0.6f);
		// 动画效果
		popupWindow.setAnimationStyle(R.style.Animation);
		popupWindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
		// Restores full opacity whichever way the popup closes, by an outside tap, by back or by
		// an item.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// 控件的事件监听
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		typeText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=2;
			    ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 				
			}
		});
		jiebieText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=3;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		tuantiText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=9;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 						
			}
		});
		dangpaiText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=4;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		timeText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=5;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		treatmentText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=6;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		organizerText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=7;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		personnelText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				type=8;
				 ThreadHelper.handleWithNetworkList(ProposalCountOverviewActivity.this, handler, 4); 							
			}
		});
		
	}

	// 设置屏幕透明度
	@Override
	public void backgroundAlpha(float alpha) {
		// Changes the alpha of the whole activity window; 1f means fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
	

	/**
	 * Fills the 届次 dialog. It keeps the list object it was given, so when onClick later replaces
	 * periodTimeList, a dialog that is already built does not change.
	 */
	public class JieciListAdapter extends BaseAdapter {
		private List<periodTime> list = null;
		private Context context = null;

		public JieciListAdapter(Context context, List<periodTime> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, and the dialog's click listener also works by position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			periodTime periodTime = list.get(position);
			TypeListViewHolder holder = null;
			// A new row creates a holder and stores it in the view's tag, and a recycled row takes
			// it back from there. The name TextView is still looked up on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(periodTime.getPeriodTimeName());
			return convertView;
		}
	}
	/**
	 * Fills the 届别 dialog in the same way as JieciListAdapter, showing getPeriodName() for each
	 * row and keeping the list object it was given.
	 */
	public class PeriodListAdapter extends BaseAdapter {
		private List<periodName> list = null;
		private Context context = null;

		public PeriodListAdapter(Context context, List<periodName> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			periodName period = list.get(position);
			TypeListViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(period.getPeriodName());
			return convertView;
		}
	}
}
