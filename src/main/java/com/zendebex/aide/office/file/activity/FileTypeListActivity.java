/*
 * Shows the current user's document categories in a pull-to-refresh list, and opens a category's
 * file list when one is tapped. The load codes passed to ThreadHelper.handleWithNetworkList match
 * the handler's cases: 1 in onCreate and onActivityResult, 2 in onRefresh. deal() posts userId,
 * stores head.success and head.msg in fields, and replaces list with the body array. The handler
 * then reads those fields on the UI thread.
 */
package com.zendebex.aide.office.file.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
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
import com.zendebex.aide.office.file.adapter.FileTypeListAdapter;
import com.zendebex.aide.office.file.model.DocType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类别列表页面
 */
public class FileTypeListActivity extends BaseListActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    // List存放所有类别数据项
    private List<DocType> list;

    /**
     * Rebuilt from list each time data is shown rather than notified, because deal() swaps list
     * for a new object.
     */
    FileTypeListAdapter adapter;

    // 下拉刷新
    private SwipeRefreshLayout mSwipeLayout;

    // 判断标志
    private boolean isRefresh = false;

    // 提示信息
    private String prompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.office_file_type_list);

        // 初始化一个数组
        list = new ArrayList<DocType>();

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        this.getListView().setOnScrollListener(this);

        this.getListView().setOnItemClickListener(this);

        // Created in onCreate, so it runs on the UI thread and makes every view change after a
        // load. Case 0 also stops the spinner so a failed pull does not keep spinning.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    /** 网络异常处理 */
                    case 0:
                        ActivityHelper.showPrompt(FileTypeListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        adapter = new FileTypeListAdapter(FileTypeListActivity.this,
                                list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        // isRefresh holds head.success from the last reply, and onRefresh resets
                        // it first, so a reply without head also shows prompt. On failure the
                        // empty adapter set in onRefresh stays on screen.
                        if (isRefresh) {
                            ActivityHelper.showMsg(FileTypeListActivity.this, "刷新成功！");

                            adapter = new FileTypeListAdapter(FileTypeListActivity.this,
                                    list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(FileTypeListActivity.this, prompt);
                        }
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };

        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    /**
     * 在线获取类别列表
     */
    @Override
    public void deal() throws NetException {

        HttpTools httpTools = new HttpTools(this);

        ParamsHelper.init();

        ParamsHelper.add("userId", userId);

        Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
        // 以JSON串的形式接收返回来的数据
        String result = httpTools.doPost(
                "/documentAndroid/listDocType.action",
                ParamsHelper.gainParams());

        Log.i("========", result + ">>>>>>");

        JsonParser jsonParser = new JsonParser();

        // Gson throws on text that is not JSON, and getAsJsonObject throws if the top level is not
        // an object.
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // 判断JsonObject对象中是否包含head对象，如果包含
        if (jsonObject.has("head")) {
            // 获取jsonObject中的head对象
            JsonObject json = jsonObject.get("head").getAsJsonObject();
            // head must carry a boolean success; without msg, prompt keeps its previous value.
            isRefresh = json.get("success").getAsBoolean();
            if (json.has("msg")) {
                prompt = json.get("msg").getAsString();
            }
        }

        // 判断JsonObject对象中是否包含body对象
        if (jsonObject.has("body")) {

            JsonElement ele = jsonObject.get("body");

            // 获取body对象中的所有数据项
            Gson gson = new GsonBuilder().create();
            // Here body is a JSON array of DocType. The anonymous TypeToken keeps the
            // List<DocType> element type that erasure would drop, and the result replaces list
            // rather than adding to it.
            list = gson.fromJson(ele, new TypeToken<List<DocType>>() {
            }.getType());
        }
    }

    // 列表监听器
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);

        Map<String, Object> map = new HashMap<String, Object>();
        // The cast needs DocType to be Serializable or it fails at runtime. Request code 1 is the
        // one that onActivityResult reloads on.
        map.put("list", (Serializable) list.get(position));
        ActivityHelper.switchForResult(this, PublicFileListActivity.class,
                1, map);
    }

    // onActivityResult方法
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1 reloads. The empty adapter is set first so old rows are
        // gone while the new load runs.
        switch (requestCode) {
            case 1:
                list = new ArrayList<DocType>();
                adapter = new FileTypeListAdapter(this, list);
                getListView().setAdapter(adapter);
                ThreadHelper.handleWithNetworkList(this, handler, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Cleared before the request so a true left from the last load cannot mark this refresh as
        // successful.
        isRefresh = false;
        list = new ArrayList<DocType>();
        adapter = new FileTypeListAdapter(this, list);
        getListView().setAdapter(adapter);

        ThreadHelper.handleWithNetworkList(this, handler, 2);
    }
}
