/*
 * An Android screen that shows one proposal waiting for review, lets the user submit a handling
 * opinion for it, and downloads and opens its attachment in WPS. Each network task sets the shared
 * type field first and then calls ThreadHelper.handleWithNetwork with a message code. deal() uses
 * type to pick which SOAP call or download to run, and the handler case with the same code (1, 2
 * or 3) acts on the outcome. deal() and the handler share state only through fields such as
 * isSuccess, prompt, proposal, content, fileName and annexUrl.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalReviewListDetailsActivity extends BaseActivity {

	/**
	 * Screen size in pixels, read once in onCreate and later used to size the approval popup.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Holds the server's "result" text exactly as received; only the exact string "true" counts as
	 * success, both in deal() and in the handler.
	 */
	private String isSuccess = "false";// 是否获取数据成功
	/**
	 * SOAP method name for fetching details; it is also appended to targetNameSpace to form the
	 * SOAP action.
	 */
	private static final String getWait = "GetWaitCheckDetail";
	private String prompt;// 提示
	/**
	 * 1 when the first radio option is chosen and 0 for the second; sent to the server as
	 * UnitType.
	 */
	private int idea;// 意见
	/**
	 * Selects the branch of deal() to run: "date" fetches details, "receive" submits the opinion,
	 * "download" fetches the attachment.
	 */
	private String type;// 请求类型
	private String pID;// 提案id
	/**
	 * Opinion text; filled from the fetched proposal, shown in the popup, and sent as PlanOpinion.
	 */
	private String content;// 内容
	private String fileName;// 附件名字
	private String appName;
	private String proposalName;
	private String annexUrl;// 附件下载路径
	private boolean chineseWps = false;// 是否安装的是cn.wps.moffice
	private String mSavePath;// 附件保存路径
	private String sdpath = Environment.getExternalStorageDirectory() + "/";
	private TextView annexText;
	private TextView contentText;
	private Proposal proposal = null;
	private RadioButton rb1, rb2;
	PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_first_list_details);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;

		appName = getResources().getString(R.string.app_name);
		proposalName = getResources()
				.getString(R.string.common_proposal_name);
		// For example, with a storage root of "/sdcard" this gives "/sdcard/" + app name + "/" +
		// proposal name, with no trailing separator.
		mSavePath = sdpath + appName + "/" + proposalName;

		// The caller must pass a Proposal under the "list" extra, because getId() is called on it
		// at once. It is replaced by a freshly parsed object after the fetch.
		proposal = (Proposal) getIntent().getSerializableExtra("list");
		pID = proposal.getId();

		annexText = (TextView) findViewById(R.id.annexText);
		// layout_all and handler are not declared in this class, so they are inherited. layout_all
		// later anchors the popup.
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.annexText).setOnClickListener(this);
		findViewById(R.id.btn_receive).setOnClickListener(this);
		
		//显示、获取提案信息
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message codes match the codes passed to handleWithNetwork: 1 after the detail
				// fetch, 2 after submitting, and 3 after the attachment download. Code 0 shows a
				// generic prompt.
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ProposalReviewListDetailsActivity.this);
					break;
				case 1:
					if (("true").equals(isSuccess)) {
						((TextView) findViewById(R.id.type)).setText(proposal
								.getType());
						((TextView) findViewById(R.id.date)).setText(proposal
								.getDate());
						((TextView) findViewById(R.id.content)).setText(proposal
								.getContent());
						((TextView) findViewById(R.id.name)).setText(proposal
								.getSponsorName());
						((TextView) findViewById(R.id.name2)).setText(proposal
								.getVinculumName());
						((TextView) findViewById(R.id.number)).setText(proposal
								.getCommitteeMember());
						((TextView) findViewById(R.id.phone)).setText(proposal
								.getPhone());
						((TextView) findViewById(R.id.mailbox)).setText(proposal
								.getMailbox());
						((TextView) findViewById(R.id.code)).setText(proposal
								.getCode());
						((TextView) findViewById(R.id.address)).setText(proposal
								.getAddress());
						((TextView) findViewById(R.id.manner)).setText(proposal
								.getManner());
						((TextView) findViewById(R.id.unitName)).setText(proposal
								.getUnit());
						((TextView) findViewById(R.id.isOpen)).setText(proposal
								.getIsOpen());
						((TextView) findViewById(R.id.mark)).setText(proposal
								.getMark());
						// 处理意见
						content = proposal.getOpinion();
						// An empty or missing opinion falls back to a default text, so the popup's
						// first option always has something to show.
						if (content==null||("").equals(content)) {
							content = "请研究办理。";
						}
						fileName = proposal.getAnnexName();
						annexUrl = proposal.getAnnexURl();
						annexText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						annexText.setText("" + fileName);
					} else {
						ActivityHelper.showMsg(ProposalReviewListDetailsActivity.this, prompt);
					}
					break;
				case 2:
					// Both outcomes show the server's reason. Only success also closes this
					// screen.
					if (("true").equals(isSuccess)) {
						ActivityHelper.showMsg(ProposalReviewListDetailsActivity.this, prompt);
						finish();
					}else {
						ActivityHelper.showMsg(ProposalReviewListDetailsActivity.this, prompt);
					}
					break;
				case 3:
					 // If the download failed or was refused, the file does not exist and nothing
					 // is opened. The user can tap the attachment again to retry.
					 String url = mSavePath + "/" + fileName;
					 if (!new File(url).exists()) {
						 break;
					 }
				     Intent i = new Intent();
					  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  i.setAction(android.content.Intent.ACTION_VIEW);
					  // chineseWps was set by wpsOpen() before the download started, so the
					  // component chosen here matches the installed package.
					  if(chineseWps){
						  i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					  }else{
						  i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					  }
					  Uri uri = Uri.fromFile(new File(url));
					  i.setData(uri);
					  try{
						  startActivity(i);
					  }catch(ActivityNotFoundException e){
						  e.printStackTrace();
					  }
					break;
				default:
					break;
				}
			}
		};
		// type must be set before the worker runs, because deal() checks it to decide what to do.
		type = "date";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		if (("date").equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace, getWait);
			soapObject.addProperty("pID", pID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			// Marks the envelope for a .NET-style service, which changes how ksoap2 serializes the
			// call.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + getWait, envelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				throw new NetException();
			} catch (XmlPullParserException e) {
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			// The response nests the data as result → NewDataSet → first row. The fields below are
			// read by name from that row.
			SoapObject s = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", s + ">>>>>>");
			s = (SoapObject) s.getProperty(0);
			// Any reply other than "true" leaves the old proposal in place and stores the server's
			// reason in prompt.
			isSuccess = s.getProperty("result").toString();
			if (("true").equals(isSuccess)) {
				proposal = new Proposal();
				proposal.setType(s.getProperty("lb_p_Category").toString());
				proposal.setDate(s.getProperty("lb_WriteProposalDate")
						.toString());
				proposal.setContent(s.getProperty("lb_Topic")
						.toString());
				proposal.setSponsorName(s.getProperty(
						"lb_ChiefCommitteeManName").toString());
				proposal.setCreateTime(s.getProperty(
						"lb_WriteProposalDate").toString());
				proposal.setVinculumName(s.getProperty(
						"lb_ResolutionerIDs").toString());
				proposal.setCommitteeMember(s.getProperty("lb_pNo").toString());
				proposal.setPhone(s.getProperty(
						"lb_ChiefCommitteeManPhone").toString());
				proposal.setMailbox(s.getProperty(
						"lb_ChiefCommitteeManEmail").toString());
				proposal.setCode(s.getProperty("lb_PostCode")
						.toString());
				proposal.setAddress(s.getProperty(
						"lb_ChiefCommitteeManAddress").toString());
				proposal.setManner(s
						.getProperty("lb_WayOfAskForOpinion").toString());
				proposal.setIsOpen(s.getProperty("lb_PublicInNet")
						.toString());
				proposal.setMark(s.getProperty("lb_Demo").toString());
				proposal.setUnit(s.getProperty("lb_ProposalUndertaker")
						.toString()); 
				proposal.setAnnexName(s.getProperty("lb_zwname").toString());
				proposal.setAnnexURl(s.getProperty("lb_zwlink").toString());
				proposal.setAnnexOther(s.getProperty("lb_fj").toString());
				proposal.setOpinion(s.getProperty("txtDeliverOpinion").toString());
			}else {
				prompt = s.getProperty("reason").toString();
			}
		}
		if (("receive").equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace, "WaitCheck");
			Log.i("====1====", pID + ">>>>>>");
			soapObject.addProperty("pID", pID);
			// Type is always sent as "4". loginUserID is an inherited field.
			soapObject.addProperty("Type", "4");
			soapObject.addProperty("LoginUserID", loginUserID);
			soapObject.addProperty("UnitType", idea);
			soapObject.addProperty("PlanOpinion", content);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + "WaitCheck", envelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				throw new NetException();
			} catch (XmlPullParserException e) {
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			// Unlike the fetch, this reply reads result and reason straight from NewDataSet, with
			// no row step. Both outcomes store reason for handler case 2.
			SoapObject s = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", s + ">>>>>>");
			isSuccess = s.getProperty("result").toString();
			if (("true").equals(isSuccess)) {
				prompt = s.getProperty("reason").toString();
			}else {
				prompt = s.getProperty("reason").toString();
			}
		}
		
		if(("download").equals(type)){
			HttpTools ht = new HttpTools(this);
			InputStream in = null;
			try {
				in = ht.getStreamByUrl(annexUrl);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A null stream means the request failed or threw. The message is shown and no file is
			// written.
			if (null == in) {
				ActivityHelper.showMsg(this, "文件格式不正确！");
			} else {		
				File dir = new File(mSavePath);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// fileName comes from the server, so the target is checked to be inside the save
				// directory before any bytes are written.
				File f = new File(mSavePath, fileName);
				try {
					if (!isInSaveDir(f)) {
						in.close();
						ActivityHelper.showMsg(this, "文件格式不正确！");
					} else {
						FileUtils.copyInputStreamToFile(in, f);
					}
				} catch (IOException e) {
					throw new NetException();
				}
			}	
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and links. The file must lie strictly under the
	 * base plus a separator. For example, with base "/s/a/p", "../x.doc" resolves to "/s/a/x.doc"
	 * and is rejected, and so is a sibling such as "/s/a/pOther".
	 */
	private boolean isInSaveDir(File f) throws IOException {
		String base = new File(mSavePath).getCanonicalPath();
		String path = f.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.btn_receive://办理
			// Resets the flag before each new submission attempt.
			isSuccess = "false";
			popupWindows();
			break;
		case R.id.annexText:
			// Creates the folder with mkdir(), which makes only the last level, so the app-name
			// folder must already exist.
			File dir = new File(mSavePath);//附件保存目录
			if (!dir.exists()) {
				dir.mkdir();
			}
			wpsOpen();//打开附件
		default:
			break;
		}
	}
	
	/**
	 * Builds and shows the approval dialog. It defaults to option 1 with the current opinion text
	 * shown, and the confirm button starts the "receive" request.
	 */
	private void popupWindows(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View vPopupWindow = inflater.inflate(
				R.layout.committee_proposal_approval_diloag, null, false);
		Button cancelBut = (Button) vPopupWindow.findViewById(R.id.cancel_but);
		Button confirmBut = (Button) vPopupWindow.findViewById(R.id.confirm_but);
		contentText = (TextView) vPopupWindow.findViewById(R.id.content);
		contentText.setText(""+ content);
		rb1 = (RadioButton) vPopupWindow.findViewById(R.id.rb1);
		rb2 = (RadioButton) vPopupWindow.findViewById(R.id.rb2);
		rb1.setChecked(true);
		idea = 1;

		// The size passed to the constructor is overridden on the next two lines. For example, a
		// 1080x1920 screen gives a 972x960 popup.
		popupWindow = new PopupWindow(vPopupWindow, mScreenWidth, mScreenHeight);
		popupWindow.setWidth(mScreenWidth * 9 / 10);//窗口宽度
		popupWindow.setHeight(mScreenHeight * 1 / 2);//窗口高度
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw=new ColorDrawable(0xb0000000); 
		popupWindow.setBackgroundDrawable(dw);
		// Dims this activity's window while the popup is open. The dismiss listener below restores
		// it to full opacity.
		backgroundAlpha(0.6f);
		popupWindow.setAnimationStyle(R.style.Animation);
		popupWindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		rb1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//研究办理
				idea = 1;
				contentText.setText(""+content);
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				idea = 0;
				// Choosing the second option clears the visible text. Because confirm reads the
				// text view, an empty opinion is then sent.
				contentText.setText("");
			}
		});
		cancelBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//取消
				popupWindow.dismiss();
				backgroundAlpha(1f);
			}
		});
		confirmBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {//确定
				popupWindow.dismiss();
				backgroundAlpha(1f);
				// Reads the possibly edited text back into content before the worker runs, so the
				// user's edits are what get submitted.
				content = contentText.getText().toString();
				type = "receive";
				ThreadHelper.handleWithNetwork(ProposalReviewListDetailsActivity.this, handler, 2);
			}
		});
	}
	
	@Override
	public void backgroundAlpha(float bgAlpha){  
        WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.alpha = bgAlpha;  
        getWindow().setAttributes(lp);  
    }
	
	/**
	 * Looks for an installed WPS package. If one is found, it opens the local copy of the
	 * attachment when it exists, or starts a download first, after which handler case 3 opens the
	 * file.
	 */
	private void wpsOpen(){
		PackageManager pckMan = getPackageManager();
		List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
		boolean haveWPS = false;

		//检查是否安装了WPS
		if (packageInfo != null){
			for (int i = 0; i < packageInfo.size(); i++){
				String packName = packageInfo.get(i).packageName;
				// The loop stops at the first WPS package it finds. chineseWps turns true only when
				// that package is cn.wps.moffice, and nothing in this activity sets it back to
				// false.
				if (("cn.wps.moffice").equals(packName) || ("cn.wps.moffice_eng").equals(packName)){
					if(("cn.wps.moffice").equals(packName)){
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
			}
		}

		if (haveWPS){//如果安装了WPS	
			String url = mSavePath + "/" + fileName;
			File file=new File(url);
			boolean falg=file.exists();
			// An existing local file is opened directly with no network call. The download happens
			// only on the first open or after the file is deleted.
			if (true==falg){
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(android.content.Intent.ACTION_VIEW);
				if(chineseWps){
					i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
				}else{
					i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				Uri uri = Uri.fromFile(new File(url));
				i.setData(uri);
				try{
					startActivity(i);
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}
			}else if (!file.exists()){
				// A download starts only when the server gave a non-empty attachment URL;
				// otherwise an error message is shown.
				if(annexUrl!=null&&annexUrl.length()>0){
					type = "download";
					ThreadHelper.handleWithNetwork(this, handler, 3);
				}else {
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
				
			}
		} else{
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
}
