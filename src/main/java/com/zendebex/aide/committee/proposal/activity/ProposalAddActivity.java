/*
 * Collects a proposal form and submits it, with a Base64-encoded attachment, to the SOAP method
 * PersonalAdd. The contact fields are pre-filled from the first User stored in the local login.db.
 * Tapping the type or opinion-method rows fetches a JSON dictionary over HTTP and shows it in a
 * list dialog; the picked code is kept in leixin or mannerCode and its name is shown in the form.
 * The type field tells deal which of the three requests to make: onClick sets it before calling
 * ThreadHelper.handleWithNetwork. deal then fills typeList, mannerList, isSuccess and prompt,
 * which handler cases 1, 2 and 3 read to show a dialog or a message. Co-signers come back from
 * ContactsSelectActivity and are packed into jointId and jointName.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.TypeListViewHolder;
import com.zendebex.aide.committee.proposal.model.ProposalType;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsSelectActivity;
import com.zendebex.aide.contacts.model.ChoiceUser;
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.main.model.User;
import com.zendebex.aide.util.FileSelector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 提案添加
 */
public class ProposalAddActivity extends BaseActivity {
	private User user;
	private DbUtils dbUtils;
	private String prompt;
	/**
	 * Set to "type", "manner" or "add" in onClick before each network call; deal branches on it.
	 */
	private String type;
	private TextView typeText;
	private TextView contentText;
	private TextView dateText;
	private TextView nameText;
	private TextView numberText;
	private TextView phoneText;
	private TextView mailboxText;
	private TextView codeText;
	private TextView addressText;
	private TextView unitNameText;
	private TextView markText;
	//选择的提案类型
	private String leixin = "-1";
	/**
	 * Filled by deal for the "type" request and read by handler case 1 and getDialog; onClick
	 * replaces it with an empty list before each fetch.
	 */
	private List<ProposalType> typeList;
	private List<ProposalType> mannerList;
	private TypeListAdapter typeAdapter;
	//type对话框
	private AlertDialog mDialog;
	//用户的委员代码
	private String memberCode;
	private TextView mannerText;
	private TextView jointText;
	//联名人Set
	private Set<ChoiceUser> receivers;
	//联名人信息,联名人姓名
	private String jointId;
	private String jointName;
	//征求意见代码值
	private String mannerCode = "-1";
	private CheckBox answerCB;
	/**
	 * 1 while the checkbox is ticked and 0 otherwise; sent as PublicInNet.
	 */
	private int isOpen;
	private File uploadFile;
	private TextView fileNameText;
	//webService操作成功与否
	private String isSuccess = "false";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_add);
		//获取年月日
		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final String date = year+"-"+month+"-"+day;
		layout_all = (LinearLayout)findViewById(R.id.layout_all);
		
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.typeLayout).setOnClickListener(this);
		findViewById(R.id.dateLayout).setOnClickListener(this);
		findViewById(R.id.nameLayout).setOnClickListener(this);
		findViewById(R.id.mannerLayout).setOnClickListener(this);
		findViewById(R.id.jointLayout).setOnClickListener(this);
		findViewById(R.id.fileLayout).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		
		typeText = (TextView)findViewById(R.id.type);
		contentText = (TextView)findViewById(R.id.content);
		dateText = (TextView)findViewById(R.id.date);
		nameText = (TextView)findViewById(R.id.name);
		mannerText = (TextView)findViewById(R.id.manner);
		jointText = (TextView)findViewById(R.id.joint);
		numberText = (TextView)findViewById(R.id.number);
		phoneText = (TextView)findViewById(R.id.phone);
		mailboxText = (TextView)findViewById(R.id.mailbox);
		codeText = (TextView)findViewById(R.id.code);
		addressText = (TextView)findViewById(R.id.address);
		unitNameText = (TextView)findViewById(R.id.unitName);
		markText = (TextView)findViewById(R.id.mark);
		fileNameText = (TextView)findViewById(R.id.fileName);
		dateText.setText(date);
		// Opens the local login.db, from which the signed-in user's details are read.
		dbUtils = DbUtils.create(getApplicationContext(),"login.db");
		user = new User();
		try
		{
			// If no User row exists, findFirst gives null and the contact fields stay blank.
			user = dbUtils.findFirst(User.class);
			if(user!=null){
				// Concatenating with "" shows a null getter result as the text "null".
				nameText.setText(""+user.getName());
				loginUserID = user.getUid();
				memberCode = user.getMemberCode();
				numberText.setText(""+memberCode);
				phoneText.setText(""+user.getMobile());
				mailboxText.setText(""+user.getEmail());
				codeText.setText(""+user.getPostcode());
				addressText.setText(""+user.getAddress());
			}
		}catch (DbException e){
			e.printStackTrace();
		}
		answerCB = (CheckBox)findViewById(R.id.cb1);
		// setChecked runs before the listener is attached, so the listener does not fire here and
		// isOpen is set directly to match the ticked box.
		answerCB.setChecked(true);
		isOpen = 1;
		answerCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isOpen = 1;
				}
				else{
					isOpen = 0;
				}	
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					ActivityHelper.showPrompt(ProposalAddActivity.this);
					break;
				case 1:
					// onClick empties the list before the fetch, so an empty list here means deal
					// found no "body" in the reply.
					if(typeList==null||typeList.isEmpty()){
						ActivityHelper.showMsg(ProposalAddActivity.this, "未获取到数据...");
					}else{
						getDialog();
					}
					break;
				case 2:
					if(mannerList==null||mannerList.isEmpty()){
						ActivityHelper.showMsg(ProposalAddActivity.this, "未获取到数据...");
					}else{
						getMannerDialog();
					}
					break;
				case 3:
					// On success the message is shown and the screen closes; on failure the form
					// stays open for another try.
					if("true".equals(isSuccess)){
						ActivityHelper.showMsg(ProposalAddActivity.this, prompt);
						finish();
					}else{
						ActivityHelper.showMsg(ProposalAddActivity.this, prompt);
					}
					break;
				}
			}
		};
	}
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		if("add".equals(type)){
			// 指定WebService的命名空间  targetNameSpace 
			// 指定WebService的方法名  methodName   
			SoapObject request = new SoapObject(targetNameSpace, "PersonalAdd");
			// loginUserID and user.getUid() both come from the stored user read in onCreate.
			request.addProperty("LoginUserID", loginUserID);
			request.addProperty("IsInstead", 0);
			request.addProperty("ChiefCommitteeManID", user.getUid());
			request.addProperty("OperationType", "add");
			request.addProperty("ChiefCommitteeManNo", memberCode);
			request.addProperty("ChiefCommitteeManPhone", ""+phoneText.getText());
			request.addProperty("ChiefCommitteeManEmail", ""+mailboxText.getText());
			request.addProperty("ChiefCommitteeManAddress", ""+addressText.getText());
			request.addProperty("PostCode", ""+codeText.getText());
			request.addProperty("Topic", ""+contentText.getText());
			request.addProperty("p_Category", leixin);
			request.addProperty("WriteProposalDate", ""+dateText.getText());
			request.addProperty("PublicInNet", isOpen);
			request.addProperty("ProposalUndertaker", ""+unitNameText.getText());
			// Null when no co-signer was picked or after they were deleted.
			request.addProperty("ResolutionerIDs", jointId);
			request.addProperty("WayOfAskForOpinion", mannerCode);
			request.addProperty("txtMemo", ""+markText.getText());
			
			try
			{
				// Encodes the whole file in memory. If reading fails, the request is not sent. The
				// log line reads and encodes the file a second time.
				request.addProperty("StringBase64File", ""+getFileByteString(uploadFile));
				Log.i("<<<<<<",""+getFileByteString(uploadFile));
			} catch (Exception e1){
				e1.printStackTrace();
				isSuccess = "false";
				prompt = "附件读取失败...";
				return;
			}
			
			// Only the file's name is sent, without its directory.
			request.addProperty("fileName", ""+uploadFile.getName());			
			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = request;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			// 等价于envelope.bodyOut = request;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject webResult = null;
			try{
				// 调用WebService
				httpTransportSE.call(targetNameSpace + "PersonalAdd", envelope);
				Log.i("====1====",">>>>>>");
				// Transport and parse errors are printed and leave webResult null, which is
				// reported as a failed submission.
				webResult = (SoapObject) envelope.getResponse();
			} catch(IOException e){
				e.printStackTrace();
			}catch (XmlPullParserException e){
				e.printStackTrace();
			}
			Log.i("====2====",webResult+">>>>>>");
			// A null response ends the branch with a failure prompt, so handler case 3 shows
			// "提交失败...".
			if(webResult==null){
				isSuccess = "false";
				prompt = "提交失败...";
				return;
			}
			// The reply is read as NewDataSet holding "result" and "reason"; the reason is shown
			// in both the true and the false case.
			SoapObject sobj = (SoapObject)webResult.getProperty("NewDataSet");
			Log.i("====3====",sobj+">>>>>>");
			isSuccess = sobj.getProperty("result").toString();
			if("true".equals(isSuccess)){
				prompt = sobj.getProperty("reason").toString();
			}else{
				prompt = sobj.getProperty("reason").toString();
			}
		}
		if("type".equals(type)){
			// The reply is parsed as a JSON object whose "body" array is mapped onto ProposalType
			// items.
			String result = httpTools.doPost("/manageAndroid/queryDictionary.action?typesign=p_Category", ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Without a "body" key, typeList keeps the empty list set in onClick.
			if(jsonObject.has("body")){
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				typeList = gson.fromJson(ele, new TypeToken<List<ProposalType>>(){}.getType());
			}
		}
		if("manner".equals(type)){
			String result = httpTools.doPost("/manageAndroid/queryDictionary.action?typesign=WayOfAskForOpinion", ParamsHelper.gainParams());
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("body")){
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				mannerList = gson.fromJson(ele, new TypeToken<List<ProposalType>>(){}.getType());
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.typeLayout:
			type = "type";
			// Cleared before the fetch so that stale entries from an earlier tap are not shown.
			typeList = new ArrayList<ProposalType>();
			ThreadHelper.handleWithNetwork(ProposalAddActivity.this,handler,1);
			break;
		case R.id.delete:
			CustomDialog.Builder builderDelete = new CustomDialog.Builder(this);
			builderDelete.setTitle("温馨提示");
			builderDelete.setMessage("您确定要删除联名人...");
			builderDelete.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
					// Clears every piece of co-signer state, so the next picker launch sends a
					// null selection.
					receivers = null;
					jointId = null;
					jointName = null;
					jointText.setText("");
					findViewById(R.id.delete).setVisibility(View.GONE);
				}
			});
			builderDelete.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
				}
			});
			builderDelete.create().show();
			break;
		case R.id.mannerLayout:
			type = "manner";
			mannerList = new ArrayList<ProposalType>();
			ThreadHelper.handleWithNetwork(ProposalAddActivity.this,handler,2);
			break;
		case R.id.jointLayout:
			Intent it = new Intent(this, ContactsSelectActivity.class );
			// Sends the current selection, which is null if none was made, as the "value" extra;
			// request code 1 is what onActivityResult checks.
			it.putExtra("value", (Serializable)receivers);
			startActivityForResult(it, 1);
			break;
		case R.id.fileLayout:
			selectFile();
			break;
			case R.id.btn_add:
				// Checks run in form order and stop at the first empty field, showing only that
				// field's message; mailbox and postcode are not checked.
				String types = typeText.getText().toString();
				String content = contentText.getText().toString();
				String phone = phoneText.getText().toString();
				mailboxText.getText().toString();
				codeText.getText().toString();
				String address = addressText.getText().toString();
				String mannerName = mannerText.getText().toString();
				String fileName = fileNameText.getText().toString();
				if(types==null||types.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请选择提案类型...");
					break;
				}
				if(content==null||content.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请填写案由...");
					break;
				}
				if(phone==null||phone.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请填写手机号码...");
					break;
				}
				if(address==null||address.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请填写联系地址...");
					break;
				}
				if(mannerName==null||mannerName.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请填写征求意见的方式...");
					break;
				}
				// fileNameText is set together with uploadFile in selectFile, so a non-empty name
				// means a file was picked.
				if(fileName==null||fileName.length()<=0){
					ActivityHelper.showMsg(ProposalAddActivity.this, "请选择提案内容附件...");
					break;
				}
				// Sets the branch deal will take; the 3 matches handler case 3, which reports
				// isSuccess and prompt.
				type = "add";
				ThreadHelper.handleWithNetwork(ProposalAddActivity.this, handler,3);
				break;
		}
	}
	
	/**
	 * 文件选择
	 */
	private void selectFile(){
		FileSelector.FileSelectListener listener = new FileSelector.FileSelectListener(){
			@Override
			public void returnFile(File file){
				// Shows the full path in the form and keeps a File for it, which deal reads and
				// encodes on submit.
				fileNameText.setText(file.getPath());
				uploadFile = new File(file.getPath());
				Log.i("----------->>>>",uploadFile.isFile()+">>>>>>");
			}
		};
		FileSelector files = new FileSelector(this, 1, listener);
		files.show();
	}
	/**
	 * 弹出对话框显示提案类型
	 */
	private void getDialog() {
		final View DialogView = LayoutInflater.from(ProposalAddActivity.this).inflate(R.layout.proposal_type_dialog,null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		// The adapter and mDialog fields are shared with getMannerDialog, so only the last dialog
		// opened is held.
		typeAdapter = new TypeListAdapter(this, typeList);
		typeView.setAdapter(typeAdapter);
		mDialog = new AlertDialog.Builder(ProposalAddActivity.this).create();
		mDialog.setTitle("提案类型");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row position indexes typeList directly, so the list must not change while
				// the dialog is open.
				leixin = typeList.get(position).getCode();
				String name = typeList.get(position).getName();
				typeText.setText(""+name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	/**
	 * 弹出对话框显示征求意见方式
	 */
	private void getMannerDialog() {
		final View DialogView = LayoutInflater.from(ProposalAddActivity.this).inflate(R.layout.proposal_type_dialog,null);
		ListView typeView = (ListView) DialogView.findViewById(R.id.type_list);
		typeAdapter = new TypeListAdapter(this, mannerList);
		typeView.setAdapter(typeAdapter);
		mDialog = new AlertDialog.Builder(ProposalAddActivity.this).create();
		mDialog.setTitle("征求意见方式");
		mDialog.setView(DialogView);
		typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Stores the code sent as WayOfAskForOpinion and shows the name, which the submit
				// check requires.
				mannerCode = mannerList.get(position).getCode();
				String name = mannerList.get(position).getName();
				mannerText.setText(""+name);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	public class TypeListAdapter extends BaseAdapter
	{
		private List<ProposalType> list = null;
		private Context context = null;
		/**
		 * Keeps the given list itself, not a copy, so getCount and getView read the caller's list.
		 */
		public TypeListAdapter(Context context, List<ProposalType> data){
			this.context = context;
			this.list = data;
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
			// The position doubles as the id; no per-item id from ProposalType is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeListViewHolder holder = null;
			ProposalType proposalType = list.get(position);
			// A new row view gets a holder stored in its tag; a recycled view reuses that holder,
			// but the name view is still looked up on every call.
			if (convertView == null){ 
				convertView = LayoutInflater.from(context).inflate(R.layout.proposal_type_list_item, null);
				holder = new TypeListViewHolder();
				convertView.setTag(holder);
			}else{
				holder = (TypeListViewHolder) convertView.getTag();
			}
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.name.setText(proposalType.getName());
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the picker launch in onClick; the code only acts on result code
		// 2.
		if (requestCode == 1 && resultCode == 2) {
			// The picker returns the full selection as a Set under "value", which replaces the
			// previous one.
			receivers =(Set<ChoiceUser>)data.getExtras().get("value");
			List<String> names = new ArrayList<String>();
			// Each user adds six ^-separated fields ending in |; two users give "a^...|b^...|".
			// The picker returns the whole selection, so jointId is built afresh from it.
			jointId = null;
			for(ChoiceUser contacts : receivers){
				names.add(contacts.getName());
				//^分割每一个属性
				//|分割每一个用户
				if(jointId!=null){
					jointId += contacts.getUid()+"^"+contacts.getMemberCode()+"^"+contacts.getMobile()+"^"+contacts.getEmail()+"^"+contacts.getAddress()+"^"+contacts.getPostcode()+"|";
				}else{
					jointId = contacts.getUid()+"^"+contacts.getMemberCode()+"^"+contacts.getMobile()+"^"+contacts.getEmail()+"^"+contacts.getAddress()+"^"+contacts.getPostcode()+"|";
				}
			}
			// Names are joined with commas, so two picks "A" and "B" give "A,B"; an empty
			// selection gives "".
			jointName = StringUtils.join(names.toArray(), ",");
			// The delete button is shown only while at least one co-signer name is present.
			if(jointName==null||"".equals(jointName)){
				findViewById(R.id.delete).setVisibility(View.GONE);
			}else{
				findViewById(R.id.delete).setVisibility(View.VISIBLE);
			}
			jointText.setText(jointName);
		}
	}
	
	/**
	 * 文件转换Base64String
	 */
	public static String getFileByteString(File f) throws Exception{	
		// The whole file is read into one array sized from File.length before any read.
		InputStream fin = new FileInputStream(f);
		long length = f.length();
		byte[] fileBuffer = new byte[(int) length];
		int offset = 0;
		int numRead = 0;
		// read returns -1 at end of stream; for a 10-byte file read as 6 and then 4 bytes, offset
		// goes 6 then 10 and the loop ends.
		while ((offset < fileBuffer.length)	&& ((numRead = fin.read(fileBuffer, offset, fileBuffer.length - offset)) >= 0)) {
			offset += numRead;
		}
		// If the stream ends early, for example after 7 of 10 bytes, offset stays below the length
		// and an IOException is thrown before close.
		if (offset < fileBuffer.length){
			throw new IOException("不能完全覆盖文件："+f.getName());
		}
		fin.close();
		// Base64 turns every 3 bytes into 4 characters, so 10 bytes become 16 characters with
		// padding.
		return Base64.encode(fileBuffer);
	}
}
