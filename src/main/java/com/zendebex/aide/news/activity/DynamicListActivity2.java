/*
 * Shows a swipe-to-refresh list of articles for one fixed channel, fetched 20 at a time by posting
 * to telapp/getArticles.do. onCreate, scrolling to the end and pull-to-refresh each set selectPage
 * and pass the handler to ThreadHelper.handleWithNetworkList with code 1, 2 or 3. deal() posts the
 * request and, when success is true, stores a copy of the current rows with the new page appended
 * as list. The handler's switch on the same code then wraps list in a new adapter, and tapping a
 * row opens DynamicListInfoActivity with that Dynamic.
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

public class DynamicListActivity2 extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Rows shown so far. deal() and onRefresh assign a new list object rather than changing this
     * one, so every handler case builds its adapter over whatever object this holds at that
     * moment.
     */
    private List<Dynamic> list;

    /**
     * Set from the response's success flag in deal() and read by case 3 to pick the message.
     * onRefresh resets it to false first, so a response without a success key counts as a failed
     * refresh.
     */
    private boolean isRefresh = false;
    /**
     * Message case 3 shows when the refresh did not succeed; set in onRefresh.
     */
    private String prompt;
    private SwipeRefreshLayout mSwipeLayout;
    DynamicListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_dynamic_list2);
        list = new ArrayList<Dynamic>();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        getListView().setOnScrollListener(this);
        getListView().setOnItemClickListener(this);
        // Case numbers match the code passed to handleWithNetworkList: 1 first load, 2 next page,
        // 3 pull-to-refresh. Case 0 shows a prompt and stops the refresh spinner.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // pages is recomputed from total on every message, before any case runs; in this
                // class only onScrollStateChanged sets total.
                pages = total / 15;
                if (pages % 15 != 0)
                    pages++;
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(DynamicListActivity2.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        // First load: list now holds page 1 added to the empty list made in
                        // onCreate.
                        adapter = new DynamicListAdapter(DynamicListActivity2.this, list);
                        getListView().setAdapter(adapter);
                        break;
                    case 2:
                        // A new adapter is built because deal() replaced list with a new object.
                        adapter = new DynamicListAdapter(DynamicListActivity2.this, list);
                        adapter.notifyDataSetChanged();
                        // Position and pixel offset of the first visible row are read before
                        // setAdapter, which resets the scroll, and setSelectionFromTop puts the
                        // view back. For example, row 17 whose top is -30 px is restored at 17,
                        // -30.
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        // getChildAt(0) is null when no rows are laid out, so the offset falls
                        // back to 0.
                        int top = (v == null) ? 0 : v.getTop();
                        getListView().setAdapter(adapter);
                        getListView().setSelectionFromTop(postion, top);
                        break;
                    case 3:
                        // Both branches bind a new adapter to list. When success was false, deal()
                        // left list as the empty list set in onRefresh.
                        if(isRefresh) {
                            ActivityHelper.showMsg(DynamicListActivity2.this, "刷新成功！");
                            adapter = new DynamicListAdapter(DynamicListActivity2.this, list);
                            getListView().setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(DynamicListActivity2.this, prompt);
                            adapter = new DynamicListAdapter(DynamicListActivity2.this, list);
                            getListView().setAdapter(adapter);
                        }
                        // The spinner is stopped for both outcomes.
                        mSwipeLayout.setRefreshing(false);
                        break;
                }
            }
        };
        // Page numbers start at 1; deal() sends selectPage as curpage.
        selectPage = 1;
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        // Works on a copy, so list itself is only reassigned once a page has been parsed; on
        // failure list is left as it was.
        List<Dynamic> rows = new ArrayList<Dynamic>(list);
        HttpTools2 httpTools = new HttpTools2(this);
        // ParamsHelper is used through static calls, so init(), the adds and gainParams() must run
        // in this order within one request.
        ParamsHelper.init();
        ParamsHelper.add("channelid", "282dd357-76ed-41e6-886f-d4693b4e0899");
        ParamsHelper.add("curpage", selectPage);
        // The page size 20 must match the 20 used in onScrollStateChanged to work out the next
        // page.
        ParamsHelper.add("pagesize", 20);
        String result = httpTools.doPost("telapp/getArticles.do", ParamsHelper.gainParams());
        Log.i("========", result + ">>>>>>");
        JsonParser jsonParser = new JsonParser();
        // JsonParser throws JsonSyntaxException on malformed text, and getAsJsonObject throws
        // IllegalStateException if the top level is not an object.
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // When the key is missing, isRefresh keeps its previous value.
        if (jsonObject.has("success")) {
            isRefresh = jsonObject.get("success").getAsBoolean();
            Log.i("========",isRefresh + ">>>>>>");
        }

        if (isRefresh) {
            // The article array sits under result.result, and the outer result must be an object.
            if (jsonObject.has("result")) {
                JsonElement ele = jsonObject.get("result");
                JsonObject jsonObj = ele.getAsJsonObject();
                Gson gson = new GsonBuilder().create();
                // The TypeToken keeps the element type Dynamic, so Gson builds Dynamic objects. If
                // result.result is missing or JSON null, fromJson returns null and addAll throws
                // NullPointerException.
                rows.addAll((List<Dynamic>) gson.fromJson(jsonObj.get("result"), new TypeToken<List<Dynamic>>() {}.getType()));
                list = rows;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Positions at or past list.size() are ignored, so get() never goes out of range.
        if (position >= list.size()) return;
        Map<String, Object> map = new HashMap<String, Object>();
        // The Dynamic is passed under the key "list", which DynamicListInfoActivity reads back
        // with getSerializableExtra.
        map.put("list", (Serializable) list.get(position));
        ActivityHelper.switchTo(this, DynamicListInfoActivity.class, map);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Fires only when scrolling stops with the last row visible.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    total = list.size();
                    // A size that is a multiple of 20 means every page so far came back full, so
                    // another may exist. For example, 40 rows gives selectPage 3, while a short
                    // last page such as 35 rows stops further loading. If this is reached with 0
                    // rows, selectPage becomes 1.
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
        // Shown by case 3 when the refresh fails.
        prompt = "刷新失败！";
        // A refresh always fetches page 1 again.
        selectPage = 1;
        // The list is replaced rather than cleared. The view gets an adapter over the new list
        // in case 3.
        list = new ArrayList<Dynamic>();
        ThreadHelper.handleWithNetworkList(DynamicListActivity2.this, handler, 3);
    }
}
