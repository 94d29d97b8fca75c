/*
 * Shows one notice the user has sent and lets the sender delete it, see who received it, or open
 * its attachments. deal() runs the network request picked by the type field ("view", "shanchu" or
 * "download") and leaves its results in fields such as notice, isSuccess and mSavePath. The
 * Handler reads those same fields under the message code passed with each ThreadHelper call.
 * Because deal and the handler share fields instead of passing values, type, fileName and path
 * must be set before each request starts. Attachments are split into images, shown in a grid that
 * opens a pager, and other files, which are downloaded and then opened in an external viewer.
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
import com.zendebex.aide.shared.notice.model.UserDetail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 发送的通知详情
 */
public class NoticeSendedInforActivity extends BaseActivity {
	/**
	 * Id of the notice passed in the intent; sent as "notice.id" when loading and as "ids" when
	 * deleting.
	 */
	private String nid;
	/**
	 * Picks the branch deal() runs, so it is assigned just before every ThreadHelper call; the
	 * value it holds when deal runs decides the request.
	 */
	private String type;
	private NoScrollGridView gridView;
	private Handler handler;
	// 提示信息
	private String prompt;
	// 判断返回状态
	private boolean isSuccess = false;
	/**
	 * Set true in the attachment click handler when the first package name matches, and read by
	 * handler case 3 to pick the component to launch; nothing in this class sets it back to false.
	 */
	private boolean chineseWps = false;
	private Notice notice = null;
	/**
	 * fileList holds every file of the loaded notice; handler case 1 splits it into photosList
	 * (images) and appurtenanceList (everything else).
	 */
	private List<NoticeFile> fileList, photosList, appurtenanceList;
	private String host, noticeName, appName;
	private ScrollView scrollView;
	/**
	 * Path and name of the attachment last tapped; the click handler sets them before the download
	 * request that reads them.
	 */
	private String path, fileName;
	/**
	 * Directory written by the download branch of deal(); handler case 3 joins it with fileName to
	 * find the saved file.
	 */
	private String mSavePath;

	private InnerListView listView;
	private NoticeDownloadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_notice_sended_infor);
		layout_all = (LinearLayout) findViewById(R.id.main);

		// 从配置文件中获取服务器地址
		host = getResources().getString(R.string.requesthttp);
		// 获取项目名称
		appName = getResources().getString(R.string.file_download_appName);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// 获取通知模块名
		noticeName = getResources().getString(R.string.notice);
		// 获取传入的通知
		notice = (Notice) this.getIntent().getSerializableExtra("list");
		// getId is called on the extra directly, so the caller must put a Notice under the key
		// "list", as the sent-list screen does.
		nid = notice.getId();
		findViewById(R.id.menu).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		// The no-argument Handler binds to the looper of the thread running onCreate, so view
		// updates in handleMessage run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:// 初始化暂无数据
					ActivityHelper.showPrompt(NoticeSendedInforActivity.this);
					break;
				case 1:// type==view
					// Both lists are rebuilt on every load, so a repeated load does not add files
					// twice.
					photosList = new ArrayList<NoticeFile>();
					appurtenanceList = new ArrayList<NoticeFile>();
					UserDetail user = notice.getCreateUser();
					((TextView) findViewById(R.id.title)).setText(notice
							.getTitle());
					((TextView) findViewById(R.id.content)).setText(notice
							.getContent());
					((TextView) findViewById(R.id.name)).setText(user.getName()
							+ "   " + notice.getCreateTime());

					// Each file goes to exactly one list: a file whose extension FilesName.isImage
					// accepts goes to photos, any other file goes to attachments.
					fileList = notice.getNoticeFiles();
					for (NoticeFile noticeFile : fileList) {// 判断所有附件
						if (FilesName.isImage(noticeFile.getExtension())) {// 仅图片
							photosList.add(noticeFile);
						} else {
							appurtenanceList.add(noticeFile);
						}
					}
					// The grid and the attachment section are filled only for non-empty lists, so
					// a notice without files of a kind leaves that part as the layout defines it.
					if (photosList != null && !photosList.isEmpty()) {// 图片附件不为空,显示
						init();
					}
					if (appurtenanceList != null && !appurtenanceList.isEmpty()) {// 其他附件不为空,显示
						loadAppurtenanceList();
						findViewById(R.id.appurtenance_view).setVisibility(
								View.VISIBLE);
					}
					break;
				case 2:// type==shanchu
					// deal() sets isSuccess to false before reading the delete reply, so a reply
					// without "head" counts as a failure here.
					if (isSuccess) {
						ActivityHelper.showMsg(NoticeSendedInforActivity.this,
								"\u5220\u9664\u6210\u529f\uff01");
						// Closing returns to the list screen, which reloads page 1 in
						// onActivityResult for request code 1.
						finish();
					} else {
						ActivityHelper.showMsg(NoticeSendedInforActivity.this,
								"\u5220\u9664\u5931\u8d25\uff01");
					}
					break;
				case 3: // type==download
					
					Intent i = new Intent();
					String name = mSavePath + "/" + fileName;
					// If deal() saved nothing, for example because the stream was null, the file
					// is missing and nothing is opened.
					if (!new File(name).exists()) {
						break;
					}
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction(Intent.ACTION_VIEW);
					// 调用WPS
					if (chineseWps) {// 中文版wps
						i.setClassName("cn.wps.moffice",
								"cn.wps.moffice.documentmanager.PreStartActivity");
					} else {// 英文版wps
						i.setClassName("cn.wps.moffice_eng",
								"cn.wps.moffice.documentmanager.PreStartActivity2");
					}
					Uri uri = Uri.fromFile(new File(name));
					i.setData(uri);

					// If the target component cannot be started, the exception is printed and the
					// screen stays as it is.
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

					break;
				}

			}
		};
		// 执行网络查询通知
		type = "view";
		// First request: loads the full notice with type "view", and handler case 1 then fills the
		// views.
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		super.deal();
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// The notice from the intent is replaced only when the reply has a "body"; otherwise case
		// 1 renders the intent's notice.
		if ("view".equals(type)) {// 通过网络获取通知详情内容
			ParamsHelper.add("notice.id", nid);// 详情的ID值
			String result = httpTools.doPost(
					"/noticeAndroid/getById.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<<", result + ">>>>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {// 提示消息
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// When "head" is present it must contain "success", or getAsBoolean fails.
				isSuccess = head.get("success").getAsBoolean();
				if (head.has("msg")) {
					prompt = head.get("msg").getAsString();
				}
			}
			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				Gson gson = new GsonBuilder().create();
				notice = gson.fromJson(ele, Notice.class);

			}
		}
		// The branches are separate ifs, but type holds a single value, so only one runs per call.
		if ("shanchu".equals(type)) {// 通过网络删除发送的通知
			ParamsHelper.add("ids", nid);
			String result = httpTools.doPost(
					"/noticeAndroid/remove.action", ParamsHelper.gainParams());
			Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			isSuccess = false;
			if (jsonObject.has("head")) {// 提示消息
				isSuccess = jsonObject.get("head").getAsJsonObject()
						.get("success").getAsBoolean();
			}
		}
		if ("download".equals(type)) {
			InputStream result = null;
			// The download URL uses the same host prefix as the image URLs built in init().
			String urlStr = host + path;
			try {
				result = httpTools.getStreamByUrl(urlStr);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// With no stream, deal returns without writing a file, and handler case 3 then finds
			// no file and does nothing.
			if (result == null) {
				ActivityHelper.showMsg(this, "\u6587\u4ef6\u683c\u5f0f\u4e0d\u6b63\u786e\uff01");
			} else {
				// With appName "A" and noticeName "N", files are saved to <external
				// storage>/A/N/<fileName>; mkdir creates only the last folder, so the "A" folder
				// must already exist.
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				mSavePath = sdpath + appName + "/" + noticeName;
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File downloadFile = new File(mSavePath, fileName);
				try {
					// A fileName such as "../x" resolves outside the save folder, fails the prefix
					// test, closes the stream and raises NetException without writing anything.
					String basePath = file.getCanonicalPath() + File.separator;
					if (!downloadFile.getCanonicalPath().startsWith(basePath)) {
						IOUtils.closeQuietly(result);
						throw new NetException();
					}
					// Commons IO writes the whole stream to the file and closes the stream.
					FileUtils.copyInputStreamToFile(result, downloadFile);
				} catch (IOException e) {

					// Any IOException from resolving the paths or copying is reported as
					// NetException.
					throw new NetException();
				}
			}
		}
	}

	/** 弹出菜单项点击监听 **/
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// menuWindow is assigned in onClick for R.id.more before it is shown, so it is set
			// whenever one of its items is clicked.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_count:// 统计人员
				Map<String, Object> map = new HashMap<String, Object>();
				// The acceptance list screen receives the notice id under "noticeid".
				map.put("noticeid", nid);
				ActivityHelper.switchTo(NoticeSendedInforActivity.this,
						NoticeAcceptanceListActivity.class, map);
				break;
			case R.id.btn_delete:// 删除
				CustomDialog.Builder builderDelete = new CustomDialog.Builder(
						NoticeSendedInforActivity.this);
				builderDelete.setTitle("\u6e29\u99a8\u63d0\u793a");
				builderDelete.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u8be5\u901a\u77e5\uff1f");
				builderDelete.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// type must change before the request starts, because deal() reads
								// it to choose the delete branch.
								type = "shanchu";
								ThreadHelper.handleWithNetwork(
										NoticeSendedInforActivity.this, handler,
										2);
							}
						});

				builderDelete.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
	// 弹出菜单窗口
	NoticePopupWindow menuWindow;

	/**
	 * Handles the menu and more buttons registered in onCreate; other ids are left to the base
	 * class.
	 */
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.menu:
			this.goMenu(view);
			break;

		// A new popup is built on every press and always wired to itemsOnClick.
		case R.id.more:
			// 实例化弹出菜单
			menuWindow = new NoticePopupWindow(NoticeSendedInforActivity.this,
					itemsOnClick);
			// 显示窗口
			menuWindow.showAsDropDown(view, 0, -15);
			break;
		}
	}

	/*
	 * 显示图片附件
	 */
	private void init() {
		gridView = (NoScrollGridView) findViewById(R.id.gridView);
		List<String> uList = new ArrayList<String>();
		for (NoticeFile photo : photosList) {
			String path = photo.getPath();
			// Each image URL is the host prefix plus the file's relative path, kept in photosList
			// order.
			uList.add(host + path);
		}
		final String[] urls = uList.toArray(new String[] {});
		/** 设置适配器 **/
		if (urls != null && urls.length > 0) {
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new MyGridAdapter(urls,
					NoticeSendedInforActivity.this));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Grid positions match the urls array because the adapter is built from that
					// same array.
					imageBrower(position, urls);
				}
			});
		}
	}

	/*
	 * 查看图片
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// 图片的数据集
		intent.putExtra("image_urls", urls);
		// The pager receives every image URL plus the tapped index, so it can start on that image.
		intent.putExtra("image_index", position);
		this.startActivity(intent);
	}

	/**
	 * 其他附件的显示和下载点击需求
	 */
	private void loadAppurtenanceList() {
		listView = (InnerListView) findViewById(R.id.appurtenance_list);
		listView.setParentScrollView(scrollView);// 动态设置列表listview父ScrollView
		listView.setMaxHeight(500);
		adapter = new NoticeDownloadAdapter(this, appurtenanceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判断是否存在wps
				boolean haveWPS = false;
				// The installed-package list is fetched again on every click, so a viewer
				// installed later is found.
				List<PackageInfo> pinfo = getPackageManager()
						.getInstalledPackages(0);
				if (pinfo != null) {
					// The scan stops at the first matching package. Only the package named in the
					// first test sets chineseWps.
					for (int i = 0; i < pinfo.size(); i++) {
						String installPackageName = pinfo.get(i).packageName;

						if ("cn.wps.moffice".equals(installPackageName)) {
							haveWPS = true;
							chineseWps = true;
							break;
						}
						if ("cn.wps.moffice_eng".equals(installPackageName)) {
							haveWPS = true;
							break;
						}
					}
				}
				// When neither package is installed, the tap does nothing and no download starts.
				if (haveWPS) {
					// fileName and path are set before type and the request, because deal() and
					// handler case 3 read them.
					fileName = appurtenanceList.get(position).getFileName();
					path = appurtenanceList.get(position).getPath();
					type = "download";
					ThreadHelper.handleWithNetwork(
							NoticeSendedInforActivity.this, handler, 3);
				}

			}
		});
	}

}
