/*
 * Shows one public document category as a paged list and opens a tapped document in an external
 * office viewer, downloading it first when no local copy exists. The network work runs in deal(),
 * and the shared type field picks its branch: "gain" fetches a page of 15 rows and "download"
 * saves one file. Results reach the UI through the handler's numbered cases. Callers set type,
 * selectPage and, for downloads, fileName and downloadId before starting the network task, because
 * deal() reads those fields.
 */
package com.zendebex.aide.office.file.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.office.file.adapter.PersonalFileListAdapter;
import com.zendebex.aide.office.file.model.DocType;
import com.zendebex.aide.office.file.model.Document;
import com.zendebex.aide.office.file.model.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 公共库文档列表
 */

public class PublicFileListActivity extends BaseListActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private DocType docType;
	private List<Document> list;
	PersonalFileListAdapter adapter;
	private String type;
	private String fileName;
	private String downloadId;
	/**
	 * Chooses which of the two viewer packages the open intent targets. onItemClick sets it to
	 * true only when the first matching installed package it finds is the full one.
	 */
	private boolean chineseWps = false;// false用wps精简版打开,true用wps官方标准版打开
	private String appName;
	private String documentName;
	/**
	 * Holds the success flag from the head of the last list response. onRefresh clears it first,
	 * so a response without a head makes case 4 show prompt instead.
	 */
	private boolean isRefresh = false;
	private String prompt;
	private String name;
	private String id;
	/**
	 * Built in onCreate as external storage root + app name + "/" + the common file name string.
	 * Every download and every open uses mSavePath + "/" + fileName.
	 */
	private String mSavePath;// 下载保存路径
	private String sdpath = Environment.getExternalStorageDirectory() + "/";
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_file_public_list);
		// The starting intent must carry a DocType under "list", or the next line fails. Its id
		// becomes the typeId filter sent with every page request.
		docType = (DocType) getIntent().getSerializableExtra("list");
		id = docType.getId();
		name = docType.getName();
		((TextView) findViewById(R.id.name)).setText("" + name);

		appName = getResources().getString(R.string.app_name);
		documentName = getResources().getString(R.string.common_file_name);

		mSavePath = sdpath + appName + "/" + documentName;// 下载保存地路径path

		// 默认显示第一页
		list = new ArrayList<Document>();

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this); // 设置下拉刷新监听器
		// 设置进度条的颜色主题，四个参数分别对应的是蓝、红、橙、绿
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		getListView().setOnScrollListener(this);// 滚动加载数据
		getListView().setOnItemClickListener(this);// listView的点击事件

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Page count is total divided by the page size of 15, rounded up. For example,
				// total 31 gives 31 / 15 = 2 with remainder 1, so pages = 3.
				pages = total / 15;
				if (total % 15 != 0) {
					pages = pages + 1;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(PublicFileListActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// deal() replaces list with a new object rather than filling the old one, so each
				// list case builds a new adapter over the current list.
				case 1:
					adapter = new PersonalFileListAdapter(
							PublicFileListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				case 2:
					adapter = new PersonalFileListAdapter(
							PublicFileListActivity.this, list);
					// setAdapter resets the scroll, so the first visible row and its pixel offset
					// are saved here and restored afterwards. For example, row 12 at top -8 is
					// shown again at -8 once the next page is appended.
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					getListView().setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// 记录当前显示位置，并设置显示位置
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3:
					// mSavePath+文件名=带有路径+文件名
					String filePath = mSavePath + "/" + fileName;
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					if (chineseWps) {
						intent.setClassName("cn.wps.moffice",
								"cn.wps.moffice.documentmanager.PreStartActivity");
					} else {
						intent.setClassName("cn.wps.moffice_eng",
								"cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					Uri uri = Uri.fromFile(new File(filePath));
					intent.setData(uri);
					try {
						startActivity(intent); // 如果没有安装会出错
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// Pull-to-refresh result: the list is rebuilt only when the response reported
					// success; otherwise the server message is shown and the old adapter stays.
					if (isRefresh) {
						ActivityHelper.showMsg(PublicFileListActivity.this,
								"刷新成功！");
						adapter = new PersonalFileListAdapter(
								PublicFileListActivity.this, list);
						getListView().setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(PublicFileListActivity.this,
								prompt);
					}
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}

		};
		// The first load asks for page 1 of this category, using code 1 so a fresh adapter is set.
		type = "gain";
		selectPage = 1;
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// ParamsHelper is used through static calls, so init() runs before each request, and
		// userId goes into both branches.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);// 查找用户ID
		if (type.equals("gain")) {
			// The row count of 15 must match the page size used by the handler's page math.
			ParamsHelper.add("page", selectPage);
			ParamsHelper.add("rows", 15);
			ParamsHelper.add("status", 2);
			ParamsHelper.add("typeId", id);
			Log.i("<<<<<<<<<<<<", "" + ParamsHelper.gainParams() + ">>>>>>>>>>");
			String result = httpTools.doPost("/documentAndroid/list.action",
					ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// When a head is present it must contain success, or this lookup fails.
				isRefresh = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				total = jsonObj.get("total").getAsInt();
				// Appends the new page to the rows already loaded and then swaps the reference.
				// For example, 15 loaded plus a page of 15 gives 30. Reload and refresh set list
				// to empty first, so page 1 is not doubled.
				List<Document> rows = new ArrayList<Document>(list);
				rows.addAll((Collection) gson.fromJson(jsonObj.get("rows"),
						new TypeToken<List<Document>>() {
						}.getType()));// 一定要List<Document>>() {}.getType())
				list = rows;
			}
		}
		if ("download".equals(type)) {
			ParamsHelper.add("fileId", downloadId);
			try {
				InputStream result = httpTools.getStream("/documentAndroid/download.action",  
                        (ArrayList) ParamsHelper.gainParams());
				Log.i("<<<<<<<<<", result + ">>>>>>>>>>>>>");
				// Creates the save folder if needed before the file is written into it.
				File file = new File(mSavePath);// 检查文件夹在不在不在创建文件夹
				if (!file.exists()) {
					file.mkdir();
				}
				File downloadFile = new File(mSavePath, fileName);
				// The resolved target must lie directly under the save folder. A name such as
				// "../a.doc" resolves outside it and is rejected.
				if (!downloadFile.getCanonicalPath().startsWith(
						file.getCanonicalPath() + File.separator)) {
					throw new NetException(1);
				}
				FileUtils.copyInputStreamToFile(result, downloadFile);
			} catch (Exception e) {
				throw new NetException(1);
			}
		}
	}

	/**
	 * listView的item监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// 检测是否安装wps标准版或精简版
		List<PackageInfo> pinfo = this.getPackageManager()
				.getInstalledPackages(0);
		String installPackageName;
		boolean haveWPS = false;// 默认WPS未安装flase,精简版安装true,标准版安装true
		if (pinfo != null) {
			// Stops at the first matching package, so when both are installed the order of the
			// installed-package list decides which one is used.
			for (int i = 0; i < pinfo.size(); i++) {
				installPackageName = pinfo.get(i).packageName;
				if ("cn.wps.moffice".equals(installPackageName) // wps标准版
						|| "cn.wps.moffice_eng".equals(installPackageName)) {// wps精简版
					if ("cn.wps.moffice".equals(installPackageName)) {// 标准版
						chineseWps = true;
					}
					haveWPS = true;
					break;
				}
			}
		}
		// 从wps中打开
		if (haveWPS) {
			// When neither viewer is installed the tap does nothing here. Otherwise the tapped row
			// supplies the name and id that the download and the open steps use.
			DocumentFile documentFile = list.get(position).getFile();
			fileName = documentFile.getName();// 获取文件名称
			downloadId = documentFile.getId();// 得到文档id
			// mSavePath+文件名=带有路径+文件名
			String path = mSavePath + "/" + fileName;
			File file = new File(path);// 定义文件路径
			boolean flag = file.exists();// 判断文件是否存在
			// An existing local copy opens at once. Otherwise the download branch runs with code
			// 3, whose handler case opens the saved file.
			if (true == file.exists()) {// 可以打开
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				if (chineseWps) {// 标准版
					intent.setClassName("cn.wps.moffice",
							"cn.wps.moffice.documentmanager.PreStartActivity");
				} else {// 精简版
					intent.setClassName("cn.wps.moffice_eng",
							"cn.wps.moffice.documentmanager.PreStartActivity2");
				}
				Uri uri = Uri.fromFile(new File(path));
				intent.setData(uri);
				try {
					startActivity(intent); // 如果没有安装会出错
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (flag == false) {// 不存在去下载
				type = "download";
				ThreadHelper.handleWithNetworkList(this, handler, 3);
			}
		}
	}

	/**
	 * 滚动加载数据
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when scrolling stops with the last row visible.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// The page number is raised before the check. With pages = 3, reaching the bottom
				// on page 3 gives 4, so no request is sent.
				selectPage++;
				type = "gain";
				if (selectPage <= pages) {
					ThreadHelper.handleWithNetworkList(this, handler, 2);
				}
			}
			break;
		}
	}

	// 被本Activity启动的Activity返回数据时首先会调用本方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reloads the category from page 1 with an empty list.
		if (requestCode == 1) {
			selectPage = 1;
			type = "gain";
			list = new ArrayList<Document>();
			ThreadHelper.handleWithNetworkList(this, handler, 1);
		}
	}

	/**
	 * 重新加载数据
	 */
	@Override
	public void onRefresh() {
		// Clears state so page 1 replaces the list, and code 4 reports the outcome and stops the
		// spinner.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list = new ArrayList<Document>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}

}
