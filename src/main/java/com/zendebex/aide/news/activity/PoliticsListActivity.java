/*
 * Lists articles of one fixed channel in pages of 20, with pull-to-refresh, and opens
 * PoliticsListInfoActivity for a tapped row. deal() only parses: it stores the page in loaded, or
 * null on failure, and leaves list alone. The handler, switched on the code given to
 * ThreadHelper.handleWithNetworkList, makes every change to list and the adapter. Code 1 appends
 * to the empty list and binds an adapter, 2 appends and notifies the existing adapter while
 * keeping the scroll position, and 3 swaps in a new list holding only page 1 when the refresh
 * succeeded.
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

public class PoliticsListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Changed only in the handler. The adapter is given this object, so case 2 can append to it
     * and call notifyDataSetChanged until case 3 replaces it.
     */
    private List<Dynamic> list;

    /**
     * Page parsed in deal(), merged into list by the handler on the main thread.
     */
    private volatile List<Dynamic> loaded;

    /**
     * Success flag of the last response. onRefresh clears it so case 3 sees failure unless deal()
     * reads true.
     */
    private boolean isRefresh = false;
    private String prompt;
    private SwipeRefreshLayout mSwipeLayout;
    DynamicListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_political_list);
        list = new ArrayList<Dynamic>();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        getListView().setOnScrollListener(this);
        getListView().setOnItemClickListener(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pages = total / 15;
                if (pages % 15 != 0)
                    pages++;
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(PoliticsListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        // loaded is null when the response failed or had no result; the adapter is
                        // still bound, over an empty list.
                        if (loaded != null)
                            list.addAll(loaded);
                        adapter = new DynamicListAdapter(PoliticsListActivity.this, list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        if (loaded != null)
                            list.addAll(loaded);
                        // adapter is still null if case 1 has not run, for example when the first
                        // load ended in case 0. One is created and bound here so
                        // notifyDataSetChanged has a target.
                        if (adapter == null) {
                            adapter = new DynamicListAdapter(PoliticsListActivity.this, list);
                            getListView().setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        // The position and top offset of the first visible row are re-applied
                        // after the change; for example, row 25 at -12 px stays at row 25, -12.
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        int top = (v == null) ? 0 : v.getTop();
                        getListView().setSelectionFromTop(postion, top);
                        break;
                    case 3:
                        if(isRefresh) {
                            ActivityHelper.showMsg(PoliticsListActivity.this, "刷新成功！");
                            // list is replaced only on success, with a new list holding page 1, so
                            // rows loaded before the refresh are dropped. On failure the old rows
                            // and adapter stay.
                            list = new ArrayList<Dynamic>();
                            if (loaded != null)
                                list.addAll(loaded);
                            adapter = new DynamicListAdapter(PoliticsListActivity.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(PoliticsListActivity.this, prompt);
                        }
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };
        // Paging starts at 1, and onScrollStateChanged advances it by one.
        selectPage = 1;
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        HttpTools2 httpTools = new HttpTools2(this);
        ParamsHelper.init();
        ParamsHelper.add("channelid", "25204ca8-65ec-4175-ba21-f2137aa415ff");
        ParamsHelper.add("curpage", selectPage);
        ParamsHelper.add("pagesize", 20);
        String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
        Log.i("========", result + ">>>>>>");
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // Without the key, isRefresh keeps its previous value.
        if (jsonObject.has("success")) {
            isRefresh = jsonObject.get("success").getAsBoolean();
            Log.i("========",isRefresh + ">>>>>>");
        }

        // Reset before parsing so a failed or result-less response never leaves the previous page
        // to be appended again.
        loaded = null;
        if (isRefresh) {
            if (jsonObject.has("result")) {
                JsonElement ele = jsonObject.get("result");
                JsonObject jsonObj = ele.getAsJsonObject();
                Gson gson = new GsonBuilder().create();
                // Gson builds Dynamic elements from the TypeToken. A missing or JSON null
                // result.result gives null, which the handler treats as no page.
                loaded = (List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {}.getType());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Map<String, Object> map = new HashMap<String, Object>();
        // The key "list" carries the tapped Dynamic to the detail screen.
        map.put("list", (Serializable) list.get(position));
        ActivityHelper.switchTo(this, PoliticsListInfoActivity.class, map);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Only acts when scrolling stops with the last row visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    total = list.size();
                    // Another page is requested only when every page so far was full. For example,
                    // at 40 rows selectPage goes from 2 to 3, while at 33 rows nothing is
                    // requested.
                    if(total%20 == 0 ) {
                        selectPage++;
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
        // Cleared so a response without a success key counts as failure in case 3.
        isRefresh = false;
        // A refresh fetches page 1, and later scrolling continues from there.
        selectPage = 1;
        // The shown list is kept; it is replaced, and the view given an adapter over the new one,
        // only in case 3, on success.
        ThreadHelper.handleWithNetworkList(PoliticsListActivity.this, handler, 3);
    }
}
