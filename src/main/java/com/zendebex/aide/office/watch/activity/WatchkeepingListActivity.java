/*
 * Shows a paged list of duty files for the current user, loads further pages when scrolled to the
 * end, supports pull-to-refresh, and opens a tapped file in an installed document viewer,
 * downloading it first when it is not stored locally. Every network request runs through deal(),
 * which the type field switches between fetching a page and downloading one file; deal updates
 * list, isRefresh, prompt and the download folder. The handler does the UI work, and its numbered
 * cases match the numbers passed to ThreadHelper.handleWithNetworkList. Files live under
 * mSavePath, and names resolving outside that folder are refused.
 */
package com.zendebex.aide.office.watch.activity;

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
import android.widget.LinearLayout;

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
import com.zendebex.aide.office.watch.adapter.WatchkeepingListAdapter;
import com.zendebex.aide.office.watch.model.DutyFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 值班文件列表
 *
 */

public class WatchkeepingListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

	WatchkeepingListAdapter adapter;
	/**
	 * Either gain or download; set right before each network call and read by deal to choose the
	 * request.
	 */
	private String type;
	private String prompt;
	/**
	 * downloadId and fileName come from the tapped row and are used both by deal and by handler
	 * case 3.
	 */
	private String downloadId;
	private String fileName;
	private List<DutyFile> list;
	private String appName;
	private String watchName;
	private String mSavePath;
	/**
	 * Mirrors head.success of the last list response; onRefresh clears it first, so case 4 reports
	 * success only when the new response says so.
	 */
	private boolean isRefresh = false;
	private SwipeRefreshLayout mSwipeLayout;
	private String sdpath = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Set when the first matching viewer package found is cn.wps.moffice; it chooses which viewer
	 * component the open intent targets.
	 */
	private boolean chineseWps = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.office_watch_list);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		
		findViewById(R.id.menu).setOnClickListener(this);
		appName = getResources().getString(R.string.app_name);	//应用名称
		watchName = getResources().getString(R.string.watch_name);	//值班目录名
		// Download folder: external storage root, then the app name, then the duty folder name.
		mSavePath = sdpath+appName+"/"+watchName;	//下载路径
		list  = new ArrayList<DutyFile>();
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		getListView().setOnScrollListener(this);
		getListView().setOnItemClickListener(this);
		
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 每页15条，计算总页数
				pages = total / 15;
				// Rounds the page count up: 31 items give 31 / 15 = 2 with remainder 1, so pages
				// becomes 3.
				if (total % 15 != 0) {
					pages++;
				}
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(WatchkeepingListActivity.this);//提示信息！
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					adapter = new WatchkeepingListAdapter(WatchkeepingListActivity.this, list);
					getListView().setAdapter(adapter);
					break;
				// Setting a new adapter resets scrolling, so the first visible row and its top
				// offset are saved and restored to keep the user's place after a page is appended.
				case 2:
					int postion = getListView().getFirstVisiblePosition();
					View v = getListView().getChildAt(0);
					int top = (v == null) ? 0 : v.getTop();
					adapter = new WatchkeepingListAdapter(WatchkeepingListActivity.this, list);
					getListView().setAdapter(adapter);
					getListView().setSelectionFromTop(postion, top);
					break;
				case 3://下载完成，则打开文档显示，调用WPS程序
					// 创建一个Intent对象
					Intent intent = new Intent();
					//文件名（包括路径）
					String name = mSavePath+"/"+fileName;
					// 在新任务中启动
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 设置Intent动作
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The component targeted depends on which viewer package onItemClick found.
					if(chineseWps){
						 intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					}else{
						  intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					// 创建URI，获取本地文件
					Uri uri = Uri.fromFile(new File(name));
					intent.setData(uri);
					try {
						//启动WPS打开文档
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case 4:
					// A successful refresh installs the new list; otherwise the server message in
					// prompt is shown instead.
					if (isRefresh){
						ActivityHelper.showMsg(WatchkeepingListActivity.this, "刷新成功！");
						adapter = new WatchkeepingListAdapter(WatchkeepingListActivity.this, list);
						getListView().setAdapter(adapter);
					}else{
						ActivityHelper.showMsg(WatchkeepingListActivity.this,prompt);
					}
					mSwipeLayout.setRefreshing(false);
				}
			}
		};

		// First load requests page 1 and passes 1, the case that installs the first adapter.
		type = "gain";//获取数据
		selectPage = 1;//默认从第一页开始获取
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// Parameters are reset and userId added for both request kinds; the download branch then
		// adds fileId.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String mode = type;
		if (mode.equals("gain")) {//获取列表
			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams()+">>>>>>>>>>");
			String result = httpTools.doPost("/dutyAndroid/listFile.action", ParamsHelper.gainParams());
			Log.i("========", result+">>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();//获取响应头信息
				// head.success and head.msg drive the message shown by handler case 4.
				isRefresh = head.get("success").getAsBoolean();//成功与否标志
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();//提示信息（失败）
				}
			}
			if (jsonObject.has("body")) {
				//body中的值班文件列表信息
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				List<DutyFile> page = gson.fromJson(ele, new TypeToken<List<DutyFile>>() {}.getType());
				// Later pages are appended to a new copy of the current list, while page 1
				// replaces it; with 15 rows loaded, a 15-row page 2 gives 30 rows.
				if (selectPage > 1 && page != null) {
					List<DutyFile> all = new ArrayList<DutyFile>(list);
					all.addAll(page);
					list = all;
				} else {
					list = page;
				}
			}
		}
		if (mode.equals("download")) {
			ParamsHelper.add("fileId", downloadId);
			try {
				// 下载
				InputStream result = httpTools.getStream("/dutyAndroid/download.action", (ArrayList) ParamsHelper.gainParams());
				Log.i("<<<<<<<<<", result+">>>>>>>>>>>>>");
				File file = new File(mSavePath);
			    if(!file.exists()){   
			      file.mkdir();   
			     }   
			    //将流写入文件
				File downloadFile = new File(mSavePath,fileName);
				// The canonical-path check keeps a name such as ../x.doc from writing outside the
				// download folder; any failure here or during the copy becomes NetException(1).
				if (!isInSaveDir(downloadFile)) {
					throw new IOException("invalid file name");
				}
				FileUtils.copyInputStreamToFile(result, downloadFile);
			} catch (Exception e) {
				throw new NetException(1);
			}

		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			// 显示菜单
			goMenu(view);
			break;
		default:
			break;
		}
	}

	@Override
	//条目点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		//检查手机是否安装文档播放器
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0); 
		// Scans installed packages and stops at the first of the two viewer packages; with neither
		// installed the tap does nothing.
		boolean haveWPS = false;
		if (pinfo != null) { 
			//迭代本地Packages，查找指定的文档播放器包“cn.wps.moffice”、"cn.wps.moffice_eng" 
		    for (int i = 0; i < pinfo.size(); i++) { 
		        String installPackageName = pinfo.get(i).packageName; 
		        if("cn.wps.moffice".equals(installPackageName) || "cn.wps.moffice_eng".equals(installPackageName)) { 
		        	if("cn.wps.moffice".equals(installPackageName)) chineseWps = true;
		        	haveWPS = true;
		            break; 
		        } 
		    } 
		}
		//未找到文档播放器则不处理
		if(!haveWPS) return;
		// Ignores positions past the end of the loaded list.
		if (position >= list.size()) return;
		//记录文件名、ID及存储路径，文件路径
		fileName = list.get(position).getName();
		downloadId = list.get(position).getId();
		String path = mSavePath+"/"+fileName;
		File file = new File(path);
		// Rows whose name resolves outside the download folder are ignored.
		if (!isInSaveDir(file)) return;
        file.exists();
        //文件已存在则直接打开
        if(true == file.exists()){
			// 创建一个Intent对象
			Intent i = new Intent();
			// 在新任务中启动
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置Intent动作
			i.setAction(android.content.Intent.ACTION_VIEW); 
			if(chineseWps){
				 i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
			}else{
				  i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
			}
			// 创建URI，获取本地文件
			Uri uri = Uri.fromFile(new File(path));
			i.setData(uri);
			try {
				//启动WPS打开文档
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}else if(!file.exists()){//文件不存在
			// The file is not stored yet, so it is downloaded, passing 3, the case that opens
			// mSavePath/fileName.
			type = "download";
			ThreadHelper.handleWithNetworkList(this, handler, 3);
		}	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) { // 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Reaching the last row asks for the next page only while selectPage is at most
				// pages; with 3 pages and page 3 loaded, selectPage becomes 4 and no request is
				// made.
				selectPage++;
				type = "gain";
				if (selectPage <= pages)
					ThreadHelper.handleWithNetworkList(this, handler, 2);//获取其它页数据
			}
			break;
		default:
			break;
		}
	}
	//判断文件是否位于下载目录内
	private boolean isInSaveDir(File file) {
		try {
			String base = new File(mSavePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator makes the folder itself fail, and a sibling such as Duty2
			// next to a folder named Duty fail too.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}
	//刷新
	@Override
	public void onRefresh() {
		// Resets to page 1 with an empty list; case 4 installs the fresh list only when the
		// response reports success.
		isRefresh = false;
		type = "gain";
		selectPage = 1;
		list  = new ArrayList<DutyFile>();
		ThreadHelper.handleWithNetworkList(this, handler, 4);
	}
}
