/*
 * Shows the replies recorded for one proposal and lets the undertaking organisation submit its own
 * answer, both through SOAP calls made in deal(). onCreate reads the proposal's id, number and
 * undertaking organisation from the first Proposal row of a local xUtils database, then starts the
 * reply fetch. The type field selects which SOAP operation deal() performs, so it is set before
 * each ThreadHelper call. deal() leaves its results in list, isSuccess and prompt, which the
 * Handler reads by message code to rebuild the adapter, confirm a refresh or report a submission.
 * The answer popup writes idea, assess, isScene and name, which the submit branch sends.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.ProposalReplyViewHolder;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.committee.proposal.model.Reply;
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
 * Extends the shared list activity, which provides the handler, paging counters, SOAP namespace,
 * service URL and login user used here; it also serves as the pull-to-refresh listener for the
 * swipe layout.
 */
public class ProposalOrganizerAnswerListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener{
	
	private SwipeRefreshLayout mSwipeLayout;
	private CheckBox sceneCB;
	private DbUtils dbUtils;
	private String pID;
	private String pNo;
	ProposalReplyListAdapter adapter;
	private List<Reply> list;
	/**
	 * Holds the server's result for the last submission as text, compared with "true"; it starts
	 * as "false" so case 3 treats an untouched value as failure.
	 */
	private String isSuccess="false";
	private String prompt;
	/**
	 * Either "data" (fetch the reply list) or "receive" (submit an answer); deal() checks it on
	 * each run.
	 */
	private String type;
	PopupWindow popupWindow ;
	private LinearLayout layout_all;
	/**
	 * idea and assess hold the selected radio options sent with a submission: idea is 1 to 3 for
	 * rb1 to rb3, assess is 0 to 2 for rb01 to rb03.
	 */
	private int mScreenWidth,mScreenHeight,idea,assess;
	private RadioButton rb1,rb2,rb3,rb01,rb02,rb03;
	private String name;
	/**
	 * Sent as onspot: 1 while the on-site checkbox is checked, 0 otherwise, including before it is
	 * ever touched.
	 */
	private int isScene;
	private String undertakeOrganID;
	private String undertakeOrganName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_answer_list);
		// Screen size in pixels, captured once, later sizes the answer popup.
		DisplayMetrics metric = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(metric);  
		mScreenWidth = metric.widthPixels;  
		mScreenHeight = metric.heightPixels;
		list = new ArrayList<Reply>();
		findViewById(R.id.answer).setOnClickListener(this);
		layout_all = (LinearLayout)findViewById(R.id.layout_all);
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Proposal details come from the first Proposal row in the local "propsal.db" database,
		// not from the intent. If the lookup throws, pID and the other three fields stay null.
		dbUtils=DbUtils.create(getApplicationContext(),  "propsal.db");
		Proposal propsal = new Proposal();
		try {
			propsal = dbUtils.findFirst(Proposal.class);
			pID = propsal.getId();
			pNo = propsal.getCommitteeMember();
			undertakeOrganID = propsal.getUndertake_ID();
			undertakeOrganName = propsal.getUndertakeOrganName();
			Log.i("====pID====", pID+">>>>>>");
		} catch (DbException e) {
			e.printStackTrace();
		}
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		
		// Created without a looper in onCreate, so it runs on the main thread and updates views by
		// message code: 1 installs a new adapter over list, 2 does the same after a
		// pull-to-refresh and stops the spinner, 3 reports a submission and finishes when the
		// server said "true", and 0 shows a shared prompt and stops the spinner.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				pages = total/15;
				if(pages%15 !=0){
					pages=pages+1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ProposalOrganizerAnswerListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// A new adapter is built because deal() replaces list with a new object, and
					// the old adapter keeps its own reference.
					adapter = new ProposalReplyListAdapter(ProposalOrganizerAnswerListActivity.this,list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					ActivityHelper.showMsg(ProposalOrganizerAnswerListActivity.this, "刷新成功！");
					adapter = new ProposalReplyListAdapter(ProposalOrganizerAnswerListActivity.this,list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false); 
					break;
				case 3:
					if("true".equals(isSuccess)){
						ActivityHelper.showMsg(ProposalOrganizerAnswerListActivity.this, prompt);
						 finish();
					}else{
						ActivityHelper.showMsg(ProposalOrganizerAnswerListActivity.this, prompt);
					}
					break;
				}
			};

		};
		// Message code 1 matches the handler branch that installs the adapter without a toast.
		type = "data";
		ThreadHelper.handleWithNetworkList(this, handler,1);
		
	}

	/**
	 * Performs the blocking SOAP call chosen by type. Both branches build a SOAP 1.1 envelope with
	 * dotNet set and use the namespace plus the method name as the action. Network and parse
	 * errors are only logged, leaving response null.
	 */
	@Override
	public void deal() throws NetException {
		if("data".equals(type)){
			SoapObject request = new SoapObject(targetNameSpace, "Reply");
			request.addProperty("LoginUserID", loginUserID);
			request.addProperty("pID", pID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transportSE = new HttpTransportSE(serviceURL);
			SoapObject response = null;
			try {
				transportSE.call(targetNameSpace + "Reply", envelope);
				Log.i("====1====", ">>>>>>");
				response = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			Log.i("====2====", response+">>>>>>");
			// A failed fetch returns before touching list, so list keeps whatever it held before
			// this call.
			if (response == null) {
				return;
			}
			SoapObject soapObject = (SoapObject) response
					.getProperty("NewDataSet");
			Log.i("====6====",soapObject+ ">>>>>>");
			// Fields are read by element name and appended to a list of this fetch's own, which
			// replaces the current list once it is complete.
			List<Reply> fetched = new ArrayList<Reply>();
			for (int i = 0; i < soapObject.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) soapObject.getProperty(i);
				Reply reply = new Reply();
				reply.setUpshot(row.getProperty("UndertakeResult").toString());
				reply.setUnit(row.getProperty("UndertakeOrganName").toString());
				reply.setIsSite(row.getProperty("OnSpot").toString());
				// No id is read from the response; every row gets "1".
				reply.setId("1");
				reply.setAppraisal(row.getProperty("EvaluationToProposal").toString());
				fetched.add(reply);
			}
			// Assigned only after the loop, so an exception part-way through parsing leaves list
			// unchanged.
			list = fetched;
			
			
		}
		if ("receive".equals(type)) {
			// Sends the popup choices: onspot is isScene (0 or 1), UndertakeResult is idea (1 to
			// 3), EvaluationToProposal is assess (0 to 2), and TopicWord is the proposal number
			// pNo.
			SoapObject request = new SoapObject(targetNameSpace, "UndertakeToResult");
			Log.i("====1====", pID+">>>>>>");
			request.addProperty("LoginUserID", loginUserID);
			request.addProperty("p_Undertake_ID", undertakeOrganID);
			request.addProperty("onspot", isScene);
			request.addProperty("UndertakeResult", idea);
			request.addProperty("UndertakeOrganName", undertakeOrganName);
			request.addProperty("UndertakeResultVisa", name);
			request.addProperty("TopicWord", pNo);
			request.addProperty("EvaluationToProposal", assess);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = request;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transportSE = new HttpTransportSE(serviceURL);
			SoapObject response = null;
			try {
				transportSE.call(targetNameSpace + "UndertakeToResult", envelope);
				Log.i("====1====", ">>>>>>");
				response = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			Log.i("====2====", response+">>>>>>");
			// Both fields are set here because case 3 always shows prompt, so a failed call still
			// produces a message.
			if (response == null) {
				isSuccess = "false";
				prompt = "提交失败";
				return;
			}
			SoapObject soapObject = (SoapObject) response
					.getProperty("NewDataSet");
			Log.i("====3====",soapObject+ ">>>>>>");
			// The result element is kept as text for the "true" check in case 3; reason becomes
			// the message in either outcome.
			isSuccess = soapObject.getProperty("result").toString();
			if("true".equals(isSuccess)){
				prompt = soapObject.getProperty("reason").toString();
			}else{
				prompt = soapObject.getProperty("reason").toString();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The answer button is the only view handled here; other clicks reach only the superclass.
		case R.id.answer:
			popupWindows();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Inflates the answer form into a popup at nine tenths of the screen by integer division, e.g.
	 * 972 by 1728 pixels on a 1080 by 1920 screen, and dims the activity to 0.6 alpha while it
	 * shows. Radio clicks and the checkbox write the shared fields; confirm copies the signer
	 * name, switches type to "receive" and starts the submission with message code 3.
	 */
	private void popupWindows(){
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.committee_proposal_answer_diloag, null);
		Button cancelBut = (Button)layout.findViewById(R.id.cancel_but);
		Button confirmBut = (Button)layout.findViewById(R.id.confirm_but);
		TextView unitText = (TextView)layout.findViewById(R.id.unit);
		unitText.setText(""+undertakeOrganName);
		TextView titleText = (TextView)layout.findViewById(R.id.title);
		titleText.setText("对第 "+pNo+"号提案的答复 "+"\u00a0");
		final TextView nameText = (TextView)layout.findViewById(R.id.name);
		rb1 =(RadioButton)layout.findViewById(R.id.rb1);
		rb2 =(RadioButton)layout.findViewById(R.id.rb2);
		rb3 =(RadioButton)layout.findViewById(R.id.rb3);
		rb01 =(RadioButton)layout.findViewById(R.id.rb01);
		rb02 =(RadioButton)layout.findViewById(R.id.rb02);
		rb03 =(RadioButton)layout.findViewById(R.id.rb03);
		// Checking these in code fires no click listener, so idea and assess are set by hand to
		// match the defaults.
		rb1.setChecked(true);
		rb01.setChecked(true);
		idea = 1;
		assess = 0;
		popupWindow = new PopupWindow(layout, mScreenWidth, mScreenHeight);
		popupWindow.setWidth(mScreenWidth*9/10);
		popupWindow.setHeight(mScreenHeight*9/10);
		popupWindow.setTouchable(true);
		// Focusable together with a background drawable lets an outside touch or the back key
		// dismiss the popup, after which the dismiss listener restores full opacity.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		backgroundAlpha(0.6f);
		popupWindow.setAnimationStyle(R.style.Animation);
		popupWindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Click listeners rather than checked-change listeners are used, so only user taps update
		// idea and assess.
		rb1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idea = 1;
			}
		});
		rb2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idea = 2;
			}
		});
		rb3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				idea = 3;
			}
		});
		rb01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				assess = 0;
			}
		});
		rb02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				assess = 1;
			}
		});
		rb03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				assess = 2;
			}
		});
		sceneCB = (CheckBox)layout.findViewById(R.id.cb1);
		sceneCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isScene = 1;
				}else{
					isScene = 0;
				}
			}
		});
		cancelBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		confirmBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// The signer name as typed is sent as UndertakeResultVisa.
				name = nameText.getText().toString();
				// type changes before the call so deal() takes the submit branch.
				type = "receive";
				ThreadHelper.handleWithNetworkList(ProposalOrganizerAnswerListActivity.this,handler ,3);
			}
		});
	}
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	public void onRefresh() {
		// list is emptied before the fetch, so a failed fetch leaves it empty rather than holding
		// the old rows.
		list = new ArrayList<Reply>();
		type = "data";
		// Code 2 selects the handler branch that toasts success and stops the spinner.
		ThreadHelper.handleWithNetworkList(this, handler,2);
	}
	
	/**
	 * Shows each Reply as four labelled text lines plus a feedback button. It keeps the list
	 * reference it was built with, so a later replacement of the activity's list needs a new
	 * adapter.
	 */
	public class ProposalReplyListAdapter extends BaseAdapter{
		private  List<Reply> list = null;  
		private  Context context = null;  
		ProposalReplyViewHolder holder;
		public ProposalReplyListAdapter(Context context,List<Reply> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, so they do not follow a reply across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Reply reply = list.get(position);
			// New rows get a holder stored in the view tag, and recycled rows reuse it; the text
			// views are still looked up again on every call.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.committee_proposal_reply_list_item, null);
				holder = new ProposalReplyViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (ProposalReplyViewHolder) convertView.getTag();
			}
			holder.unit =(TextView)convertView.findViewById(R.id.unit);
			holder.unit.setText("承办单位："+reply.getUnit());
			holder.upshot =(TextView)convertView.findViewById(R.id.upshot);
			holder.upshot.setText("承办结果："+reply.getUpshot());
			holder.isSite =(TextView)convertView.findViewById(R.id.isSite);
			holder.isSite.setText("是否现场办案："+reply.getIsSite());
			holder.appraisal =(TextView)convertView.findViewById(R.id.appraisal);
			holder.appraisal.setText("对提案评价："+reply.getAppraisal());
			holder.feedbackButton = (Button) convertView.findViewById(R.id.btn_feedback);
			// Each bound row gets a fresh listener, and every row opens ProposalFeedbackActivity
			// with an empty userId extra, whichever reply it shows.
			holder.feedbackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ProposalOrganizerAnswerListActivity.this, ProposalFeedbackActivity.class).putExtra("userId", ""));
				}
			});
			return convertView;
		}
		
	}
}
