/*
 * Shows one proposal's details, sends the user on to the audit screen, and downloads the
 * proposal's attachment and opens it in WPS. onCreate takes the Proposal passed under "list",
 * keeps its id as pID and starts a network task with code 1. deal() uses the type field to choose
 * its work: "date" loads details from GetWaitCheckDetail, "receive" calls WaitCheck and "download"
 * saves the attachment file. The Handler case with the matching code then updates the screen. type
 * must be set before each task starts, because deal() reads it and fills isSuccess, prompt and
 * proposal, which the Handler then reads. wpsOpen opens a file that already exists, or starts a
 * download whose case 3 opens the file afterwards.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ProposalFirstListDetailsActivity extends BaseActivity {
	private static final String getWait = "GetWaitCheckDetail";
	/**
	 * Static handle to the screen created last; onDestroy clears it only while it still refers to
	 * the screen being destroyed, so destroying an older screen leaves a newer one's handle in
	 * place.
	 */
	public static ProposalFirstListDetailsActivity instance = null;
	private String appName;
	private String proposalName;
	private String mSavePath;
	private String fileName;
	private String annexUrl;
	private TextView annexText;
	/**
	 * Holds the text "true" or "false" from the service; Handler cases 1 and 2 compare it with
	 * "true".
	 */
	private String isSuccess;
	private boolean chineseWps = false;
	/**
	 * External storage root with a trailing slash; mSavePath adds app_name and
	 * common_proposal_name below it as two folder levels.
	 */
	private String sdpath = Environment.getExternalStorageDirectory() + "/";
	private Proposal proposal = null;
	private String pID;
	private String prompt;
	/**
	 * Chooses the branch deal() runs: "date", "receive" or "download".
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.committee_proposal_first_list_details);
		instance = this;
		isSuccess = "false";
		appName = getResources().getString(R.string.app_name);
		proposalName = getResources().getString(
				R.string.common_proposal_name);
		mSavePath = sdpath + appName + "/" + proposalName;
		// 获取你在上一个界面，存储在  intent 中的信息
		proposal = (Proposal) getIntent().getSerializableExtra("list");
		// Only the id is used from the passed Proposal; a successful detail load replaces proposal
		// with a new object.
		pID = proposal.getId();
		annexText = (TextView) findViewById(R.id.annexText);
		findViewById(R.id.annexText).setOnClickListener(this);
		findViewById(R.id.btn_receive).setOnClickListener(this);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		findViewById(R.id.menu).setOnClickListener(this);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper
							.showPrompt(ProposalFirstListDetailsActivity.this);
					break;
				case 1:
					// On failure the service's reason, stored in prompt by deal(), is shown
					// instead of the fields.
					if ("true".equals(isSuccess)) {
						((TextView) findViewById(R.id.type)).setText(proposal
								.getType());	
						((TextView) findViewById(R.id.date)).setText(proposal
								.getDate());
						((TextView) findViewById(R.id.content))
								.setText(proposal.getContent());
						((TextView) findViewById(R.id.name)).setText(proposal
								.getSponsorName());
						((TextView) findViewById(R.id.name2))
								.setText(proposal.getVinculumName());
						((TextView) findViewById(R.id.number))
								.setText(proposal.getCommitteeMember());
						((TextView) findViewById(R.id.phone)).setText(proposal
								.getPhone());
						((TextView) findViewById(R.id.mailbox))
								.setText(proposal.getMailbox());
						((TextView) findViewById(R.id.code)).setText(proposal
								.getCode());
						((TextView) findViewById(R.id.address))
								.setText(proposal.getAddress());
						((TextView) findViewById(R.id.manner))
								.setText(proposal.getManner());
						((TextView) findViewById(R.id.unitName))
								.setText(proposal.getUnit());
						((TextView) findViewById(R.id.isOpen)).setText(proposal
								.getIsOpen());
						((TextView) findViewById(R.id.mark)).setText(proposal
								.getMark());
						// 设置附件下载的名称和路径
						fileName = proposal.getAnnexName();
						// Kept in fields because wpsOpen and the download branch of deal() build
						// the local path and the request from them.
						annexUrl = proposal.getAnnexURl();
						// 对TextView设置附件的名称，添加下划线效果
						annexText.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);
						// The concatenation shows a null attachment name as the text null instead
						// of throwing.
						annexText.setText(""+fileName);
					} else {
						ActivityHelper.showMsg(
								ProposalFirstListDetailsActivity.this, prompt);
					}
					break;
				case 2:
					// Case 2 follows the WaitCheck call: on success it shows the reason and closes
					// this screen, otherwise it only shows the reason.
					if ("true".equals(isSuccess)) {
						ActivityHelper.showMsg(
								ProposalFirstListDetailsActivity.this, prompt);
						ProposalFirstListDetailsActivity.this.finish();
					} else {
						ActivityHelper.showMsg(
								ProposalFirstListDetailsActivity.this, prompt);
					}
					break;
				// Runs after a download and opens the file the same way as wpsOpen. It relies on
				// chineseWps having been set there.
				case 3:// 下载完成后用WPS打开
					Intent intent = new Intent();
					// 拼接文件路径
					String path = mSavePath + "/" + fileName;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction("android.intent.action.VIEW");
					// chineseWps is true only when the cn.wps.moffice package was found; otherwise
					// the _eng package is used.
					if (chineseWps) {
						intent.setClassName("cn.wps.moffice",
								"cn.wps.moffice.documentmanager.PreStartActivity");
					} else {
						intent.setClassName("cn.wps.moffice_eng",
								"cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					// 建立file，根据file路径创建uri：
					Uri uri = Uri.fromFile(new File(path));
					// 设定intent的file:
					intent.setData(uri);

					// A missing WPS activity is only logged, so the screen stays open.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
		// 设置执行方法
		type = "date";
		// 处理联网，获取后台信息
		ThreadHelper.handleWithNetwork(ProposalFirstListDetailsActivity.this,
				handler, 1);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void deal() throws NetException {
		// Loads the details: sends pID and reads the first row of NewDataSet; unlike the list
		// screen, transport and parse errors become NetException instead of a silent return.
		if ("date".equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace, getWait);
			soapObject.addProperty("pID", pID);
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapEnvelope.bodyOut = soapObject;
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + getWait, soapEnvelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) soapEnvelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
				throw new NetException();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			SoapObject table = (SoapObject) newData.getProperty(0);
			// The row's result column decides between filling a new Proposal from the lb_ columns
			// and keeping the row's reason in prompt for the Handler.
			isSuccess = table.getProperty("result").toString();
			if ("true".equals(isSuccess)) {
				proposal = new Proposal();
				proposal.setType(table.getProperty("lb_p_Category").toString());
				proposal.setDate(table.getProperty("lb_WriteProposalDate")
						.toString());
				proposal.setContent(table.getProperty("lb_Topic").toString());
				proposal.setSponsorName(table.getProperty(
						"lb_ChiefCommitteeManName").toString());
				// lb_WriteProposalDate fills both date and createTime.
				proposal.setCreateTime(table.getProperty(
						"lb_WriteProposalDate").toString());
				proposal.setVinculumName(table.getProperty(
						"lb_ResolutionerIDs").toString());
				proposal.setCommitteeMember(table.getProperty("lb_pNo")
						.toString());
				proposal.setPhone(table
						.getProperty("lb_ChiefCommitteeManPhone").toString());
				proposal.setMailbox(table.getProperty(
						"lb_ChiefCommitteeManEmail").toString());
				proposal.setCode(table.getProperty("lb_PostCode").toString());
				proposal.setAddress(table.getProperty(
						"lb_ChiefCommitteeManAddress").toString());
				proposal.setManner(table
						.getProperty("lb_WayOfAskForOpinion").toString());
				proposal.setIsOpen(table.getProperty("lb_PublicInNet")
						.toString());
				proposal.setMark(table.getProperty("lb_Demo").toString());
				proposal.setUnit(table.getProperty("lb_ProposalUndertaker").toString());
				proposal.setAnnexName(table.getProperty("lb_zwname").toString());
				proposal.setAnnexURl(table.getProperty("lb_zwlink").toString());
				proposal.setAnnexOther(table.getProperty("lb_fj")
						.toString());
			} else {
				prompt = table.getProperty("reason").toString();
			}
		}
		// Calls WaitCheck with Type "2", the login user and empty unit and opinion fields; result
		// and reason are read straight from NewDataSet, not from a row, and the reason goes to
		// prompt in both outcomes for Handler case 2.
		if ("receive".equals(type)) {// 接收
			SoapObject soapObject = new SoapObject(targetNameSpace, "WaitCheck");
			Log.i("====1====", pID + ">>>>>>");
			soapObject.addProperty("pID", pID);
			soapObject.addProperty("Type", "2");
			soapObject.addProperty("LoginUserID", loginUserID);
			soapObject.addProperty("UnitType", "");
			soapObject.addProperty("UnitTypeTitle1", "");
			soapObject.addProperty("UnitTypeTitle2", "");
			soapObject.addProperty("PlanOpinion", "");
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapEnvelope.bodyOut = soapObject;
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + "WaitCheck", soapEnvelope);
				Log.i("====1====", ">>>>>>");
				result = (SoapObject) soapEnvelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
				throw new NetException();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				throw new NetException();
			}
			Log.i("====2====", result + ">>>>>>");
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			isSuccess = newData.getProperty("result").toString();
			if ("true".equals(isSuccess)) {
				prompt = newData.getProperty("reason").toString();
			} else {
				prompt = newData.getProperty("reason").toString();
			}
		}
		// Opens a stream for annexUrl and writes it to mSavePath/fileName; a failed request leaves
		// the stream null and only shows a message, while a failed copy becomes NetException.
		if("download".equals(type)){
			HttpTools httpTools = new HttpTools(this);
			InputStream fileStream = null;
			try {
				fileStream = httpTools.getStreamByUrl(annexUrl);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// 文件夹不存在，新建文件夹
			if (fileStream == null) {
				ActivityHelper.showMsg(this, "文件格式不正确！");
			} else {
				File saveDir = new File(mSavePath);
				if (!saveDir.exists()) {
					saveDir.mkdir();
				}
				File downloadFile = new File(mSavePath, fileName);
				// The file name comes from the service's lb_zwname column, so the target must
				// resolve inside the save folder before anything is written.
				if (!isInSaveFolder(downloadFile)) {
					ActivityHelper.showMsg(this, "文件格式不正确！");
				} else {
					try {
						FileUtils.copyInputStreamToFile(fileStream, downloadFile);
					} catch (IOException e) {
						throw new NetException();
					}
				}
			}
		}
	}

	/**
	 * Resolves both paths canonically and checks the prefix with a trailing separator. With
	 * mSavePath /sdcard/A/P, the name x.doc gives /sdcard/A/P/x.doc and passes, ../x.doc resolves
	 * to /sdcard/A/x.doc and fails, and a sibling folder such as /sdcard/A/P2 fails because of the
	 * separator. If resolution throws, the file counts as outside.
	 */
	private boolean isInSaveFolder(File file) {
		try {
			String base = new File(mSavePath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			goMenu(v);
			break;
		case R.id.btn_receive:
			// Receiving is handed to ProposalFirstListDetailsAuditActivity, with pID passed as a
			// string under key "pID".
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("pID", pID+"");
			isSuccess = "false";
			ActivityHelper.switchTo(this,
					ProposalFirstListDetailsAuditActivity.class,
					map);
			break;
		case R.id.annexText:
			// 先检测文件 再下载再打开
			File saveDir = new File(mSavePath);
			if (!saveDir.exists()) {
				saveDir.mkdir();
			}
			// 调用打开WPS 的业务方法
			wpsOpen();
			break;
		default:
			break;
		}
	}

	// 打开WPS的业务逻辑方法，执行这个方法前先检测文件是否存在
	private void wpsOpen() {
		// 检测是否已经安装WPS软件 如果安装：用WPS打开 ，如果未安装：则提示用户
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
		// Stops at the first WPS package found. chineseWps is only ever set to true here, never
		// back to false.
		boolean haveWPS = false;
		// A null package list is treated the same as WPS not being installed.
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String installPackageName = pinfo.get(i).packageName;
				if ("cn.wps.moffice".equals(installPackageName)
						|| "cn.wps.moffice_eng".equals(installPackageName)) {
					if ("cn.wps.moffice".equals(installPackageName)) {
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
			}
		}
		if (haveWPS) {// 安装了 wps软件
			String path = mSavePath + "/" + fileName;
			File file = new File(path);
			// The path check runs before the existence test, so an attachment name that leads
			// outside the save folder is neither opened nor downloaded.
			if (!isInSaveFolder(file)) {
				ActivityHelper.showMsg(this, "附件下载地址不正确...");
				return;
			}
			// 判断文件是否存在，不存在才执行下载
			file.exists();
			// A file that already exists opens at once, through the same intent that Handler case
			// 3 builds after a download.
			if (true == file.exists()) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				if (chineseWps) {
					intent.setClassName("cn.wps.moffice",
							"cn.wps.moffice.documentmanager.PreStartActivity");
				} else {
					intent.setClassName("cn.wps.moffice_eng",
							"cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				// 建立file，根据file路径创建uri：
				Uri uri = Uri.fromFile(new File(path));
				// 设定intent的file:
				intent.setData(uri);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}else if(!file.exists()){
				// The download starts with code 3 so that Handler case 3 opens the file after
				// deal() has saved it; a null or empty URL only shows a message.
				if (annexUrl != null && annexUrl.length() > 0) {
					// 设置执行方法
					type = "download";
					// 处理联网，下载后台文件
					ThreadHelper.handleWithNetwork(
							ProposalFirstListDetailsActivity.this,
							handler, 3);
				} else {
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		} else {
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
}
