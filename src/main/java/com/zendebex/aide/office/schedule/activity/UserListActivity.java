/*
 * Shows the members of one plan group, fetched from the server, and opens a member's schedule
 * details on tap. The group's id is sent as groupId. deal() does the network work and leaves its
 * results in the fields list, isRefresh and prompt; the handler then reads those fields and
 * rebuilds the adapter. Loads are started through ThreadHelper with code 1 on create and on return
 * from details, and with code 2 on pull-to-refresh, matching the handler's cases of the same
 * numbers.
 */
package com.zendebex.aide.office.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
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
import com.zendebex.aide.office.schedule.adapter.UserListAdapter;
import com.zendebex.aide.office.schedule.model.PlanGroup;
import com.zendebex.aide.office.schedule.model.PlanGroupUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeLayout;// 下拉刷新的layout
    UserListAdapter adapter;// 适配器
    /**
     * deal() replaces this list wholesale with the parsed body rather than appending to it; each
     * new load first resets it to an empty list.
     */
    private List<PlanGroupUser> list;// 信息的集合
    private String id;// 分组id
    /**
     * Holds the server's head.msg, shown as the message text when a pull-to-refresh does not
     * succeed.
     */
    private String prompt;// 信息有关的说明
    /**
     * Set from head.success in deal() and read only by the pull-to-refresh case of the handler.
     */
    private boolean isRefresh = false;// 判断数据刷新是否成功
    private PlanGroup planGroup = null;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.office_schedule_user_list);// 设置layout


        layout_all = (LinearLayout) findViewById(R.id.layout_all);// 声明layout
        findViewById(R.id.menu).setOnClickListener(this);// 监听menu事件

        // 获取上一个页面传过来的参数
        planGroup = (PlanGroup) getIntent().getSerializableExtra("list");
        // Precondition: the launching intent must carry a PlanGroup under the key "list"; its id
        // becomes the groupId request parameter for every load.
        id = planGroup.getId();

        list = new ArrayList<PlanGroupUser>();


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);// 声明layout
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // 监听listView的相关事件
        getListView().setOnScrollListener(this);
        getListView().setOnItemClickListener(this);

        // 执行返回信息的主线程
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // The codes match the third argument given to ThreadHelper.handleWithNetworkList
                // in this class (1 or 2), plus 0 for the no-network case.
                switch (msg.what) {
                    // 没有网络的情况
                    case 0:
                        ActivityHelper.showPrompt(UserListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        break;

                    // 页面初始化的情况下返回数据
                    case 1:

                        // A fresh adapter is built over whatever list deal() left, so a response
                        // without a body shows an empty list.
                        adapter = new UserListAdapter(UserListActivity.this, list); // 设置适配器
                        getListView().setAdapter(adapter);
                        break;

                    // 下拉刷新的情况下返回信息
                    case 2:
                        // When the refresh did not succeed only the prompt is shown, and the
                        // adapter set earlier keeps its rows on screen.
                        if (isRefresh) {
                            ActivityHelper.showMsg(UserListActivity.this, "刷新成功！");
                            adapter = new UserListAdapter(UserListActivity.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(UserListActivity.this, prompt);
                        }
                        // Runs on both branches so the refresh spinner stops whether or not the
                        // refresh succeeded.
                        mSwipeLayout.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            }
        };

        ThreadHelper.handleWithNetworkList(this, handler, 1);// 利用多线程执行信息
    }

    @Override
    public void deal() throws NetException {

        // 加载网络连接
        HttpTools httpTools = new HttpTools(this);
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);
        ParamsHelper.add("groupId", id);

        Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");

        // 网络请求所执行的链接
        String result = httpTools.doPost("/planAndroid/listUserByGroupId.action", ParamsHelper.gainParams());
        Log.i("========", result + ">>>>>>");

        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // When head is absent, isRefresh keeps the false set by onRefresh, so the refresh is
        // reported as failed with whatever prompt was stored before.
        if (jsonObject.has("head")) {
            // 请求成功
            JsonObject head = jsonObject.get("head").getAsJsonObject();

            isRefresh = head.get("success").getAsBoolean();
            if (head.has("msg")) {
                prompt = head.get("msg").getAsString();
            }
        }

        // body is parsed as a JSON array of PlanGroupUser; when it is absent, list stays as the
        // empty list the caller created.
        if (jsonObject.has("body")) {
            // 请求成功
            JsonElement ele = jsonObject.get("body");

            Gson gson = new GsonBuilder().create();
            list = gson.fromJson(ele, new TypeToken<List<PlanGroupUser>>() {
            }.getType());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                // 执行首页界面的menu功能
                goMenu(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // While a refresh is pending or after it fails, the list can be shorter than the rows shown.
        if (position >= list.size()) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("list", (Serializable) list.get(position));
        // Request code 1 ties this call to onActivityResult, which reloads the list when the
        // details screen returns.
        ActivityHelper.switchForResult(UserListActivity.this, ScheduleDetailsActivity.class, 1, map);


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload happens for any result code, so the members are fetched again after every
        // return from the details screen.
        if (requestCode == 1) {
            // 重新执行数据加载
            list = new ArrayList<PlanGroupUser>();
            ThreadHelper.handleWithNetworkList(UserListActivity.this, handler, 1);
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新所执行的网络连接
        isRefresh = false;
        // Clearing the list before the request means a failed or body-less response leaves no
        // earlier users in it.
        list = new ArrayList<PlanGroupUser>();

        ThreadHelper.handleWithNetworkList(this, handler, 2);
    }
}
