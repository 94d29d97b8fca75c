/*
 * Shows the replies to one proposal as a pull-to-refresh list and opens a reply's attachment in
 * WPS Office. onCreate, onRefresh and wpsOpen set the type field and then call
 * ThreadHelper.handleWithNetworkList with a message code. deal() branches on type: it either calls
 * the SOAP Reply method and appends one Reply per returned row to list, or downloads annexUrl into
 * mSavePath under fileName. The handler then rebuilds the adapter (codes 1 and 2) or opens the
 * downloaded file (code 3). deal() reads type, fileName and annexUrl from fields, so callers set
 * them before starting ThreadHelper.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.holder.ProposalReplyViewHolder;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.committee.proposal.model.Reply;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 回复意见列表
 */
public class ProposalReplyListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * sdpath is the external storage root with a trailing slash. mSavePath is the attachment
	 * folder under it. fileName is the last tapped attachment name, used both as the download
	 * target and as the file WPS opens.
	 */
	private String proposalName, appName, sdpath, mSavePath, fileName;
	private String pID;
	private String type;

	/**
	 * Rows from deal() are appended here; onRefresh swaps in a new empty list so a refresh does
	 * not add the same rows twice.
	 */
	private List<Reply> list;
	ProposalReplyListAdapter adapter;
	private DbUtils dbUtils;
	private String prompt;

	// 用来判断安装包名，区别wps2和普通版
	private boolean chineseWps = false;

	/**
	 * Set from the tapped reply just before wpsOpen runs; the download branch of deal() fetches
	 * from this address.
	 */
	private String annexUrl;

	public ProposalReplyListActivity() {
		sdpath = Environment.getExternalStorageDirectory() + "/";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_reply_list);
		appName = getResources().getString(R.string.app_name);
		proposalName = getResources().getString(R.string.common_proposal_name);
		// With app_name A and common_proposal_name P this gives <external root>/A/P, where
		// attachments are both saved and looked up.
		mSavePath = sdpath + appName + "/" + proposalName;
		list = new ArrayList<Reply>();

		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		dbUtils = DbUtils.create(getApplicationContext(), "propsal.db");
		Proposal propsal = new Proposal();
		// pID is taken from the first stored Proposal row; if the lookup throws DbException it
		// stays null and is sent as-is in the Reply request.
		try {
			propsal = dbUtils.findFirst(Proposal.class);
			pID = propsal.getId();
			Log.i("====pID====",pID+">>>>>>");
		} catch (DbException e) {
			e.printStackTrace();
		}

		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Page count rounds up at 15 per page: total 31 gives 31 / 15 = 2 with remainder
				// 1, so pages = 3, while total 30 gives exactly 2.
				pages = total / 15;
				if (total % 15 == 0) {
				} else
					pages = pages + 1;
				switch (msg.what) {
				// Code 0 shows the shared prompt and stops the refresh spinner.
				case 0:
					ActivityHelper.showPrompt(ProposalReplyListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// Code 1 is the first load; a new adapter is built because onRefresh replaces the
				// list object the old adapter holds.
				case 1:
					adapter = new ProposalReplyListAdapter(
							ProposalReplyListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					ActivityHelper.showMsg(ProposalReplyListActivity.this,
							"刷新成功！");
					adapter = new ProposalReplyListAdapter(
							ProposalReplyListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;

				// Code 3 opens mSavePath/fileName in the WPS package chosen by chineseWps, the
				// same launch wpsOpen uses when the file is already on disk.
				case 3:
					Intent intent = new Intent();
					String wpspath = mSavePath + "/" + fileName;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// When chineseWps is true, the cn.wps.moffice package is used. Otherwise the
					// cn.wps.moffice_eng package and PreStartActivity2 are used.
					if (true == chineseWps) {
						intent.setClassName("cn.wps.moffice",
								"cn.wps.moffice.documentmanager.PreStartActivity");
					} else {
						intent.setClassName("cn.wps.moffice_eng",
								"cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					Uri uri = Uri.fromFile(new File(wpspath));
					intent.setData(uri);
					try {
						// If the chosen WPS activity cannot be started, the exception is only
						// logged and the user sees nothing.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		// type must be "data" here so deal() takes the SOAP branch.
		type = "data";
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	/**
	 * Runs the branch selected by type. In the data branch, IOException and XmlPullParserException
	 * become NetException. In the download branch, a failed file copy becomes NetException, while
	 * a failed stream open is logged and only shows a message.
	 */
	public void deal() throws NetException {
		if ("data".equals(type)) {
			SoapObject soapObject = new SoapObject(targetNameSpace, "Reply");
			soapObject.addProperty("LoginUserID", loginUserID);
			soapObject.addProperty("pID",pID);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			// dotNet set to true makes ksoap2 encode the request in the form .NET web services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject result = null;
			try {
				httpTransportSE.call(targetNameSpace + "Reply", envelope);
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
			SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
			Log.i("====6====", newData + ">>>>>>");
			// Each child of NewDataSet is one reply row. The id is fixed at "1" and the attachment
			// name and URL are empty strings; since "" is neither null nor "无", getView still
			// shows the attachment link, with empty text.
			for (int i = 0; i < newData.getPropertyCount(); i++) {
				SoapObject table = (SoapObject) newData.getProperty(i);
				Reply reply = new Reply();
				reply.setUpshot(table.getProperty("UndertakeResult").toString());
				reply.setUnit(table.getProperty("UndertakeOrganName").toString());
				reply.setIsSite(table.getProperty("OnSpot").toString());
				reply.setId("1");
				reply.setAppraisal(table.getProperty("EvaluationToProposal").toString());
				reply.setAnnexName("");
				reply.setAnnexURl("");
				list.add(reply);
			}
		}
		if ("download".equals(type)) {
			HttpTools tool = new HttpTools(this);
			InputStream is = null;
			try {
				is = tool.getStreamByUrl(annexUrl);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// is is null both when the stream could not be opened and when getStreamByUrl threw
			// IOException.
			if (is == null) {
				ActivityHelper.showMsg(this, "文件格式不正确！");
			} else {
				File f = new File(mSavePath);
				if (!f.exists()) {
					f.mkdir();
				}
				// The saved name comes from the tapped reply, so a later tap on the same
				// attachment finds the file in wpsOpen and opens it without downloading.
				File file = new File(mSavePath, fileName);
				try {
					FileUtils.copyInputStreamToFile(is, file);
				} catch (IOException e) {
					throw new NetException();
				}
			}
		}
	}

	/**
	 * Replaces list rather than clearing it, then reloads with code 2 so the handler shows a
	 * success message, rebuilds the adapter and stops the spinner.
	 */
	@Override
	public void onRefresh() {
		type = "data";
		list = new ArrayList<Reply>();
		ThreadHelper.handleWithNetworkList(this, handler, 2);
	}

	/**
	 * Binds Reply rows to committee_proposal_reply_list_item. It keeps the list reference it was
	 * built with, so the handler builds a new adapter whenever list is replaced.
	 */
	public class ProposalReplyListAdapter extends BaseAdapter {
		private List<Reply> list = null;
		private Context context = null;

		public ProposalReplyListAdapter(Context context, List<Reply> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// 返回ListView Item条目的总数
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// 返回ListView Item条目代表的对象
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// 返回ListView Item条目的id
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Reply reply = list.get(position);

			ProposalReplyViewHolder holder;
			// The holder travels with a recycled row, but every field is still looked up again
			// below on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.committee_proposal_reply_list_item, null);
				holder = new ProposalReplyViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ProposalReplyViewHolder) convertView.getTag();
			}
			holder.unit = (TextView) convertView.findViewById(R.id.unit);
			holder.unit.setText("承办单位：" + reply.getUnit());

			holder.upshot = (TextView) convertView.findViewById(R.id.upshot);
			holder.upshot.setText("承办结果：" + reply.getUpshot());

			holder.isSite = (TextView) convertView.findViewById(R.id.isSite);
			holder.isSite.setText("是否现场办案：" + reply.getIsSite());

			holder.appraisal = (TextView) convertView
					.findViewById(R.id.appraisal);
			holder.appraisal.setText("对提案评价：" + reply.getAppraisal());

			holder.feedbackButton = (Button) convertView
					.findViewById(R.id.btn_feedback);
			// Feedback opens ProposalFeedbackActivity with an empty userId extra, whichever reply
			// was tapped.
			holder.feedbackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ProposalReplyListActivity.this,
							ProposalFeedbackActivity.class).putExtra("userId",
							""));
				}
			});

			holder.annex = (TextView) convertView.findViewById(R.id.annex);
			holder.annex.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			String url = reply.getAnnexURl();
			// The attachment link is hidden only when the URL is null or "无"; any other value,
			// including an empty string, shows it.
			if (url == null || "无".equals(url)) {
				holder.annex.setVisibility(View.GONE);
			} else {
				holder.annex.setVisibility(View.VISIBLE);
				holder.annex.setText(reply.getAnnexName() + "");
			}
			// The click copies the reply's attachment name and URL into the activity fields that
			// wpsOpen and deal() read, so they must be set before wpsOpen is called.
			holder.annex.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fileName = reply.getAnnexName();
					annexUrl = reply.getAnnexURl();
					wpsOpen();
				}
			});
			return convertView;
		}
	}

	// 打开wps
	private void wpsOpen() {
		// Scans installed packages and stops at the first WPS package in list order. chineseWps is
		// set only when that package is cn.wps.moffice, and this class never sets it back to
		// false.
		PackageManager manager = getPackageManager();
		boolean haveWPS = false;
		List<PackageInfo> pinfo = manager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if ("cn.wps.moffice".equals(pn) || "cn.wps.moffice_eng".equals(pn)) {
					if ("cn.wps.moffice".equals(pn)) {
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
			}
		}
		// A file already at mSavePath/fileName is opened directly. Otherwise a non-empty annexUrl
		// starts a download with code 3, and that handler case opens the file.
		if (haveWPS) {
			String wpsPath = mSavePath + "/" + fileName;
			File file = new File(wpsPath);
			file.exists();
			if (true == file.exists()) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				if (true == chineseWps) {
					intent.setClassName("cn.wps.moffice",
							"cn.wps.moffice.documentmanager.PreStartActivity");
				} else {
					intent.setClassName("cn.wps.moffice_eng",
							"cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				Uri uri = Uri.fromFile(new File(wpsPath));
				intent.setData(uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (!file.exists()) {
				if (annexUrl != null && annexUrl.length() > 0) {
					// type switches to "download" so deal() saves the file instead of reloading
					// replies.
					type = "download";
					ThreadHelper
							.handleWithNetworkList(this, handler, 3);
				} else {
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		} else {
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
}
