/*
 * Lists the user's personal documents fifteen per page, with pull-to-refresh and loading of
 * further pages when scrolled to the bottom. A tapped document opens in an installed office
 * viewer, and is downloaded first when it is not in the local save folder. The type field chooses
 * deal()'s branch: "gain" appends the requested page's rows to list, and "download" streams one
 * file into mSavePath. The codes passed to ThreadHelper.handleWithNetworkList match handler cases:
 * 1 first load, 2 next page, 3 open after download, 4 refresh. selectPage, pages and total are
 * shared by deal(), the handler and the scroll listener to decide whether more pages exist.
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
import com.zendebex.aide.office.file.model.Document;
import com.zendebex.aide.office.file.model.DocumentFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 个人列表页面
 */
public class PersonalFileListActivity extends BaseListActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    // List存放所有文件数据项
    private List<Document> list;

    /**
     * Rebuilt from list whenever new rows are shown, because deal() replaces list with a new
     * object.
     */
    PersonalFileListAdapter adapter;

    // 类型
    private String type;

    // 标志
    private boolean chineseWps = false;

    // 下拉刷新
    private SwipeRefreshLayout mSwipeLayout;

    // 判断标志
    private boolean isRefresh = false;

    // 提示信息
    private String prompt;

    // 下载ID
    private String downloadId;

    // 文件名称
    private String fileName;

    // 文件保存路径的字段
    private String sdpath = Environment.getExternalStorageDirectory() + "/";
    /**
     * Set in onCreate from the external storage root plus the app_name and common_file_name
     * strings. Downloads are written here, and onItemClick looks here for existing files.
     */
    private String mSavePath;
    private String appName;
    private String documentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_file_personal_list);

        appName = this.getResources().getString(R.string.app_name);

        documentName = this.getResources().getString(R.string.common_file_name);

        // 初始化文件保存路径
        mSavePath = sdpath + appName + "/" + documentName;
        // 初始化一个数组
        list = new ArrayList<Document>();

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // 给标题按钮添加监听器
        // 标签
        this.findViewById(R.id.public_layout).setOnClickListener(this);

        this.getListView().setOnScrollListener(this);

        this.getListView().setOnItemClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 根据总记录数计算总页数，每页15条
                pages = total / 15;
                // Rounds up, so total 31 gives 31 / 15 = 2 with remainder 1 and pages 3, while
                // total 30 gives 2. This is recomputed on every message from the last total that
                // deal() read.
                if (total % 15 != 0)
                    pages = pages + 1;
                switch (msg.what) {
                    /** 网络异常处理 */
                    case 0:
                        ActivityHelper.showPrompt(PersonalFileListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        adapter = new PersonalFileListAdapter(
                                PersonalFileListActivity.this, list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        // Setting a new adapter sends the list back to the top, so the first
                        // visible position and its child's top offset are saved and restored after
                        // a page is appended. top falls back to 0 when the list has no children.
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        int top = v != null ? v.getTop() : 0;
                        adapter = new PersonalFileListAdapter(
                                PersonalFileListActivity.this, list);
                        getListView().setAdapter(adapter);
                        getListView().setSelectionFromTop(postion, top);

                        break;
                    case 3:
                        // Runs after a download and opens mSavePath/fileName, the file deal() just
                        // wrote, with the same intent that onItemClick builds.
                        Intent mIntent = new Intent();

                        String fileNameString = mSavePath + "/" + fileName;

                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.setAction("android.intent.action.VIEW");
                        // chineseWps is set in onItemClick. true targets the cn.wps.moffice
                        // package; otherwise the cn.wps.moffice_eng package with its own start
                        // activity is used.
                        if (chineseWps) {
                            mIntent.setClassName("cn.wps.moffice",
                                    "cn.wps.moffice.documentmanager.PreStartActivity");
                        } else {
                            mIntent.setClassName("cn.wps.moffice_eng",
                                    "cn.wps.moffice.documentmanager.PreStartActivity2");
                        }
                        Uri uri = Uri.fromFile(new File(fileNameString));
                        mIntent.setData(uri);
                        // If the named activity is not installed, the failure is only logged and
                        // the user sees nothing.
                        try {
                            startActivity(mIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        // On failure prompt is shown and the old adapter keeps its rows on screen,
                        // although onRefresh has already emptied list.
                        if (isRefresh) {
                            ActivityHelper
                                    .showMsg(PersonalFileListActivity.this, "刷新成功！");

                            adapter = new PersonalFileListAdapter(
                                    PersonalFileListActivity.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(PersonalFileListActivity.this, prompt);
                        }
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };
        // 获取列表
        type = "gain";
        // 当前页设置为第1页
        selectPage = 1;
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    /**
     * 在线获取个人文件列表或下载文件
     */
    @Override
    public void deal() throws NetException {
        HttpTools httpTools = new HttpTools(this);

        ParamsHelper.init();

        ParamsHelper.add("userId", userId);

        if (type.equals("gain")) {
            // The new page is appended to a copy, and list is swapped only after parsing succeeds,
            // so a failed request leaves list as it was.
            List<Document> rows = new ArrayList<Document>(list);
            // Requests 15 rows per page, the same size the handler uses to compute pages.
            ParamsHelper.add("page", selectPage);
            ParamsHelper.add("rows", 15);
            ParamsHelper.add("status", 1);

            Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams()
                    + ">>>>>>>>>>");
            // 以JSON串的形式接收返回来的数据
            String result = httpTools.doPost("/documentAndroid/list.action",
                    ParamsHelper.gainParams());

            Log.i("========", result + ">>>>>>");

            JsonParser jsonParser = new JsonParser();

            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // 判断JsonObject对象中是否包含head对象，如果包含
            if (jsonObject.has("head")) {
                // 获取jsonObject中的head对象
                JsonObject json = jsonObject.get("head").getAsJsonObject();
                isRefresh = json.get("success").getAsBoolean();
                if (json.has("msg")) {
                    prompt = json.get("msg").getAsString();
                }
            }

            // 判断JsonObject对象中是否包含body对象
            if (jsonObject.has("body")) {

                JsonElement ele = jsonObject.get("body");
                // Here body is an object with a total, used for the page count, and a rows array
                // of Document. The TypeToken keeps the element type that erasure would drop.
                JsonObject json = ele.getAsJsonObject();
                // 获取body对象中的所有数据项
                Gson gson = new GsonBuilder().create();
                // 文件的总记录数
                total = json.get("total").getAsInt();
                // 将body中的所有数据项添加到list的副本rows中，再用rows替换list
                rows.addAll((Collection<? extends Document>) gson.fromJson(
                        json.get("rows"), new TypeToken<List<Document>>() {
                        }.getType()));
                list = rows;
            }
        }

        // type holds one value, so only one branch runs per call. downloadId and fileName come
        // from the row tapped in onItemClick.
        if ("download".equals(type)) {
            ParamsHelper.add("fileId", downloadId);
            try {
                InputStream result = httpTools.getStream(
                        "/documentAndroid/download.action",
                        (ArrayList) ParamsHelper.gainParams());

                Log.i("<<<<<<<<<", result + ">>>>>>>>>>>>>");

                File file = new File(mSavePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }

                File downloadFile = new File(mSavePath, fileName);
                // Refuses a server-supplied name that resolves outside mSavePath, such as one
                // containing "../".
                if (!isInsideFolder(file, downloadFile)) {
                    throw new NetException(1);
                }

                FileUtils.copyInputStreamToFile(result, downloadFile);

            } catch (Exception e) {
                throw new NetException(1);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. The separator is
     * appended so a sibling sharing the prefix fails. With folder /s/docs, /s/docs/a.doc passes,
     * while /s/docs2/a.doc and /s/docs/../a.doc fail, and so does the folder itself.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(folderPath + File.separator);
    }

    // 列表监听器
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        // Scans the installed packages for either of two viewer package names and stops at the
        // first match. chineseWps is set true only when that match is the first name.
        List<PackageInfo> pInfo = this.getPackageManager()
                .getInstalledPackages(0);
        boolean wpsSign = false;
        // 判断是否安装了wps
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if ("cn.wps.moffice".equals(pn)
                        || "cn.wps.moffice_eng".equals(pn)) {
                    if ("cn.wps.moffice".equals(pn))
                        chineseWps = true;
                    wpsSign = true;
                    break;
                }
            }
        }

        // Nothing happens when no viewer is found. The position check keeps a tap past the loaded
        // rows from indexing outside list.
        if (wpsSign && position < list.size()) {
            // 文件已在本地则直接用WPS打开，否则先下载
            DocumentFile documentFile = list.get(position).getFile();
            fileName = documentFile.getName();
            // 文件下载ID
            downloadId = documentFile.getId();
            String path = mSavePath + "/" + fileName;

            File file = new File(path);
            file.exists();
            // 如果文件存在本地
            if (true == file.exists()) {
                Intent mIntent = new Intent();

                String fileNameString = path;

                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setAction("android.intent.action.VIEW");
                if (chineseWps) {
                    mIntent.setClassName("cn.wps.moffice",
                            "cn.wps.moffice.documentmanager.PreStartActivity");
                } else {
                    mIntent.setClassName("cn.wps.moffice_eng",
                            "cn.wps.moffice.documentmanager.PreStartActivity2");
                }
                Uri uri = Uri.fromFile(new File(fileNameString));
                mIntent.setData(uri);
                try {
                    startActivity(mIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (!file.exists()) {
                // Switches deal() to its download branch. Code 3 selects the handler case that
                // opens the saved file.
                type = "download";
                ThreadHelper.handleWithNetworkList(this, handler, 3);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 公共文件类别
            case R.id.public_layout:
                // Opens the category screen with request code 1, which onActivityResult answers by
                // reloading from page 1.
                ActivityHelper.switchForResult(this, FileTypeListActivity.class,
                        1, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// The list is
                // doing a fling.

                break;
            // When scrolling stops with the last item visible, selectPage advances and the next
            // page loads with code 2 only while selectPage is not past pages. With pages 3 and
            // selectPage 3, it becomes 4 and no request is sent.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// The list view
                // is not
                // scrolling.
                // 判断滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 当前滚动页数+1
                    selectPage++;
                    // 分页加载标志
                    type = "gain";
                    if (selectPage <= pages) {
                        ThreadHelper.handleWithNetworkList(this, handler, 2);
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// The
                // user is
                // scrolling
                // using
                // touch, and
                // their
                // finger is
                // still on
                // the screen
                break;
        }
    }

    // onActivityResult方法
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1 restarts from page 1 with an empty list. The old adapter
        // stays until handler case 1 replaces it.
        switch (requestCode) {
            case 1:
                selectPage = 1;
                type = "gain";
                list = new ArrayList<Document>();
                ThreadHelper.handleWithNetworkList(this, handler, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh is cleared so a reply without head cannot count as success, and page 1 with an
        // empty list restarts paging. Code 4 selects the handler case that reports the result and
        // stops the spinner.
        isRefresh = false;
        type = "gain";
        selectPage = 1;
        list = new ArrayList<Document>();

        ThreadHelper.handleWithNetworkList(this, handler, 4);
    }
}
