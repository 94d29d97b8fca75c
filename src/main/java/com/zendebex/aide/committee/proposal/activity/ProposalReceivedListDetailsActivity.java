/*
 * Shows one proposal that is waiting to be signed for, lets the user sign for it, and downloads
 * and opens its attachment. onCreate reads the Proposal passed under the intent key "list" for its
 * id, sets type to "date" and calls ThreadHelper with code 1. deal() branches on type to fetch the
 * details over SOAP, send the sign-for call, or copy the attachment to disk. The fields isSuccess,
 * prompt, proposal, fileName and annexUrl carry results from deal() to the Handler, whose cases 1,
 * 2 and 3 match the codes passed for each request. The attachment can only be fetched or opened
 * after case 1 has set fileName and annexUrl.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

/**
 * 提案待签收-详情
 */
public class ProposalReceivedListDetailsActivity extends BaseActivity {
	/**
	 * Id sent as the pID parameter to both web-service calls; it is read once, from the intent's
	 * Proposal.
	 */
	private String pID;
	private static final String getWait = "GetWaitCheckDetail";// 提案待签收/已签收-详情
	private boolean chineseWps = false;// 是否安装了中文版WPS
	/**
	 * Holds the text of the service's result field; only the exact string "true" counts as
	 * success, and it starts as "false" so nothing parsed means the failure path.
	 */
	private String isSuccess = "false";
	private String sdpath = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Folder where attachments are saved as fileName and from which they are opened.
	 */
	private String mSavePath;
	private String appName;
	private String proposalName;
	private String fileName, annexUrl;
	private Proposal proposal = null;
	private String prompt;
	/**
	 * Selects the branch of deal() to run: "date" loads details, "receive" signs for the proposal,
	 * "download" fetches the attachment. It is set just before each handleWithNetwork call.
	 */
	private String type;
	private TextView annexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_received_list_details);

		appName = getResources().getString(R.string.app_name);
		proposalName = getResources().getString(R.string.common_proposal_name);
		// For example, if app_name is "A" and the proposal name is "P", the folder is the external
		// storage root followed by "/A/P".
		mSavePath = sdpath + appName + "/" + proposalName;

		// The caller must supply a Proposal under "list". If it is absent the cast yields null and
		// getId() throws. Only its id is used here, because deal() replaces proposal with one
		// built from the response.
		proposal = (Proposal) getIntent().getSerializableExtra("list");
		pID = proposal.getId();
		annexText = (TextView) findViewById(R.id.annexText);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		// 获取按钮控件并设置其监听
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.annexText).setOnClickListener(this);
		findViewById(R.id.btn_receive).setOnClickListener(this);

		// Cases 1, 2 and 3 match the codes passed with the details load, the sign-for call and the
		// download. Case 0 shows ActivityHelper's generic prompt.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ProposalReceivedListDetailsActivity.this);
					break;
				case 1:
					if ("true".equals(isSuccess)) {
						((TextView) findViewById(R.id.type)).setText(proposal.getType());
						((TextView) findViewById(R.id.date)).setText(proposal.getDate());
						((TextView) findViewById(R.id.content)).setText(proposal.getContent());
						((TextView) findViewById(R.id.name)).setText(proposal.getSponsorName());
						((TextView) findViewById(R.id.name2)).setText(proposal.getVinculumName());
						((TextView) findViewById(R.id.number)).setText(proposal.getCommitteeMember());
						((TextView) findViewById(R.id.phone)).setText(proposal.getPhone());
						((TextView) findViewById(R.id.mailbox)).setText(proposal.getMailbox());
						((TextView) findViewById(R.id.code)).setText(proposal.getCode());
						((TextView) findViewById(R.id.address)).setText(proposal.getAddress());
						((TextView) findViewById(R.id.manner)).setText(proposal.getManner());
						((TextView) findViewById(R.id.unitName)).setText(proposal.getUnit());
						((TextView) findViewById(R.id.isOpen)).setText(proposal.getIsOpen());
						((TextView) findViewById(R.id.mark)).setText(proposal.getMark());
						// Name and link are kept for wpsOpen and the download branch. The
						// underline flag makes the name look like a link, and + "" shows a null
						// name as the text "null".
						fileName = proposal.getAnnexName();
						annexUrl = proposal.getAnnexURl();
						annexText.getPaint().setFlags(annexText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
						annexText.setText(fileName + "");

					} else
						ActivityHelper.showMsg(ProposalReceivedListDetailsActivity.this, prompt);
					break;
				case 2:
					// On success the service's reason text is shown as a confirmation and the
					// screen closes. On failure the screen stays open.
					if ("true".equals(isSuccess)) {
						ActivityHelper.showMsg(ProposalReceivedListDetailsActivity.this, prompt);
						finish();
					} else
						ActivityHelper.showMsg(ProposalReceivedListDetailsActivity.this, prompt);
					break;
				case 3:
					Intent i = new Intent();
					// Runs after a download. If no file exists at mSavePath/fileName, for example
					// because the copy failed and was deleted, nothing happens.
					String name = mSavePath + "/" + fileName;
					if (!new File(name).exists()) {
						break;
					}
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction("android.intent.action.VIEW");

					// chineseWps, set by wpsOpen, picks which package's start activity is named.
					// If that component is absent, startActivity throws ActivityNotFoundException,
					// which is only logged.
					if (chineseWps) {
						i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					} else {
						i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					}

					Uri uri = Uri.fromFile(new File(name));
					i.setData(uri);

					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		};

		// type must be set before the call so that deal() takes the details branch.
		type = "date";

		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		// Each SOAP branch sends a version 1.1 request to serviceURL, with the action
		// targetNameSpace plus the method name.
		if ("date".equals(type)) {
			// 1.创建SoapObject对象
			SoapObject soapObject = new SoapObject(targetNameSpace, getWait);

			// 2.设置“具体的”参数
			soapObject.addProperty("pID", pID);

			// 3.设置SoapSerializationEnvelope对象，传入SoapSerializationEnvelope的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// 封装参数信息
			envelope.bodyOut = soapObject;
			// dotNet = true switches ksoap2 to the parameter encoding that .NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);

			// 4.创建HttpTransportSE传输对象
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);

			// 5.调用WS
			SoapObject result = null;
			// Transport and parse errors are only logged, which leaves result null. The null check
			// below then turns every failure to get a response into a NetException.
			try {
				httpTransportSE.call(targetNameSpace + getWait, envelope);
				Log.i("====1====", ">>>>>>");

				// 6.获取响应消息
				result = (SoapObject) envelope.getResponse();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			Log.i("====2====", result + ">>>>>>");
			if (result == null) {
				throw new NetException();
			}
			// The expected shape is a NewDataSet whose first child row holds "result" plus either
			// the lb_ fields or "reason".
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			SoapObject table = (SoapObject) newData.getProperty(0);
			isSuccess = table.getProperty("result").toString();
			if ("true".equals(isSuccess)) {
				// The new Proposal replaces the intent's one, and case 1 reads from it.
				// lb_WriteProposalDate fills both date and createTime.
				proposal = new Proposal();
				proposal.setType(table.getProperty("lb_p_Category").toString());
				proposal.setDate(table.getProperty("lb_WriteProposalDate").toString());
				proposal.setContent(table.getProperty("lb_Topic").toString());
				proposal.setSponsorName(table.getProperty("lb_ChiefCommitteeManName").toString());
				proposal.setCreateTime(table.getProperty("lb_WriteProposalDate").toString());
				proposal.setVinculumName(table.getProperty("lb_ResolutionerIDs").toString());
				proposal.setCommitteeMember(table.getProperty("lb_pNo").toString());
				proposal.setPhone(table.getProperty("lb_ChiefCommitteeManPhone").toString());
				proposal.setMailbox(table.getProperty("lb_ChiefCommitteeManEmail").toString());
				proposal.setCode(table.getProperty("lb_PostCode").toString());
				proposal.setAddress(table.getProperty("lb_ChiefCommitteeManAddress").toString());
				proposal.setManner(table.getProperty("lb_WayOfAskForOpinion").toString());
				proposal.setIsOpen(table.getProperty("lb_PublicInNet").toString());
				proposal.setMark(table.getProperty("lb_Demo").toString());
				proposal.setUnit(table.getProperty("lb_ProposalUndertaker").toString());
				proposal.setAnnexName(table.getProperty("lb_zwname").toString());
				proposal.setAnnexURl(table.getProperty("lb_zwlink").toString());
				proposal.setAnnexOther(table.getProperty("lb_fj").toString());
			} else
				prompt = table.getProperty("reason").toString();
		}
		// 签收操作(通过WebService)
		if ("receive".equals(type)) {
			// 1.创建SoapObject对象
			SoapObject soapObject1 = new SoapObject(targetNameSpace, "WaitCheck");

			// 2.设置“具体的”参数
			Log.i("====1====", pID + ">>>>>>");
			// Type "2" and the empty unit and opinion fields are sent as fixed values, together
			// with the logged-in user's loginUserID.
			soapObject1.addProperty("pID", pID);
			soapObject1.addProperty("Type", "2");
			soapObject1.addProperty("LoginUserID", loginUserID);
			soapObject1.addProperty("UnitType", "");
			soapObject1.addProperty("UnitTypeTitle1", "");
			soapObject1.addProperty("UnitTypeTitle2", "");
			soapObject1.addProperty("PlanOpinion", "");

			// 3.设置SoapSerializationEnvelope对象，传入SoapSerializationEnvelope的版本
			SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// 封装参数信息
			envelope1.bodyOut = soapObject1;
			envelope1.dotNet = true;
			envelope1.setOutputSoapObject(soapObject1);

			// 4.创建HttpTransportSE传输对象
			HttpTransportSE httpTransportSE1 = new HttpTransportSE(serviceURL);

			// 5.调用WS
			SoapObject result1 = null;
			try {
				httpTransportSE1.call(targetNameSpace + "WaitCheck", envelope1);
				Log.i("====1====", ">>>>>>");

				// 6.获取响应消息
				result1 = (SoapObject) envelope1.getResponse();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			Log.i("====2====", result1 + ">>>>>>");
			if (result1 == null) {
				throw new NetException();
			}
			SoapObject newData = (SoapObject) result1.getProperty("NewDataSet");
			Log.i("====3====", newData + ">>>>>>");
			// Unlike the details call, result and reason are read directly from NewDataSet rather
			// than from a child row. Case 2 shows reason whether the call succeeded or not.
			isSuccess = newData.getProperty("result").toString();
			if ("true".equals(isSuccess))
				prompt = newData.getProperty("reason").toString();
			else
				prompt = newData.getProperty("reason").toString();
		}
		if ("download".equals(type)) {
			HttpTools client = new HttpTools(this);
			InputStream in = null;
			try {
				in = client.getStreamByUrl(annexUrl);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A stream that cannot be opened shows a message and throws nothing, so no file is
			// written.
			if (in == null) {
				ActivityHelper.showMsg(this, "文件格式不正确！");
			} else {
				File file = new File(mSavePath);

				// Creates the save folder if needed before the attachment is written into it.
				if (!file.exists()) {
					file.mkdir();
				}
				File downloadFile = new File(mSavePath, fileName);
				try {
					// fileName comes from the server's lb_zwname field, so the resolved target is
					// checked to lie inside mSavePath before anything is written.
					if (!isInSaveDir(downloadFile)) {
						in.close();
						throw new NetException();
					}
					FileUtils.copyInputStreamToFile(in, downloadFile);
				} catch (IOException e) {
					// A failed copy removes any partial file, so wpsOpen will not open a broken
					// file and offers the download again instead.
					FileUtils.deleteQuietly(downloadFile);
					throw new NetException();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.menu:
			// 菜单
			goMenu(v);
			break;
		case R.id.btn_receive:
			// 签收
			isSuccess = "false";
			type = "receive";
			ThreadHelper.handleWithNetwork(this, handler, 2);
			break;
		case R.id.annexText:
			// Ensures the save folder exists, then wpsOpen either opens the stored attachment or
			// starts its download.
			File file = new File(mSavePath);
			if (!file.exists()) {
				file.mkdir();
			}

			wpsOpen();
			break;

		default:
			break;
		}
	}

	/**
	 * Compares canonical paths with a trailing separator. With mSavePath "/s/A/P", the name
	 * "../x.doc" resolves to "/s/A/x.doc" and is rejected. A sibling folder "/s/A/P2" also fails,
	 * because it lacks "/s/A/P/".
	 */
	private boolean isInSaveDir(File target) throws IOException {
		String base = new File(mSavePath).getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Scans installed packages for either edition, and the first match ends the search. With
	 * neither installed only a message is shown. With one installed, a saved file opens at once;
	 * otherwise a non-empty annexUrl starts the download with code 3, and case 3 then opens the
	 * file.
	 */
	private void wpsOpen() {
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		boolean haveWPS = false;
		if (pinfo != null) {

			for (int x = 0; x < pinfo.size(); x++) {

				String pn = pinfo.get(x).packageName;

				if ("cn.wps.moffice".equals(pn) || "cn.wps.moffice_eng".equals(pn)) {
					// chineseWps is only ever set to true, never back to false.
					if ("cn.wps.moffice".equals(pn))
						chineseWps = true;
					haveWPS = true;
					break;
				}

			}

		}

		if (haveWPS) {

			// This path is the same as the one used by case 3 and the download branch, so a file
			// saved there is found on the next tap.
			final String path = mSavePath + "/" + fileName;
			final File file = new File(path);
			file.exists();
			if (true == file.exists()) {

				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setAction("android.intent.action.VIEW");

				if (chineseWps) {
					i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
				} else {
					i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				}

				Uri uri = Uri.fromFile(new File(path));
				i.setData(uri);

				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			} else if (!file.exists()) {
				// An empty or null annexUrl means there is nothing to fetch, so only a message is
				// shown.
				if (annexUrl != null && annexUrl.length() > 0) {
					type = "download";
					ThreadHelper.handleWithNetwork(this, handler, 3);
				} else {
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		} else {
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}

}
