/*
 * Shows a paged list of proposal clue attachments from a SOAP service and opens a chosen
 * attachment in WPS Office, downloading it to external storage first when no local copy exists.
 * The type field picks what deal does: "gain" fetches a page of rows, and "download" saves the
 * file at annexUrl under mSavePath. onItemClick, onScrollStateChanged and onRefresh set type and
 * the fields deal reads. They then start it through ThreadHelper.handleWithNetworkList with a code
 * that the handler's switch matches: 1 and 4 rebuild the adapter, 2 refreshes it for a new page,
 * and 3 opens the downloaded file.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.adapter.ProposalClueListAdapter;
import com.zendebex.aide.committee.proposal.model.Clue;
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

public class ProposalClueListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener
{
	ProposalClueListAdapter adapter;
	
	private SwipeRefreshLayout mSwipeLayout;
	
	private List<Clue> list;
	
	private String appName;//应用名称
	private String documentName;//文件夹名称
	private String mSavePath;//SD卡存放路径
	/**
	 * deal acts only on "gain" and "download". After a download it stays "download" until a scroll
	 * load or a refresh sets it back to "gain".
	 */
	private String type;//方法条件(选择)
	private String fileName;//文件名
	private String annexUrl;//附件下载地址
	private boolean chineseWps=false;//WPS应用分辨(默认国际版cn.wps.moffice_eng)（true=国内版）
	 private String sdpath = Environment.getExternalStorageDirectory() + "/";  
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.committee_proposal_clue_list);
		//布局
		layout_all =(LinearLayout) findViewById(R.id.layout_all);
		this.findViewById(R.id.menu).setOnClickListener(this);
		//获取应用名称、文件夹名
		appName =  this.getResources().getString(R.string.app_name);
		documentName = this.getResources().getString(R.string.common_file_name);
		//SD卡路径
		mSavePath = sdpath + appName +"/"+ documentName;
		//数组
		list = new ArrayList<Clue>();
		//下拉刷新设置
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		//监听滚动条
		getListView().setOnScrollListener(this);
		//点击事件
		getListView().setOnItemClickListener(this);
		//handler
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				currentTotal = total;
				switch (msg.what)
				{
				case 0:
					ActivityHelper.showPrompt(ProposalClueListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new ProposalClueListAdapter(ProposalClueListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					// deal appends new rows to the same list object, so reusing the adapter and
					// calling notifyDataSetChanged is enough. The scroll spot is still re-applied
					// from the first visible row and its top offset.
					if (adapter == null)
					{
						adapter = new ProposalClueListAdapter(ProposalClueListActivity.this, list);
						getListView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					//获取当前位置
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					//Word文档
					Intent intent = new Intent();
					// Opens the file just downloaded, using the fileName and chineseWps values set
					// by the click that started the download.
					String newFilePath = mSavePath + "/" + fileName;
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// The two WPS builds use different package names and launcher classes.
					// chineseWps picks the build that was found installed.
					if(chineseWps){
						intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					}else{
						intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					Uri uri = Uri.fromFile(new File(newFilePath));
					intent.setData(uri);
					try
					{
						startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					break;
				case 4:
					ActivityHelper.showMsg(ProposalClueListActivity.this, "刷新成功！");
					adapter = new ProposalClueListAdapter(ProposalClueListActivity.this, list);
					getListView().setAdapter(adapter);
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		//分页初始化
		type = "gain";
		selectPage = 0;
		pages = 20;
		//调用方法
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException
	{
		if (type.equals("gain"))
		{
			// Captures the list that is current when the call starts. The fetched rows are added
			// to this object through runOnUiThread, so list is only changed on the UI thread.
			final List<Clue> shown = list;
			SoapObject soapObject = new SoapObject(targetNameSpace, "ProposalClueFileList");
			soapObject.addProperty("startRowIndex", selectPage);
			soapObject.addProperty("pageSize", pages);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = soapObject;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
			SoapObject object = null;
			try
			{
				httpTransportSE.call(targetNameSpace + "ProposalClueFileList", envelope);
				Log.i("====1====", ">>>>>>");
				object = (SoapObject) envelope.getResponse();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw new NetException();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				throw new NetException();
			}
			Log.i("====2====", object + ">>>>>>");
			// Each child of NewDataSet is one attachment row, and each column is read as text with
			// toString.
			SoapObject newData = (SoapObject) object.getProperty("NewDataSet");
			Log.i("====6====", newData + ">>>>>>");
			final List<Clue> rows = new ArrayList<Clue>();
			for (int i = 0; i < newData.getPropertyCount(); i++)
			{
				SoapObject table = (SoapObject) newData.getProperty(i);
				Clue clue = new Clue();
				clue.setId(table.getProperty("ID").toString());
				clue.setAnnexName(table.getProperty("AttachmentTitle").toString());
				clue.setAnnexURl(table.getProperty("strLink").toString());
				rows.add(clue);
			}
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					shown.addAll(rows);
				}
			});
		}
		else if ("download".equals(type))
		{
			//下载附件
			HttpTools httpTools = new HttpTools(this);
			InputStream is = null;
			try
			{
				is = httpTools.getStreamByUrl(annexUrl);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			if (is != null)
			{
				//SD卡
				File file = new File(mSavePath);
				// mkdir creates only the last folder of mSavePath, so the app-named folder above
				// it must already exist; the result of mkdir is not checked.
				if (!file.exists())
				{
					file.mkdir();
				}
				//附件
				File ff = new File(mSavePath, fileName);
				// A file name that resolves outside mSavePath, such as one containing "../", stops
				// the download: the stream is closed and NetException is thrown before anything is
				// written.
				if (!isInSaveFolder(ff))
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					throw new NetException();
				}
				try
				{
					// copyInputStreamToFile closes the stream when it finishes. On an IOException
					// the partly written file is deleted, so a later click does not find a broken
					// copy and open it.
					FileUtils.copyInputStreamToFile(is, ff);
					
				}
				catch (IOException e)
				{
					FileUtils.deleteQuietly(ff);
					throw new NetException();
				}
			}
			else
			{
				// When no stream could be opened, this message is shown and nothing is written.
				ActivityHelper.showMsg(this, "文件格式不正确！");
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.menu:
			//跳转到菜单列表
			goMenu(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		super.onItemClick(parent, view, pos, id);
		//判断是否安装WPS
		boolean haveWPS = false;
		//包管理
		PackageManager mPackageInfo = getPackageManager();
		// Scans the installed packages for either WPS build; haveWPS ends true only if one was
		// found.
		List<PackageInfo> pinfo = mPackageInfo.getInstalledPackages(0);
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				String packageName = pinfo.get(i).packageName;
				// The loop stops at the first WPS package it finds. chineseWps is only ever set to
				// true here, never back to false.
				if ("cn.wps.moffice".equals(packageName) || "cn.wps.moffice_eng".equals(packageName))
				{
					if("cn.wps.moffice".equals(packageName)){
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
				else
				{
					haveWPS = false;
				}
			}
		}
		if (haveWPS)
		{
			//附件名称与下载地址
			fileName = list.get(pos).getAnnexName();
			annexUrl = list.get(pos).getAnnexURl();
			//本地文件路径
			String FilePath = mSavePath + "/" + fileName;
			File file = new File(FilePath);
			// The attachment name becomes the local file name, so a null name or one that escapes
			// the save folder is refused before any file is opened or downloaded.
			if (fileName == null || !isInSaveFolder(file))
			{
				ActivityHelper.showMsg(this, "附件名称不正确...");
				return;
			}
			boolean isFileExist = file.exists();
			// A copy already on disk is opened directly, with no network call.
			if (true == isFileExist)
			{
				//Word文档
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				if(chineseWps){
					intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
				}else{
					intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				Uri uri = Uri.fromFile(new File(FilePath));
				intent.setData(uri);
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			}
			else if (!file.exists())
			{
				// When the file is missing, type switches to "download" and code 3 is passed, so
				// the handler's case 3 opens the file at this same path.
				if (annexUrl != null && annexUrl.length() > 0)
				{
					type = "download";
					ThreadHelper.handleWithNetworkList(this, handler, 3);
				}
				else
				{
					ActivityHelper.showMsg(this, "附件下载地址不正确...");
				}
			}
		}
		else
		{
			ActivityHelper.showMsg(this, "你还未安装WPS...");
		}
	}
	
	/**
	 * 滚动到底部时加载下一页
	 * 
	 * @Title: onScrollStateChanged
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1))
			{
				// 当前总数
				total = list.size();
				Log.i(">>>>>>>>total>>>>>>>", total + "=====" + currentTotal);
				// Loads the next page only when list has grown since the last message and holds a
				// whole number of 20-row pages. Example: 40 rows with currentTotal 20 gives
				// selectPage 40. With 35 rows, the last page was short and nothing more is
				// requested.
				if (total > 0 && total > currentTotal)
				{
					Log.i(">>>>>>>>>>>>>>>", selectPage + "=====" + pages);
					if (total % 20 == 0)
					{
						// startRowIndex is a row offset: with 20 rows loaded the next page starts
						// at row 20, 20 rows long.
						selectPage = total;
						currentTotal = total;
						Log.i(">>>>>>>>111000>>>>>>>", selectPage + "=====" + pages);
						// type must be reset because an earlier click may have left it at
						// "download", which would make deal download instead of fetching rows.
						type = "gain";
						ThreadHelper.handleWithNetworkList(this, handler, 2);
					}
					else
					{
						Log.i(">>>>>>>000>>>>>>>>", total + "????");
					}
				}
			}
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the file's canonical path lies under mSavePath. Canonical paths
	 * resolve ".." and links. The separator appended to the base stops a sibling folder such as
	 * "B2" from matching a base ending in "B". Any IOException returns false.
	 */
	private boolean isInSaveFolder(File file)
	{
		try
		{
			String base = new File(mSavePath).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * 下拉刷新
	 * 
	 * @Title: onRefresh
	 */
	@Override
	public void onRefresh()
	{
		// Pull to refresh starts again from row 0 with an empty list and type "gain". Code 4 makes
		// the handler confirm, rebuild the adapter and stop the spinner.
		selectPage = 0;
		pages = 20;
		total = 0;
		list = new ArrayList<Clue>();
		type = "gain";
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
