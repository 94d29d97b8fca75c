/*
 * Lists articles of one fixed channel in pages of 20 from telapp/getArticles.do, with
 * pull-to-refresh, and opens DynamicListInfoActivity for a tapped row. deal() merges each page
 * into a copy of list and assigns it back. The handler, switched on the code given to
 * ThreadHelper.handleWithNetworkList (1 first load, 2 scroll to end, 3 refresh), rebinds the view.
 * On refresh the current rows stay: deal() clears its copy only because selectPage is 1, so
 * success replaces the rows with page 1, while failure keeps them and only shows the prompt.
 */
package com.zendebex.aide.news.activity;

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
import com.zendebex.aide.common.HttpTools2;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.news.adapter.DynamicListAdapter;
import com.zendebex.aide.news.model.Dynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicListActivity3 extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced as a whole by deal() on success and copied by onRefresh; the handler cases wrap
     * whatever object it holds at that moment.
     */
    private List<Dynamic> list;

    /**
     * Holds the success flag of the last response. onRefresh clears it so case 3 reports success
     * only when deal() read true.
     */
    private boolean isRefresh = false;
    /**
     * Fixed failure message for case 3; nothing in this class changes it.
     */
    private String prompt = "刷新失败！";
    private SwipeRefreshLayout mSwipeLayout;
    DynamicListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_dynamic_list3);
        list = new ArrayList<Dynamic>();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        getListView().setOnScrollListener(this);
        getListView().setOnItemClickListener(this);
        // Switch codes: 1 first page, 2 appended page with the scroll position kept, 3 refresh
        // result. Case 0 shows a prompt and stops the spinner.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pages = total / 15;
                if (pages % 15 != 0)
                    pages++;
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(DynamicListActivity3.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        adapter = new DynamicListAdapter(DynamicListActivity3.this, list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        // deal() replaced list, so a fresh adapter is built. The first visible
                        // position and its top offset are read before setAdapter and restored
                        // after it; for example, row 12 at -40 px stays at 12, -40.
                        adapter = new DynamicListAdapter(DynamicListActivity3.this, list);
                        adapter.notifyDataSetChanged();
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        getListView().setAdapter(adapter);
                        getListView().setSelectionFromTop(postion, top);
                        break;
                    case 3:
                        // On failure the adapter and rows from before the refresh stay on screen.
                        if(isRefresh) {
                            ActivityHelper.showMsg(DynamicListActivity3.this, "刷新成功！");
                            adapter = new DynamicListAdapter(DynamicListActivity3.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(DynamicListActivity3.this, prompt);
                        }
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };
        selectPage = 1;
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        // Works on a copy, so list is only reassigned after a successful parse.
        List<Dynamic> rows = new ArrayList<Dynamic>(list);
        HttpTools2 httpTools = new HttpTools2(this);
        ParamsHelper.init();
        ParamsHelper.add("channelid", "8890a593-3bc6-499a-a114-52078eb27cec");
        ParamsHelper.add("curpage", selectPage);
        // 20 must match the divisor in onScrollStateChanged.
        ParamsHelper.add("pagesize", 20);
        String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
        Log.i("========", result + ">>>>>>");
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // A missing key leaves isRefresh unchanged.
        if (jsonObject.has("success")) {
            isRefresh = jsonObject.get("success").getAsBoolean();
            Log.i("========",isRefresh + ">>>>>>");
        }

        if (isRefresh) {
            if (jsonObject.has("result")) {
                JsonElement ele = jsonObject.get("result");
                JsonObject jsonObj = ele.getAsJsonObject();
                Gson gson = new GsonBuilder().create();
                // Page 1 replaces every row, which covers both the first load and a refresh; later
                // pages append. On first load the copy is already empty.
                if (selectPage == 1) rows.clear();
                // fromJson gives null if result.result is absent or JSON null, and addAll then
                // throws NullPointerException.
                rows.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {}.getType()));
                list = rows;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Map<String, Object> map = new HashMap<String, Object>();
        // position indexes list directly. The key "list" is read back by DynamicListInfoActivity
        // through getSerializableExtra.
        map.put("list", (Serializable) list.get(position));
        ActivityHelper.switchTo(this, DynamicListInfoActivity.class, map);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Only acts when scrolling stops with the last row visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    total = list.size();
                    // More is requested only after full pages. For example, 60 rows request page
                    // 4, while 47 rows request nothing more.
                    if(total%20 == 0 ) {
                        selectPage = total / 20 + 1;
                        ThreadHelper.handleWithNetworkList(this, handler, 2);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = false;
        // A refresh reloads page 1, which deal() treats as a reset.
        selectPage = 1;
        // A new list with the same rows, so the rows shown stay in place until deal() succeeds.
        list = new ArrayList<Dynamic>(list);
        ThreadHelper.handleWithNetworkList(DynamicListActivity3.this, handler, 3);
    }
}
