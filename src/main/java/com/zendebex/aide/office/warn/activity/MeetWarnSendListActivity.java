/*
 * Shows the paged list of sent meeting notices, fifteen rows per request, with pull-to-refresh,
 * loading more on scroll, and a detail screen for each row. Every load sets type to "gain",
 * chooses selectPage and calls ThreadHelper.handleWithNetworkList with a handler code. deal()
 * fetches the page, records total and appends the rows to the list, and the handler code decides
 * how the view reacts: 1 builds a new adapter, 2 appends while keeping the scroll position, 3
 * follows a delete, and 4 ends a refresh. Each reload of page 1 starts from a new list object.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.zendebex.aide.common.GsonHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.office.warn.adapter.MeetWarnSendAdapter;
import com.zendebex.aide.office.warn.model.Remind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议通知发送列表
 *
 */
public class MeetWarnSendListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
    MeetWarnSendAdapter adapter;
    private List<Remind> list;
    private boolean isSuccess = false;
    private String prompt;
    private String type;
    /**
     * Ids sent by the drop branch of deal(), each under the same ids key.
     */
    private String[] ids;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Set from head.success of each gain reply and cleared by onRefresh; handler code 4 reads it
     * to choose between the refresh message and the server's msg.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_warn_meet_send_list);
        list = new ArrayList<>();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        getListView().setOnScrollListener(this);
        getListView().setOnItemClickListener(this);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // pages is recomputed from total on every message by ceiling division: total 31
                // gives 31 / 15 = 2 with remainder 1, so pages becomes 3; total 30 gives exactly
                // 2.
                pages = total / 15;
                if (total % 15 != 0) {
                    pages++;
                }
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(MeetWarnSendListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        adapter = new MeetWarnSendAdapter(MeetWarnSendListActivity.this, list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        // Code 2 may arrive before any adapter exists, so one is created over the
                        // current list before notifying.
                        if (adapter == null) {
                            adapter = new MeetWarnSendAdapter(MeetWarnSendListActivity.this, list);
                            getListView().setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();

                        // The first visible row and its top offset are read and reapplied so the
                        // appended rows do not shift the visible part of the list.
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        getListView().setSelectionFromTop(postion, top);
                        break;
                    case 3:
                        if (isSuccess) {
                            ActivityHelper.showMsg(MeetWarnSendListActivity.this, "删除成功！");
                            // After a successful delete the list restarts at page 1 on a new list,
                            // and code 1 rebuilds the adapter over it.
                            selectPage = 1;
                            type = "gain";
                            list = new ArrayList<>();
                            ThreadHelper.handleWithNetworkList(MeetWarnSendListActivity.this, handler, 1);
                        } else {
                            ActivityHelper.showMsg(MeetWarnSendListActivity.this, "删除失败！");
                        }
                        break;
                    case 4:
                        if (isRefresh) {
                            ActivityHelper.showMsg(MeetWarnSendListActivity.this, "刷新成功！");
                            // A new adapter is bound because onRefresh replaced list with a new
                            // object that the old adapter does not hold.
                            adapter = new MeetWarnSendAdapter(MeetWarnSendListActivity.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(MeetWarnSendListActivity.this, prompt);
                        }
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };
        type = "gain";
        selectPage = 1;
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        HttpTools httpTools = new HttpTools(this);
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);
        // Response rows are added to the shown list on the main thread, before the handler runs,
        // so callers that restart at page 1 replace list first. total is updated from each
        // response body.
        if (type.equals("gain")) {
            // The list in use when the request starts is captured, so rows from this reply go
            // there even if list is replaced meanwhile.
            final List<Remind> shown = list;
            ParamsHelper.add("page", selectPage);
            ParamsHelper.add("rows", 15);
            ParamsHelper.add("category", 1);
            String result = httpTools.doPost("/remindAndroid/list.action", ParamsHelper.gainParams());
            Log.i("========", result + ">>>>>>");
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("head")) {
                JsonObject head = jsonObject.get("head").getAsJsonObject();
                isRefresh = head.get("success").getAsBoolean();
                if (head.has("msg")) {
                    prompt = head.get("msg").getAsString();
                }
            }
            if (jsonObject.has("body")) {
                JsonElement ele = jsonObject.get("body");
                JsonObject jsonObj = ele.getAsJsonObject();
                Gson gson = new GsonBuilder().create();
                // total feeds the page count that the handler derives; a body without total or
                // rows throws here.
                total = jsonObj.get("total").getAsInt();
                final List<Remind> rows = gson.<List<Remind>>fromJson(jsonObj.get("rows"), new TypeToken<List<Remind>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    public void run() {
                        shown.addAll(rows);
                    }
                });
            }
        }
        // Sends every entry of ids under the key ids and reads success from the reply after
        // GsonHelper converts it to a map.
        if (type.equals("drop")) {
            for (int j = 0; j < ids.length; j++) {
                ParamsHelper.add("ids", ids[j]);
            }
            Map<String, Object> info = GsonHelper.json2map(httpTools.doPost("/noticeAndroid/remove.action", ParamsHelper.gainParams()));
            isSuccess = (Boolean) info.get("success");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Positions at or past the list size have no Remind behind them and are ignored.
        if (position >= list.size()) return;
        Map<String, Object> map = new HashMap<>();
        map.put("list", (Serializable) list.get(position));
        // Request code 1 makes onActivityResult reload page 1 when the detail screen returns,
        // whatever its result code.
        ActivityHelper.switchForResult(this, MeetWarnSendListInfoActivity.class, 1, map);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Acts only when scrolling stops with the last row visible. selectPage grows each
                // time, but a request is made only while it is within pages, so with pages 3 a
                // fourth page is not requested.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    selectPage++;//加载更多功能的代码
                    type = "gain";
                    if (selectPage <= pages) {
                        ThreadHelper.handleWithNetworkList(MeetWarnSendListActivity.this, handler, 2);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            selectPage = 1;
            type = "gain";
            list = new ArrayList<>();
            ThreadHelper.handleWithNetworkList(MeetWarnSendListActivity.this, handler, 1);
        }
    }

    @Override
    public void onRefresh() {
        // isRefresh starts false, so a reply without a head shows the prompt instead of the
        // success message.
        isRefresh = false;
        type = "gain";
        selectPage = 1;
        list = new ArrayList<>();
        ThreadHelper.handleWithNetworkList(MeetWarnSendListActivity.this, handler, 4);
    }
}
