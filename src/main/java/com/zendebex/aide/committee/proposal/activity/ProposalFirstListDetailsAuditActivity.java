/*
 * Lets a user choose how an incoming proposal is handled and submit that decision through a SOAP
 * call. Four radio buttons set type 1 to 4 (host, separate, joint, see-also) and show only the
 * unit rows that mode needs. Tapping a row opens a unit picker, and onActivityResult turns the
 * picked units into the name and id fields and a default opinion text. The audit button checks
 * that the units the current type needs have names, then passes the handler to
 * ThreadHelper.handleWithNetwork with message 1. deal() sends pID, type, unit ids and the opinion
 * text and stores the reply in isSuccess and prompt, which the handler's case 1 shows and acts on.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.UnitChoiceActivity;
import com.zendebex.aide.contacts.activity.UnitRadioActivity;
import com.zendebex.aide.contacts.model.Contacts;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 履职-议政建言-提案意见-受理列表
 *
 */
public class ProposalFirstListDetailsAuditActivity extends BaseActivity {

	/**主办类型*/
	private int type ;
	/**主办单位*/
	private String hostName;
	/**分办单位*/
	private String separateName;
	/**参阅单位*/
	private String seeName;
	/**主办单位*/
	private String hostId;
	/**分办单位*/
	private String separateId;
	/**参阅单位*/
	private String seeId;
	/**回复内容*/
	private TextView contentText ;

	/**主办*/
	private LinearLayout hostLayout;
	/**分办*/
	private LinearLayout separateLayout;
	/**参阅*/
	private LinearLayout seeAlsoLayout;
	/**单项选择按钮*/
	private RadioButton rb1,rb2,rb3,rb4;
	
	/**
	 * Request codes for the three unit pickers, matched in onActivityResult; host uses the
	 * single-choice picker, while separate and see-also use the multi-choice one.
	 */
	private static final int TYPE_FOR_HOST = 1001;
	private static final int TYPE_FOR_SEEA = 1003;
	private static final int TYPE_FOR_SEPA = 1002;

	/**
	 * Last unit set returned by either multi-choice picker; the separate and see-also pickers both
	 * receive and overwrite this one field, and it is null until the first pick.
	 */
	private Set<Contacts> receivers;
	/**ID*/
	private String pID ;
	/**是否审核成功*/
	private String isSuccess = "false";
	/**审核通知信息*/
	private String prompt ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_first_list_details_audit);
		// pID comes from the launching intent and is sent as the proposal key in deal(); nothing
		// here checks it for null.
		pID = this.getIntent().getStringExtra("pID");
		Log.i("pID>>>>>>>>>>>>>", pID + "<<<<<<<<<<<<<<<<<");
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		hostLayout=(LinearLayout) findViewById(R.id.hostLayout);
		separateLayout =(LinearLayout) findViewById(R.id.separateLayout);
		seeAlsoLayout = (LinearLayout) findViewById(R.id.seeAlsoLayout);
		contentText = (TextView) findViewById(R.id.content);
		findViewById(R.id.hostLayout).setOnClickListener(this);
		findViewById(R.id.separateLayout).setOnClickListener(this);
		findViewById(R.id.seeAlsoLayout).setOnClickListener(this);
		findViewById(R.id.btn_audit).setOnClickListener(this);
		rb1=(RadioButton) findViewById(R.id.rb1);
		rb2=(RadioButton) findViewById(R.id.rb2);
		rb3=(RadioButton) findViewById(R.id.rb3);
		rb4=(RadioButton) findViewById(R.id.rb4);
		
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		
		// Starts in host mode, the same state a click on rb1 gives, except that the name fields
		// are already null.
		rb1.setChecked(true);
		type = 1;
		hostLayout.setVisibility(View.VISIBLE);
		separateLayout.setVisibility(View.GONE);
		seeAlsoLayout.setVisibility(View.GONE);
		findViewById(R.id.separateView).setVisibility(View.GONE);
		findViewById(R.id.seeAlsoView).setVisibility(View.GONE);
		contentText.setText("拟请研究办理。");
		
		// Message 0 shows the progress prompt; message 1 reports the outcome that deal() left in
		// isSuccess and prompt.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//开启进度条
				case 0:
					ActivityHelper.showPrompt(ProposalFirstListDetailsAuditActivity.this);
					break;
				//停止进度条
				case 1:
					// Exact string match against the server's result text, so any other value,
					// including the network-error case, keeps this screen open with the prompt
					// shown.
					if("true".equals(isSuccess)){
						ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, prompt);
						// On success the ProposalFirstListDetailsActivity instance is finished as
						// well, if its static instance is set.
						if (ProposalFirstListDetailsActivity.instance != null) {
							ProposalFirstListDetailsActivity.instance.finish();
						}
						finish();
					}else{
						ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, prompt);
					}
					break;
				}
			}
		};
	}
	 
	/**
	 * Builds a WaitCheck request from the current mode: UnitType is type, and the unit ids go
	 * under UnitTypeTitle1 or UnitTypeTitle2 depending on it. For example, joint (3) sends hostId
	 * as Title1 and separateId as Title2, and see-also (4) sends seeId as Title1. IO or XML parse
	 * failures are printed and leave result null, which becomes isSuccess "false" with a
	 * network-error prompt.
	 */
	public void deal() throws NetException {
		SoapObject soapobject = new SoapObject(targetNameSpace,
				"WaitCheck");
		soapobject.addProperty("pID", pID);
		soapobject.addProperty("Type", "3");
		soapobject.addProperty("LoginUserID", loginUserID);
		soapobject.addProperty("UnitType", type);
		if(1 == type){
			soapobject.addProperty("UnitTypeTitle1", hostId);
		}
		if(2 == type){
			soapobject.addProperty("UnitTypeTitle2", separateId);
		}
		if(3 == type){
			soapobject.addProperty("UnitTypeTitle1", hostId);
			soapobject.addProperty("UnitTypeTitle2", separateId);
		}
		if(4 == type){
			soapobject.addProperty("UnitTypeTitle1", seeId);
		}
		// PlanOpinion is whatever the text view shows at send time, including text written by the
		// picker results.
		soapobject.addProperty("PlanOpinion", contentText.getText()+"");


		// SOAP 1.1.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapobject;
		// dotNet makes ksoap2 encode the request in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapobject);

		HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
		SoapObject result = null;
		try {
			httpTransportSE.call(targetNameSpace + "WaitCheck", envelope);
			Log.i("====1====", ">>>>>>");
			result = (SoapObject) envelope.getResponse();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		Log.i("====2====", result + ">>>>>>");
		if (result == null) {
			isSuccess = "false";
			prompt = "网络异常，请稍后重试...";
			return;
		}
		// The reply is expected to hold NewDataSet with result and reason children; isSuccess
		// takes result as text, and prompt takes reason on both branches.
		SoapObject dataSet = (SoapObject) result.getProperty("NewDataSet");
		Log.i("====3====", dataSet + ">>>>>>");
		isSuccess = dataSet.getProperty("result").toString();
		if("true".equals(isSuccess)){

			prompt = dataSet.getProperty("reason").toString();
		}else{
			prompt = dataSet.getProperty("reason").toString();
		}

	}
	
	/**
	 * Radio clicks switch type, show only the unit rows that mode needs, and reset the opinion
	 * text and the chosen names. The ids are left as they are; each is cleared only when its
	 * picker row is tapped.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.rb1:
			//主办
			type = 1;
			hostLayout.setVisibility(View.VISIBLE);
			separateLayout.setVisibility(View.GONE);
			seeAlsoLayout.setVisibility(View.GONE);
			findViewById(R.id.separateView).setVisibility(View.GONE);
			findViewById(R.id.seeAlsoView).setVisibility(View.GONE);
			contentText.setText("拟请研究办理。");

			// With the names null, the audit checks below reject submission until a unit is picked
			// again in this mode.
			hostName = null;
			separateName = null;
			seeName = null;
			
			break;
		case R.id.rb2:
			//分办
			type = 2;
			hostLayout.setVisibility(View.GONE);
			separateLayout.setVisibility(View.VISIBLE);
			seeAlsoLayout.setVisibility(View.GONE);
			findViewById(R.id.separateView).setVisibility(View.GONE);
			findViewById(R.id.seeAlsoView).setVisibility(View.GONE);
			contentText.setText("拟请分别研究办理。");

			hostName = null;
			separateName = null;
			seeName = null;
			break;
		case R.id.rb3:
			//会同
			type = 3;
			hostLayout.setVisibility(View.VISIBLE);
			separateLayout.setVisibility(View.VISIBLE);
			seeAlsoLayout.setVisibility(View.GONE);
			// Only joint mode shows separateView and seeAlsoView.
			findViewById(R.id.separateView).setVisibility(View.VISIBLE);
			findViewById(R.id.seeAlsoView).setVisibility(View.VISIBLE);
			contentText.setText("拟请会同研究办理。");

			hostName = null;
			separateName = null;
			seeName = null;
			
			break;
		// Exactly one of these checks matches, since type is only ever set to 1 to 4. A name that
		// is null or empty blocks the call and says which unit is missing. Joint mode checks the
		// host name first, so with both missing only the host message appears.
		case R.id.btn_audit:
			if(1 == type){
				if(hostName != null && hostName.length()>0){
					ThreadHelper.handleWithNetwork(ProposalFirstListDetailsAuditActivity.this, handler, 1);
				}else{
					ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, "请选择主办单位...");
				}
			}
			if(2 == type){
				if(separateName != null && separateName.length()>0){
					ThreadHelper.handleWithNetwork(ProposalFirstListDetailsAuditActivity.this, handler, 1);
				}else{
					ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, "请选择分办单位...");
				}
			}
			if(3 == type){
				if(hostName != null && hostName.length()>0){
					if(separateName != null && separateName.length()>0){
						ThreadHelper.handleWithNetwork(ProposalFirstListDetailsAuditActivity.this, handler, 1);
					}else{
						ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, "请选择分办单位...");
					}
				}else{
					ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, "请选择主办单位...");
				}
			}
			if(4 == type){
				if(seeName != null && seeName.length()>0){
					ThreadHelper.handleWithNetwork(ProposalFirstListDetailsAuditActivity.this, handler, 1);
				}else{
					ActivityHelper.showMsg(ProposalFirstListDetailsAuditActivity.this, "请选择参阅单位...");
				}
			}
			break;
		case R.id.rb4:
			// 参阅
			type = 4;
			hostLayout.setVisibility(View.GONE);
			separateLayout.setVisibility(View.GONE);
			seeAlsoLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.separateView).setVisibility(View.GONE);
			findViewById(R.id.seeAlsoView).setVisibility(View.GONE);
			contentText.setText("拟作委员来信，转参阅。");

			hostName = null;
			separateName = null;
			seeName = null;
			break;
		case R.id.hostLayout:
			// Cleared before picking; a successful pick rebuilds them.
			hostId = null;
			hostName = null;
			Intent it = new Intent(ProposalFirstListDetailsAuditActivity.this,
					UnitRadioActivity.class);
			// Single-choice picker; its reply is read under TYPE_FOR_HOST with result code 2.
			startActivityForResult(it, TYPE_FOR_HOST);
			break;
		case R.id.separateLayout:
			// Reset so that the result handler builds separateId only from the newly returned set
			// instead of appending to the old string.
			separateId = null;
			// 分办
			Intent i = new Intent(ProposalFirstListDetailsAuditActivity.this,
					UnitChoiceActivity.class);
			// Hands the picker the last returned set as "value"; this may come from the see-also
			// picker, or be null.
			i.putExtra("value", (Serializable) receivers);
			startActivityForResult(i, TYPE_FOR_SEPA);
			break;
		case R.id.seeAlsoLayout:
			seeId = null;
			// 参阅
			Intent intent = new Intent(ProposalFirstListDetailsAuditActivity.this,
					UnitChoiceActivity.class);
			intent.putExtra("value", (Serializable) receivers);
			startActivityForResult(intent, TYPE_FOR_SEEA);
			break;
		default:
			break;
		}

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// Only result code 2 counts as a completed pick; any other code leaves the fields
		// untouched.
		if (requestCode == TYPE_FOR_HOST && resultCode == 2) {
			 int contact = (Integer) data.getExtras().get("uid");
			 hostName = (String) data.getExtras().get("name");
			 // A uid of 0 leaves hostId null, as it was cleared when the row was tapped, while
			 // hostName is still shown and passes the audit check. Example: uid 12 and name X give
			 // hostId "12^X|".
			 if(contact != 0){
				 hostId = contact + "^" + hostName + "|";
			 }
			((TextView) findViewById(R.id.host_unit)).setText(""
					+ hostName);
				contentText.setText("拟请" + hostName + "研究办理。");
			// In joint mode the single-host text just set is replaced by the combined
			// host-and-separate text.
			if(3 == type){
				fillReplyContent();
			}
		}
		if (requestCode == TYPE_FOR_SEPA && resultCode == 2) {
			receivers = (Set<Contacts>) data.getExtras().get("value");
			List<Contacts> contacts = new ArrayList<Contacts>();
			List<String> contactName = new ArrayList<String>();
			// Each contact appends uid^name| to separateId, so units (5, A) and (7, B) give
			// "5^A|7^B|" and separateName "A,B".
			for (Iterator<Contacts> iterator = receivers.iterator(); iterator.hasNext();) {
				Contacts contact = iterator.next();
				// 把联系人对象添入联系面，，为后期文本追加提供来源
				contacts.add(contact);
				contactName.add(contact.getName());
				// 拼接用户id，为后期查看数据提供依据
				if (separateId != null) {
					separateId = separateId + contact.getUid() + "^" + contact.getName() + "|";
					System.out.println(separateId);
				} else {
					separateId =  contact.getUid() + "^" + contact.getName() + "|";
				}

			}
			separateName = StringUtils.join(contactName.toArray(), ",");
			((TextView) findViewById(R.id.separate_unit)).setText(""
					+ separateName);
			contentText.setText("拟请" + separateName + "分别研究办理。");
			if(3 == type){
				fillReplyContent();
			}
		}
		// Builds seeId the same way as separateId; the see-also text is set whatever the current
		// type.
		if (requestCode == TYPE_FOR_SEEA && resultCode == 2) {
			receivers = (Set<Contacts>) data.getExtras().get("value");
			List<String> contactName = new ArrayList<String>();
			for (Iterator<Contacts> iterator = receivers.iterator(); iterator.hasNext();) {
				Contacts contact = iterator.next();
				contactName.add(contact.getName());
				// 拼接用户id，为后期查看数据提供依据
				if (seeId != null) {
					seeId = seeId + contact.getUid() + "^" + contact.getName() + "|";
				} else {
					seeId =  contact.getUid() + "^" + contact.getName() + "|";
				}

			}
			seeName = StringUtils.join(contactName.toArray(), ",");
			((TextView) findViewById(R.id.see_also_unit)).setText(""
					+ seeName);
			contentText.setText("拟作委员来信，转" + seeName + "参阅。");
		}
	}
	
	
	/**
	 * 设置会同回复内容
	 */
	private void fillReplyContent(){
		// Null names become empty strings so the text never reads "null". This also changes the
		// fields themselves, and an empty name still fails the audit check.
		if( hostName == null ){
			hostName = "";
		}
		if( separateName == null ){
			separateName = "";
		}
		
		contentText.setText("拟请" + hostName + "会同" + separateName + "研究办理。");
		
	}
	
}
