/*
 * Shows the details of one proposal handed over by the list screen, lets the user accept it, and
 * downloads its attachment and opens it in WPS. Every network step goes through deal(), which
 * branches on the type field: "date" loads the details, "receive" sends the acceptance, "download"
 * saves the attachment. Callers set type first, then pass ThreadHelper the code of the handler
 * case (1, 2 or 3) that shows the outcome. deal() leaves its outcome in the shared fields
 * isSuccess, prompt and proposal for the handler to read. fileName and annexUrl are assigned only
 * in handler case 1, so an attachment can be fetched only after the details have loaded
 * successfully.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

public class ProposalOrganizerWaitListInfoActivity extends BaseActivity {
	private static final String getWait = "GetWaitCheckDetail";
	/**
	 * Set by wpsOpen when the Chinese WPS package is found. It selects which WPS component the
	 * view intent names, both in wpsOpen and in handler case 3.
	 */
	private boolean chineseWps = false;
	private Proposal proposal;
	private String pID;
	private String p_Undertake_ID;
	private String type;
	/**
	 * Holds the server's result text; every check compares it with the string "true".
	 */
	private String isSuccess = "false";
	private String prompt;
	private String appName;
	private String proposalName;
	private TextView annexText; // 附件

	private String annexUrl; //下载地址
	private String fileName;
	private String mSavePath; // 保存路径

	/**
	 * Attachments are saved under this root, in a folder named by the app and proposal name
	 * strings. mSavePath, fileName and the same separator are used both to write a file and to
	 * find it again.
	 */
	private String sdpath = Environment.getExternalStorageDirectory() + "/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_received_list_details);
		appName = getResources().getString(R.string.app_name);
		proposalName = getResources().getString(R.string.common_proposal_name);
		mSavePath = sdpath + appName + "/" + proposalName;
		// Uses the key the list screen stores under. pID and p_Undertake_ID are copied now because
		// a successful detail load replaces proposal with a new object whose id fields are not
		// set, and the receive call still needs them.
		proposal = (Proposal) getIntent().getSerializableExtra("list");
		pID = proposal.getId();
		p_Undertake_ID = proposal.getUndertake_ID();
		annexText = (TextView) findViewById(R.id.annexText);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.annexText).setOnClickListener(this);
		findViewById(R.id.btn_receive).setOnClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper
							.showPrompt(ProposalOrganizerWaitListInfoActivity.this);
					break;
				case 1: {
					// Views are filled only from a successful detail load; otherwise the server's
					// reason, stored in prompt, is shown.
					if ("true".equals(isSuccess)) {
						((TextView) findViewById(R.id.type)).setText(proposal
								.getType());
						((TextView) findViewById(R.id.date)).setText(proposal
								.getDate());
						((TextView) findViewById(R.id.content))
								.setText(proposal.getContent());
						((TextView) findViewById(R.id.name)).setText(proposal
								.getSponsorName());
						((TextView) findViewById(R.id.name2)).setText(proposal
								.getVinculumName());
						((TextView) findViewById(R.id.number))
								.setText(proposal.getCommitteeMember());
						((TextView) findViewById(R.id.phone))
								.setText(proposal.getPhone());
						((TextView) findViewById(R.id.mailbox))
								.setText(proposal.getMailbox());
						((TextView) findViewById(R.id.code))
								.setText(proposal.getCode());
						((TextView) findViewById(R.id.address))
								.setText(proposal.getAddress());
						((TextView) findViewById(R.id.manner))
								.setText(proposal.getManner());
						((TextView) findViewById(R.id.unitName))
								.setText(proposal.getUnit());
						((TextView) findViewById(R.id.isOpen))
								.setText(proposal.getIsOpen());
						((TextView) findViewById(R.id.mark))
								.setText(proposal.getMark());
						// These two fields are what wpsOpen and the "download" branch of deal()
						// use to find and fetch the attachment.
						fileName = proposal.getAnnexName();
						annexUrl = proposal.getAnnexURl();
						annexText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线显示
						annexText.setText(""+fileName);
					} else {
						ActivityHelper.showMsg(
								ProposalOrganizerWaitListInfoActivity.this,
								prompt);
					}
					break;
				}
				case 2: {
					// Finishing returns to the list screen, whose onActivityResult for request
					// code 1 reloads the list from the start.
					if ("true".equals(isSuccess)) {
						ActivityHelper.showMsg(
								ProposalOrganizerWaitListInfoActivity.this,
								prompt);
						finish();
					} else {
						ActivityHelper.showMsg(
								ProposalOrganizerWaitListInfoActivity.this,
								prompt);
					}
					break;
				}
				case 3:
				{// 点击之后
					// Runs after a download and opens the file at the same path deal() wrote to,
					// with the same WPS component choice as wpsOpen.
					Intent i = new Intent();
					String name = mSavePath + "/" + fileName;
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(android.content.Intent.ACTION_VIEW);
					if (chineseWps) {
						i.setClassName("cn.wps.moffice",
								"cn.wps.moffice.documentmanager.PreStartActivity");
					} else {
						i.setClassName("cn.wps.moffice_eng",
								"cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					Uri uri = Uri.fromFile(new File(name));
					i.setData(uri);
					try {
						startActivity(i);
					} catch (android.content.ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				}
			}
		};
		// type must be set before the ThreadHelper call, because deal() reads it to choose the
		// request.
		type = "date";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// The three type checks are separate ifs, but type holds a single value, so each call runs
		// at most one branch.
		if ("date".equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace, getWait);
			soapObject.addProperty("pID", pID);
			soapObject.addProperty("Type", "2");
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + getWait, envelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				// Unlike the list screen, transport and parse failures here are turned into
				// NetException instead of being logged and ignored.
				throw new NetException();
			} catch (XmlPullParserException e) {
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			// The first table holds "result" and then either the detail columns or a "reason"
			// text.
			SoapObject table = (SoapObject) newData.getProperty(0);
			isSuccess = table.getProperty("result").toString();
			if ("true".equals(isSuccess)) {
				proposal = new Proposal();
				proposal.setType(table.getProperty("lb_p_Category").toString());
				// 提案类别
				proposal.setDate(table.getProperty("lb_WriteProposalDate")
						.toString());
				// 发文日期
				proposal.setContent(table.getProperty("lb_Topic").toString());
				// 提案内容
				proposal.setSponsorName(table
						.getProperty("lb_ChiefCommitteeManName").toString());
				// 提出人名
				proposal.setCreateTime(table.getProperty("lb_WriteProposalDate")
						.toString());
				// 发文日期
				proposal.setVinculumName(table.getProperty("lb_ResolutionerIDs")
						.toString());
				// 联名人
				proposal.setCommitteeMember(table.getProperty("lb_pNo")
						.toString());
				// 提案号
				proposal.setPhone(table.getProperty("lb_ChiefCommitteeManPhone")
						.toString());
				// 电话
				proposal.setMailbox(table.getProperty(
						"lb_ChiefCommitteeManEmail").toString());
				// 邮箱
				proposal.setCode(table.getProperty("lb_PostCode")
						.toString());
				proposal.setAddress(table.getProperty(
						"lb_ChiefCommitteeManAddress").toString());
				// 地址
				proposal.setManner(table.getProperty("lb_WayOfAskForOpinion")
						.toString());
				// 提案方式
				proposal.setIsOpen(table.getProperty("lb_PublicInNet")
						.toString());
				// 是否公开
				proposal.setMark(table.getProperty("lb_Demo").toString());
				// 备注
				proposal.setUnit(table.getProperty("lb_ProposalUndertaker")
						.toString());
				proposal.setAnnexName(table.getProperty("lb_zwname").toString());
	            proposal.setAnnexURl(table.getProperty("lb_zwlink").toString());
	            proposal.setAnnexOther(table.getProperty("lb_fj").toString());
			} else {
				prompt = table.getProperty("reason").toString();
			}
		}
		// The acceptance request identifies the proposal by p_Undertake_ID, which came from the
		// list row, and not by pID.
		if ("receive".equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace,
					"UndertakeCheck");
			Log.i("====1====", pID + ">>>>>>");
			soapObject.addProperty("LoginUserID", loginUserID);
			soapObject.addProperty("p_Undertake_ID", p_Undertake_ID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + "UndertakeCheck",
						envelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				throw new NetException();
			} catch (XmlPullParserException e) {
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			// Unlike the detail response, result and reason are read directly from NewDataSet and
			// not from a child table. prompt gets the reason whether the call succeeded or not.
			isSuccess = newData.getProperty("result").toString();
			if ("true".equals(isSuccess)) {
				prompt = newData.getProperty("reason").toString();
			} else {
				prompt = newData.getProperty("reason").toString();
			}

		}
		if("download".equals(type)){// 下载
        	HttpTools httpTools=new HttpTools(this);
    		InputStream result = null;
			try {
				result = httpTools.getStreamByUrl(annexUrl);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    		// A null stream, whether from a logged IOException or from getStreamByUrl itself,
    		// leads to this message and nothing is written.
    		if (result == null) {
    			ActivityHelper.showMsg(this, "文件格式不正确！");
    		} else {
                File file = new File(mSavePath);
          		if (!file.exists()){
          			file.mkdir();
          			}
                File downloadFile = new File(mSavePath, fileName);
                try {
                    // The resolved target must lie inside the save folder. If fileName were
                    // "../x.doc", its canonical path would leave mSavePath, and a NetException is
                    // thrown instead of writing there.
                    String basePath = file.getCanonicalPath() + File.separator;
                    if (!downloadFile.getCanonicalPath().startsWith(basePath)) {
                        throw new NetException();
                    }
    		        FileUtils.copyInputStreamToFile(result, downloadFile);
    		        } catch (IOException e) {
    		        throw new NetException();
    		        }
               }
        }
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.btn_receive:
			// The flag is cleared so a "true" left from the detail load is not taken as the
			// outcome of the acceptance.
			isSuccess = "false";
			type = "receive";
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;
		case R.id.annexText: {// 点击附件下载
			// The save folder is created here as well as in deal(), so it exists before wpsOpen
			// checks for the file.
			File file = new File(mSavePath);
			if (!file.exists())
				file.mkdir();
			wpsOpen();
			break;
		}
		}
	}

	/**
	 * 判断文件是否存在，不存在再下载
	 */
	private void wpsOpen() {
		// 是否已安装wps
		boolean haveWPS = false;
		// Scans installed packages for either WPS package and stops at the first one found in list
		// order; only the Chinese package sets chineseWps.
		List<PackageInfo> pinfo = this.getPackageManager()
				.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ("cn.wps.moffice".equals(pn)
						|| "cn.wps.moffice_eng".equals(pn)) {
					if ("cn.wps.moffice".equals(pn)) {
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
			}
		}
		if (haveWPS) {
			String path = mSavePath + "/" + fileName;
			File file = new File(path);
			file.exists();// 判断文件是否存在
			// An existing file is opened right away with an explicit WPS component. If that
			// component is missing, the ActivityNotFoundException is logged and nothing is shown.
			if (true == file.exists()) {
				// 点击之后
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction(android.content.Intent.ACTION_VIEW);
				if (chineseWps) {
					i.setClassName("cn.wps.moffice",
							"cn.wps.moffice.documentmanager.PreStartActivity");
				} else {
					i.setClassName("cn.wps.moffice_eng",
							"cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				Uri uri = Uri.fromFile(new File(path));
				i.setData(uri);
				try {
					startActivity(i);
				} catch (android.content.ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if(!file.exists()){
				if(annexUrl != null && annexUrl.length()>0){
					type = "download";
		            // type is set to "download" before the call so deal() takes the download
		            // branch, and code 3 makes the handler open the file afterwards.
		            ThreadHelper.handleWithNetwork(this, handler, 3);
				}else{
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		} else {
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
}
