/*
 * Runs a form screen for filing a proposal on behalf of a chosen proposer: it collects the form
 * fields, loads two pick-lists over HTTP as JSON, and submits everything, including a Base64
 * attachment, as one SOAP call. Each click that needs the network first sets the `type` field,
 * then calls ThreadHelper.handleWithNetwork with a message code. deal() reads `type` to pick which
 * request to run and stores the outcome in shared fields (typeList, mannerList, isSuccess,
 * prompt). The handler's cases 1, 2 and 3 match those message codes and act on the stored fields,
 * so `type` must be set before each call.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalType;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactRadioActivity2;
import com.zendebex.aide.contacts.activity.ContactsSelectActivity;
import com.zendebex.aide.contacts.model.ChoiceUser;
import com.zendebex.aide.util.FileSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提案建议Activity2
 * 
 */
public class ProposalAddActivity2 extends BaseActivity{
	
	
	/**
	 * Form views; the ones for type, content, name, phone, address, manner and file name are
	 * checked for text before submit.
	 */
	private TextView typeText;
	private TextView dateText;
	private TextView contentText;
	private TextView nameText;
	private TextView numberText;
	private TextView phoneText;
	private TextView mailboxText;
	private TextView codeText;
	private TextView addressText;
	private TextView jointText;
	private TextView unitnameText;
	private TextView markText;
	private TextView fileText;
	private TextView mannerText;
	
	private CheckBox answerCB;
	
	/**
	 * Holds "add", "type" or "manner"; deal() runs only the branch whose string matches.
	 */
	private String type;//提交操作类型
	/**
	 * The last set returned by the joint-member picker, sent back as the "value" extra to both
	 * contact pickers.
	 */
	private Set<ChoiceUser> receivers;
	
	private TypeListAdapter typeAdapter;
	private AlertDialog mDialog;
	/**
	 * Code of the chosen proposal type, "-1" until a row is tapped in getDialog(); sent as
	 * p_Category.
	 */
	private String leixin = "-1";
	/**
	 * Kept at 1 or 0 by the checkbox listener and sent as PublicInNet.
	 */
	private int isOpen;//是否公开
	/**
	 * Code of the chosen opinion-seeking way, "-1" until a row is tapped in getMannerDialog();
	 * sent as WayOfAskForOpinion.
	 */
	private String mannerCode = "-1";//征求意见方式编码
	
	/**
	 * The fields down to memberCode are filled from the proposer picker's result (request 1002);
	 * uid and memberCode go into the SOAP request.
	 */
	private int uid;
	private String name = "";
	private String phone = "";
	private String mailbox = "";
	private String code = "";
	private String address = "";
	private String memberCode;
	/**
	 * jointId packs each joint member as six "^"-separated fields, with each member ending in "|";
	 * jointName is only for display.
	 */
	private String jointName,jointId;
	
	private List<ProposalType> typeList;
	private List<ProposalType> mannerList;//征求意见方式
	
	/**
	 * Set by selectFile(); deal() Base64-encodes it and sends its name.
	 */
	private File uploadFile;//上传的文件
	/**
	 * 消息提示
	 */
	private String prompt;
	/**
	 * Kept as a string because it is copied from the service's "result" text and compared with
	 * "true" in handler case 3.
	 */
	private String isSuccess = "false";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_add2);
		
		// Calendar.MONTH counts from 0, hence the +1. Parts are not zero-padded, so the fifth of
		// March becomes year-3-5. This text is sent as WriteProposalDate.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = year + "-" + month + "-" + day;
		
		
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		//设置事件
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.typeLayout).setOnClickListener(this);
		findViewById(R.id.dateLayout).setOnClickListener(this);
		findViewById(R.id.nameLayout).setOnClickListener(this);
		findViewById(R.id.mannerLayout).setOnClickListener(this);//征求意见方式
		findViewById(R.id.jointLayout).setOnClickListener(this);
		findViewById(R.id.fileLayout).setOnClickListener(this);//提案内容附件
		
		typeText =(TextView) findViewById(R.id.type);
		contentText = (TextView) findViewById(R.id.content);
		dateText =(TextView) findViewById(R.id.date);
		nameText =(TextView) findViewById(R.id.name);
		mannerText =(TextView) findViewById(R.id.manner);
		jointText = (TextView) findViewById(R.id.joint);
		numberText=(TextView) findViewById(R.id.number);
		phoneText=(TextView) findViewById(R.id.phone);
		mailboxText=(TextView) findViewById(R.id.mailbox);
		codeText=(TextView) findViewById(R.id.code);
		addressText=(TextView) findViewById(R.id.address);
		unitnameText=(TextView) findViewById(R.id.unitName);
		markText =(TextView) findViewById(R.id.mark);
		fileText =(TextView) findViewById(R.id.fileName);
		
		dateText.setText(date);
		
		answerCB = (CheckBox) findViewById(R.id.cb1);
		// The box is checked and isOpen set to 1 together, so the two agree until the user toggles
		// the box.
		answerCB.setChecked(true);
		isOpen = 1;//默认为公开
		answerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isOpen = 1;
				}else{
					isOpen = 0;
				}
			}
		});
		
		// Case 0 shows the progress prompt. Cases 1 and 2 open the matching pick dialog only when
		// its list has rows. Case 3 reports the submit result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//显示进度条
				case 0:
					ActivityHelper.showPrompt(ProposalAddActivity2.this);
					break;

				case 1:
					// onClick resets typeList to an empty list before the request, so an empty
					// list here means the reply had no "body" or the body held no rows.
					if(typeList == null || typeList.isEmpty()){
						ActivityHelper.showMsg(ProposalAddActivity2.this, "\u672a\u83b7\u53d6\u5230\u6570\u636e...");
						return;
					}
					getDialog();
					break;
					
				case 2:
					if(mannerList == null || mannerList.isEmpty()){
						ActivityHelper.showMsg(ProposalAddActivity2.this, "\u672a\u83b7\u53d6\u5230\u6570\u636e...");
						return;
					}
					getMannerDialog();
					break;
					
				case 3:
					// The reason text is shown either way; only a "true" result closes the screen.
					if("true".equals(isSuccess)){
						ActivityHelper.showMsg(ProposalAddActivity2.this, prompt);
						finish();
					}else{
						ActivityHelper.showMsg(ProposalAddActivity2.this, prompt);
					}
					break;
				}
			}
			
		};
	}

	@Override
	public void deal() throws NetException {
		// Only one branch runs per call, because `type` holds one value at a time.
		HttpTools httpTools = new HttpTools(this);
		// Reset before gainParams() is used by the two dictionary requests.
		ParamsHelper.init();
		
		if("add".equals(type)){
			String methodName = "PersonalAdd";
			// Property names and order are sent as written. The namespace plus the method name
			// also forms the SOAP action on the call below.
			SoapObject request = new SoapObject(targetNameSpace, methodName);
			request.addProperty("LoginUserID", loginUserID);
			// IsInstead 1 marks a filing made for someone else; uid and memberCode come from the
			// proposer picker.
			request.addProperty("IsInstead", 1);
			request.addProperty("ChiefCommitteeManID", uid);
			request.addProperty("OperationType", "add");
			request.addProperty("ChiefCommitteeManNo", memberCode);//编号
			request.addProperty("ChiefCommitteeManPhone", phoneText.getText()+"");//手机号码
			request.addProperty("ChiefCommitteeManEmail", mailboxText.getText()+"");//邮箱地址
			request.addProperty("ChiefCommitteeManAddress", addressText.getText()+"");//联系地址
			request.addProperty("PostCode", codeText.getText()+"");//邮政编码
			request.addProperty("Topic", contentText.getText()+"");//提案标题
			request.addProperty("p_Category", leixin);//提案类型
			request.addProperty("WriteProposalDate", dateText.getText()+"");//日期
			request.addProperty("PublicInNet", isOpen);//是否公开
			request.addProperty("ProposalUndertaker", unitnameText.getText()+"");//承办单位
			// Example: two members give "u1^m1^p1^e1^a1^c1|u2^m2^p2^e2^a2^c2|", with the trailing
			// "|" kept.
			request.addProperty("ResolutionerIDs", jointId);//联名人
			request.addProperty("WayOfAskForOpinion", mannerCode);//征求意见方式
			request.addProperty("txtMemo", markText.getText()+"");
			try {
				// If reading or encoding the file throws, the stack trace is printed, this
				// property is left out, and the request is still sent.
				request.addProperty("StringBase64File", getFileByteString(uploadFile)+"");//附件
				Log.i("<<<<<<", getFileByteString(uploadFile)+"");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			request.addProperty("fileName", uploadFile.getName()+"");//附件名

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = request;
			// dotNet switches ksoap2 to the encoding style used by .NET services; SOAP 1.1 is set
			// by VER11 above.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			
			SoapObject soapObject = null;
			// On I/O or XML parse failure, isSuccess is set to "false" and the exception text
			// becomes prompt, so handler case 3 shows it and the screen stays open.
			try {
				httpTransportSE.call(targetNameSpace + methodName, envelope);
				Log.i("====1====", ">>>>>>");
				soapObject = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = "false";
				prompt = e.toString();
				return;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				isSuccess = "false";
				prompt = e.toString();
				return;
			}
			Log.i("====2====", soapObject + ">>>>>>");
			// The reply is read as NewDataSet holding "result" and "reason"; reason becomes prompt
			// in both branches.
			SoapObject newData = (SoapObject) soapObject.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			isSuccess = newData.getProperty("result").toString();
			if("true".equals(isSuccess)){
				prompt = newData.getProperty("reason").toString();
			}else{
				prompt = newData.getProperty("reason").toString();
			}
		}
		
		if("type".equals(type)){
			// The reply's "body" array is parsed into ProposalType rows. Without "body", typeList
			// stays the empty list set in onClick.
			String json = httpTools.doPost("/manageAndroid/queryDictionary.action?typesign=p_Category", ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(json);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				typeList = gson.fromJson(ele,
						new TypeToken<List<ProposalType>>() {}.getType());
			}
		}
		
		if("manner".equals(type)){
			// Same parsing as the type request, but it fills mannerList from the
			// WayOfAskForOpinion dictionary.
			String json = httpTools.doPost("/manageAndroid/queryDictionary.action?typesign=WayOfAskForOpinion", ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(json);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				mannerList = gson.fromJson(ele,
						new TypeToken<List<ProposalType>>() {}.getType());
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		//菜单
		case R.id.menu:
			goMenu(view);
			break;
		//提交	
		case R.id.btn_add:
			// These locals shadow the type, phone and address fields; the submit branch later
			// writes the field through this.type.
			String type = typeText.getText().toString();
			String content = contentText.getText().toString();
			String tname = nameText.getText().toString();
			String phone = phoneText.getText().toString();
			mailboxText.getText().toString();
			codeText.getText().toString();
			String address = addressText.getText().toString();
			String hopetype = mannerText.getText().toString();//征求意见方式
			String filename = fileText.getText().toString();
			
			// Checks run in this order and stop at the first empty field with its own message.
			// toString() returns a string here, so the length test is what rejects a field.
			if(type == null || type.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u9009\u62e9\u63d0\u6848\u7c7b\u578b...");
				return;
			}
			if(content == null || content.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u586b\u5199\u6848\u7531...");
				return;
			}
			if(tname == null || tname.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u9009\u62e9\u63d0\u6848\u4eba\u5458...");
				return;
			}
			if(phone == null || phone.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u7801...");
				return;
			}
			if(address == null || address.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u586b\u5199\u8054\u7cfb\u5730\u5740...");
				return;
			}
			if(hopetype == null || hopetype.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u586b\u5199\u5f81\u6c42\u610f\u89c1\u7684\u65b9\u5f0f...");
				return;
			}
			if(filename == null || filename.length() <= 0){
				ActivityHelper.showMsg(this, "\u8bf7\u9009\u62e9\u63d0\u6848\u5185\u5bb9\u9644\u4ef6...");
				return;
			}
				
			// Set before starting the network work so deal() takes the "add" branch; handler case
			// 3 then reports the result.
			this.type = "add";
			ThreadHelper.handleWithNetwork(ProposalAddActivity2.this, handler, 3);
			break;
		//提案类型	
		case R.id.typeLayout:
			this.type = "type";
			// Cleared first so handler case 1 cannot show rows left over from an earlier load.
			typeList = new ArrayList<ProposalType>();
			ThreadHelper.handleWithNetwork(ProposalAddActivity2.this, handler, 1);
			break;
			
		//提案人
		case R.id.nameLayout:
			// Request 1002 opens the single-choice contact picker; its reply fills the proposer
			// fields in onActivityResult.
			Intent it = new Intent(ProposalAddActivity2.this,ContactRadioActivity2.class);
			it.putExtra("value", (Serializable)receivers);
			startActivityForResult(it, 1002);
			break;
			
		//征求意见方式
		case R.id.mannerLayout:
			this.type = "manner";
			// Cleared for the same reason as typeList before the request.
			mannerList = new ArrayList<ProposalType>();
			ThreadHelper.handleWithNetwork(ProposalAddActivity2.this, handler, 2);
			break;
			
		//联名人
		case R.id.jointLayout:
			// Request 1001 opens the multi-choice contact picker for joint members.
			Intent it2 = new Intent(ProposalAddActivity2.this,ContactsSelectActivity.class);
			it2.putExtra("value", (Serializable)receivers);
			startActivityForResult(it2, 1001);
			break;
		//提案内容附件	
		case R.id.fileLayout:
			selectFile();
			break;
		}
	}
	
	
	/**
	 * The chosen path is shown in fileText, which the submit check requires to be non-empty, and
	 * is kept as uploadFile for deal().
	 */
	private void selectFile(){
        FileSelector files = new FileSelector(this, 1, new FileSelector.FileSelectListener() {
            @Override
            public void returnFile(File file) {
                fileText.setText(file.getPath());
                uploadFile = new File(file.getPath());
                Log.i("----------->>>>",uploadFile.isFile()+">>>>>>");
            }
        });
        files.show();
	}
	
	/**
	 * 获取提案的类型
	 * 
	 */
	private void getDialog(){
		// Builds a list dialog over typeList. Tapping a row stores its code in leixin, shows its
		// name in typeText and closes the dialog.
		View DialogView = LayoutInflater.from(ProposalAddActivity2.this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		typeAdapter = new TypeListAdapter(ProposalAddActivity2.this, typeList);
		typeView.setAdapter(typeAdapter);
		mDialog = new AlertDialog.Builder(ProposalAddActivity2.this).create();
		mDialog.setTitle("\u63d0\u6848\u7c7b\u578b");
		mDialog.setView(DialogView);
		
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes typeList, the same list the adapter displays, so the code and
				// name belong to the tapped row.
				leixin = typeList.get(position).getCode();
				String name = typeList.get(position).getName();
				typeText.setText(""+name);
				mDialog.dismiss();
			}
			
		});
		
		mDialog.show();
	}
	
	
	/**
	 * 获取征求意见的方式
	 * 
	 */
	private void getMannerDialog(){
		// Uses the same layout and adapter as getDialog(), but over mannerList, writing mannerCode
		// and mannerText.
		View DialogView = LayoutInflater.from(ProposalAddActivity2.this).inflate(R.layout.proposal_type_dialog, null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		typeAdapter = new TypeListAdapter(ProposalAddActivity2.this, mannerList);
		typeView.setAdapter(typeAdapter);
		mDialog = new AlertDialog.Builder(ProposalAddActivity2.this).create();
		mDialog.setTitle("\u5f81\u6c42\u610f\u89c1\u65b9\u5f0f");
		mDialog.setView(DialogView);
		
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mannerCode = mannerList.get(position).getCode();
				String name = mannerList.get(position).getName();
				mannerText.setText(""+name);
				mDialog.dismiss();
			}
			
		});
		
		mDialog.show();
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers use result code 2 for a confirmed choice; other codes leave the fields
		// unchanged.
		if(requestCode == 1001 && resultCode == 2){
			receivers = (Set<ChoiceUser>) data.getExtras().get("value");
			List<String> names = new ArrayList<String>();
			// The picker returns the whole selection, so jointId is built afresh from it.
			jointId = null;
			// Set iteration order fixes the order of names and of packed members, so both follow
			// the same order.
			Iterator<ChoiceUser> iterator = receivers.iterator();
			while(iterator.hasNext()){
				ChoiceUser contacts = iterator.next();
				names.add(contacts.getName());
				if(jointId != null){
					jointId = jointId + contacts.getUid()+"^"+contacts.getMemberCode()+"^"+contacts.getMobile()+"^"+contacts.getEmail()+"^"+contacts.getAddress()+"^"+contacts.getPostcode()+"|";
				}else{
					jointId = contacts.getUid()+"^"+contacts.getMemberCode()+"^"+contacts.getMobile()+"^"+contacts.getEmail()+"^"+contacts.getAddress()+"^"+contacts.getPostcode()+"|";
				}
				
			}
			// Names are joined with "," for display; for example, two picks show "A,B".
			jointName = StringUtils.join(names.toArray(),",");
			jointText.setText(jointName);
		}
		
		if(requestCode == 1002 && resultCode == 2 && data != null){
			// The extra is cast to Integer and unboxed into the int uid.
			uid = (Integer) data.getExtras().get("uid");//唯一标识码
			name = (String) data.getExtras().get("name");//名字
			phone = (String) data.getExtras().get("phone");//手机号
			mailbox = (String) data.getExtras().get("mailbox");//电子邮箱地址
			code = (String) data.getExtras().get("code");//邮政编码
			address = (String) data.getExtras().get("address");//地址
			memberCode = (String) data.getExtras().get("memberCode");//委员会员代码
			
			
			nameText.setText(""+name);
			numberText.setText(""+memberCode);
			phoneText.setText(""+phone);
			mailboxText.setText(""+mailbox);
			codeText.setText(""+code);
			addressText.setText(""+address);
		}

	}
	
	/**
	 * Shows each ProposalType by name only. The item id is the row position, which the dialogs'
	 * click listeners rely on to index their list.
	 */
	public class TypeListAdapter extends BaseAdapter {
		
		private Context context = null;
		private List<ProposalType> list = null;
		
		public TypeListAdapter(Context context, List<ProposalType> list) {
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
			ProposalType proposalType = list.get(position);
			TypeListViewHolder holder;
			
			// Row views are reused through the holder tag; the name view is looked up again on
			// every call before setting its text.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (TypeListViewHolder) convertView.getTag();
			}
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(proposalType.getName());
			
			return convertView;
		}
		
	}
	
	/**
	 * Reads the whole file into an array sized by file.length(), then returns it Base64-encoded.
	 * The loop is needed because read() may return fewer bytes than asked, for example a 10-byte
	 * file read as 6 and then 4. It stops early if read() returns -1. A short read then throws an
	 * IOException naming the file. The stream is closed in the finally block on both paths.
	 */
	public static String getFileByteString(File file) throws Exception{
		 int offset = 0;
		    InputStream in = new FileInputStream(file);
		    long length = file.length();
		    byte[] bytes = new byte[(int) length];  
		    int numRead = 0;
		    try {
		    while (offset < bytes.length && (numRead = in.read(bytes, offset, bytes.length - offset)) >= 0) {
		        offset += numRead;
		    }
		    if (offset < bytes.length) {
		        throw new IOException("\u4e0d\u80fd\u5b8c\u5168\u8986\u76d6\u6587\u4ef6\uff1a" + file.getName());
		    }
		    } finally {
		        in.close();
		    }
		    return Base64.encode(bytes);
	}

}
