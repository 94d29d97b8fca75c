/*
 * Shows one received notice and lets the user delete it or open its attachments. On open, the
 * notice is fetched from the server by receipt id. Its files are split into images, shown in a
 * grid, and other attachments, shown in a list that downloads a file and opens it in WPS. Each
 * action sets type and then calls ThreadHelper.handleWithNetwork with a message code. deal()
 * branches on type, and the handler case with that code reads the fields deal() filled in
 * (noticeReceive, isSuccess, mSavePath and fileName).
 */
package com.zendebex.aide.shared.notice.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bramerel.activity.ImagePagerActivity;
import com.bramerel.adapter.MyGridAdapter;
import com.bramerel.image.NoScrollGridView;
import com.bramerel.util.FilesName;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.shared.notice.adapter.InnerListView;
import com.zendebex.aide.shared.notice.adapter.NoticeDownloadAdapter;
import com.zendebex.aide.shared.notice.model.Notice;
import com.zendebex.aide.shared.notice.model.NoticeFile;
import com.zendebex.aide.shared.notice.model.NoticeReceive;
import com.zendebex.aide.shared.notice.model.UserDetail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class NoticeReceivedInforActivity extends BaseActivity{
	
	/**
	 * Starts as the object passed in the intent and is replaced by the server's copy when the
	 * "view" request returns a body.
	 */
	private NoticeReceive noticeReceive = null;
	/**
	 * nid is the receipt id from the intent and is sent with both the view and remove requests.
	 * noticeid is the notice's own id, set when the notice is shown. host is prefixed to every
	 * file path to form a URL.
	 */
	private String noticeid, nid, host,noticeName, appName;
	private boolean chineseWps = false;//区分wps版本
	/**
	 * Written by deal() for the view and delete requests and read by handler case 2 to choose the
	 * success or failure message.
	 */
	private boolean isSuccess = false;
	private ScrollView scrollView;
	private InnerListView listView;
	private NoticeDownloadAdapter adapter;
	/**
	 * The server path of the attachment being downloaded, set by the list click just before the
	 * download starts.
	 */
	private String path;
	private String fileName, mSavePath;
	private NoScrollGridView gridView;
	private List<NoticeFile> photosList, fileList,appurtenanceList;
	private String prompt;
	/**
	 * Selects the request in deal(): "view" loads the notice, "shanchu" deletes it and "download"
	 * fetches an attachment.
	 */
	private String type;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_receive_infor);
		layout_all = (LinearLayout) findViewById(R.id.main);
		host = this.getResources().getString(R.string.requesthttp);
		appName = this.getResources().getString(R.string.file_download_appName);
		noticeName = this.getResources().getString(R.string.notice);		
		scrollView =(ScrollView)findViewById(R.id.scrollview);

		// The "list" extra must be present, since its id is read on the next line.
		noticeReceive = (NoticeReceive)getIntent().getSerializableExtra("list");
		nid = noticeReceive.getId();
		
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		// Message codes match the requests: 1 renders the loaded notice, 2 reports the delete
		// result, and 3 opens the downloaded file.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(NoticeReceivedInforActivity.this);
					break;
				case 1:
					// The lists are rebuilt on every render, so images and attachments do not pile
					// up across loads.
					photosList = new ArrayList<NoticeFile>();
					appurtenanceList = new ArrayList<NoticeFile>();
					Notice notice= noticeReceive.getNotice();
					UserDetail user = notice.getCreateUser();
					noticeid = notice.getId();
					((TextView) findViewById(R.id.title)).setText(notice.getTitle());
					((TextView) findViewById(R.id.content)).setText(notice.getContent());
					((TextView) findViewById(R.id.name)).setText(user.getName()+ "   " + notice.getCreateTime());
					fileList = notice.getNoticeFiles();
					// Each file goes to exactly one list, chosen by FilesName.isImage on its
					// extension.
					for (NoticeFile file : fileList) {
						if (FilesName.isImage(file.getExtension()))
							photosList.add(file);
						else
							appurtenanceList.add(file);
					}
					// The image grid is only built when at least one image exists.
					if (photosList != null && !photosList.isEmpty())
						init();
					if (appurtenanceList != null && !appurtenanceList.isEmpty()) {
						loadAppurtenanceList();
						findViewById(R.id.appurtenance_view).setVisibility(View.VISIBLE);
					}
					
					break;
				case 2:
					// On success the screen closes after the message, because the notice it showed
					// has been deleted.
					if (isSuccess) {
						ActivityHelper.showMsg(NoticeReceivedInforActivity.this,
								"删除成功！");
						finish();
					}
					else
						ActivityHelper.showMsg(NoticeReceivedInforActivity.this,"删除失败！");
					break;
				case 3:
					Intent i = new Intent();
					// Rebuilds the same path that deal() wrote the download to: the save directory
					// plus the file name.
					String name = mSavePath + "/" + fileName;
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
				    // The target activity class differs between the two WPS packages, so chineseWps
				    // picks it.
				    if (chineseWps) 
						i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
					else 
						i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
					Uri uri = Uri.fromFile(new File(name));
					i.setData(uri);
					// If the chosen WPS activity is absent, the exception is only logged and
					// nothing opens.
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}	
					break;
				}
			}
		};
		// The first request loads the notice; code 1 renders it.
		type = "view";
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		// The parameter helper is static, so it is reset before each request to drop parameters
		// from an earlier one.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		if ("view".equals(type)) {
			ParamsHelper.add("noticeReceive.id", nid);
			String result = httpTools.doPost(
					"/noticeAndroid/receive/getById.action",
					ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// head carries success and an optional msg; body carries the NoticeReceive JSON.
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg"))
					prompt = head.get("msg").getAsString();
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				noticeReceive = gson.fromJson(ele, NoticeReceive.class);
			}
		}
		if ("shanchu".equals(type)) {
			ParamsHelper.add("ids", nid);
			String result = httpTools.doPost(
					"/noticeAndroid/receive/remove.action",
					ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			// Reset first, so a response without a head counts as a failed delete.
			isSuccess = false;
			if (jsonObject.has("head")) {
				isSuccess = jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();
			}
		}
		if ("download".equals(type)) {			
			InputStream result = null;
			String urlStr=host+path;
			try {
				result = httpTools.getStreamByUrl(urlStr);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (result == null) {
				ActivityHelper.showMsg(this, "文件格式不正确！");
			} else{
				// The file is saved under external storage, in appName/noticeName, and that
				// directory is created if it is missing.
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdpath + appName + "/" + noticeName;
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File downloadFile = new File(mSavePath, fileName);
				try {
					// fileName comes from the server. For example, with folder /sdcard/A/B and
					// fileName "../c.doc", the canonical path is /sdcard/A/c.doc. That path does
					// not start with /sdcard/A/B/, so the write is refused with NetException.
					if (!isInsideFolder(file, downloadFile)) {
						throw new NetException();
					}
					FileUtils.copyInputStreamToFile(result, downloadFile);
				} catch (IOException e) {
					throw new NetException();
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. The trailing
	 * separator stops a sibling such as /sdcard/A/Bx from passing as inside /sdcard/A/B.
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.getCanonicalPath().startsWith(base);
	}

	private void init() {
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		List<String> uList = new ArrayList<String>();
		for (NoticeFile photo:photosList){
			String path = photo.getPath();
			uList.add(host+path);
	    }
		// The same URL array feeds the grid adapter and the pager, so a grid position is also the
		// pager index.
		final String[] urls = uList.toArray(new String[] {});
		if (urls != null && urls.length > 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(urls, this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, urls);
				}
			});
		}
	}
	/**
	 * Passes the full URL list and the tapped index, so the pager opens at that image and can page
	 * through the rest.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(NoticeReceivedInforActivity.this,ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	/**
	 * Kept as a field so itemsOnClick can dismiss the popup that launched it.
	 */
	NoticePopupWindow menuWindow;
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.menu:
			goMenu(view);
			break;
		case R.id.more:
			// A new popup is created on every tap and shown below the button, shifted up 15
			// pixels.
			menuWindow = new NoticePopupWindow(this, itemsOnClick);
			menuWindow.showAsDropDown(view, 0, -15);
			break;
		}
	}

	/**
	 * Handles the popup's buttons and dismisses the popup before acting.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_count:
				Map<String, Object> map = new HashMap<String, Object>();
				// noticeid is set when the notice is rendered, so the acceptance list opens for
				// the notice itself, not for the receipt.
				map.put("noticeid", noticeid);
				ActivityHelper.switchTo(NoticeReceivedInforActivity.this,NoticeAcceptanceListActivity.class, map);
				break;
			case R.id.btn_delete: // 删除
				CustomDialog.Builder builderDelete = new CustomDialog.Builder(NoticeReceivedInforActivity.this);
				builderDelete.setTitle("温馨提示");
				builderDelete.setMessage("您确定要删除该通知？");
				builderDelete.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								// type must be set before the network call, because deal() reads
								// it to pick the remove request.
								type = "shanchu";
								ThreadHelper.handleWithNetwork(NoticeReceivedInforActivity.this,handler, 2);
							}
						});
				builderDelete.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
				builderDelete.create().show();
				break;
			default:
				break;
			}
		}
	};

	private void loadAppurtenanceList() {
		listView = (InnerListView) findViewById(R.id.appurtenance_list);
		listView.setParentScrollView(scrollView);
		// The list gets the enclosing ScrollView and a height cap of 500 so it can sit inside that
		// scroll view.
		listView.setMaxHeight(500);
		adapter = new NoticeDownloadAdapter(this, appurtenanceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // Scans installed packages and stops at the first WPS package found, so its order
				 // decides the edition. chineseWps becomes true only when "cn.wps.moffice" comes
				 // first, and nothing sets it back to false.
				 List<PackageInfo> pinfo =getPackageManager().getInstalledPackages(0);
				 boolean haveWPS = false;
				 if(pinfo != null){
					 for(int i = 0; i < pinfo.size(); i++){
						 String installPackageName = pinfo.get(i).packageName;
						 if("cn.wps.moffice".equals(installPackageName)){
							 haveWPS = true;
							 chineseWps = true;
							 break;
						 }
						 if("cn.wps.moffice_eng".equals(installPackageName)){
							 haveWPS = true;
							 break;
						 }
					 }
				 }
				// Without either WPS package installed, a tap does nothing.
				if(haveWPS){
					// fileName and path are stored before the network call, because deal() and
					// handler case 3 both read them.
					fileName = appurtenanceList.get(position).getFileName();
					path = appurtenanceList.get(position).getPath();
					type = "download";
					ThreadHelper.handleWithNetwork(NoticeReceivedInforActivity.this, handler, 3);
				}
			}
		});
	}
}
