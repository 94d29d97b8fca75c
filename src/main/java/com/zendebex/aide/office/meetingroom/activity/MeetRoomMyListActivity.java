/*
 * Shows the current user's meeting room requests as a list that loads 15 rows per page, supports
 * pull-to-refresh and opens a detail screen on tap. Each load sets type to gain and a page number,
 * then passes the handler and a message code to ThreadHelper. deal sends the request off the main
 * thread and appends the parsed rows to the list that was current when it began. The message code
 * then decides the screen update: 1 binds a new adapter, 2 redraws the existing one and keeps the
 * scroll position, and 3 and 4 end with a shared refresh step. list, selectPage, pages, total,
 * type and isRefresh are shared by the UI thread and deal.
 */
package com.zendebex.aide.office.meetingroom.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.zendebex.aide.office.meetingroom.adapter.MeetRoomGetListAdapter;
import com.zendebex.aide.office.meetingroom.model.MeetingroomProcess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetRoomMyListActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the pages loaded so far. It is the same object the adapter holds until a reload
     * replaces it, which is why rows appended later appear after notifyDataSetChanged.
     */
    private List<MeetingroomProcess> list;
    /**
     * Text of head.msg from the last response, shown in place of the refresh message when
     * head.success was false.
     */
    private String prompt;
    /**
     * deal only sends a request when this is gain.
     */
    private String type;
    private boolean isSuccess = false;
    /**
     * Copied from head.success in each response, then read by the shared step after cases 3 and 4.
     */
    private boolean isRefresh = false;

    MeetRoomGetListAdapter adapter;
    /** The list currently bound to the adapter, which is what the rows on screen come from. */
    private List<MeetingroomProcess> shownList;
    private SwipeRefreshLayout mSwipeLayout ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_meetroom_list);
        // 初始化SwipeRefresh
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
        // 设置监听，当SwipeRefreshLayout 被下拉、或者上拉的时候将会触发。
        mSwipeLayout.setOnRefreshListener(this);
        // 设置色彩资源
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);
        list = new ArrayList<MeetingroomProcess>();
        getListView().setOnItemClickListener(this);
        getListView().setOnScrollListener(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // pages is recomputed on every message by rounding total up to whole pages of 15;
                // for example, total 31 gives 31 / 15 = 2, and the remainder 1 raises it to 3.
                pages = total / 15;
                if (total % 15 != 0) {
                    pages = pages + 1;
                }
                switch (msg.what) {
                    // The prompt is shown and the spinner stops without reaching the shared step
                    // below.
                    case 0:
                        ActivityHelper.showPrompt(MeetRoomMyListActivity.this);
                        mSwipeLayout.setRefreshing(false);
                        return;
                    // First load or full reload: a new adapter wraps the current list, and
                    // shownList follows it so taps index the same rows.
                    case 1:

                        adapter = new MeetRoomGetListAdapter(MeetRoomMyListActivity.this, list);
                        shownList = list;
                        getListView().setAdapter(adapter);
                        return;
                    case 2:
                        adapter.notifyDataSetChanged();
                        //保持视角在当前选项
                        int postion = getListView().getFirstVisiblePosition();
                        View v = getListView().getChildAt(0);
                        // If the list has no visible child, the offset stays 0 and the first
                        // visible position is restored without a pixel offset.
                        int y = 0;
                        if (v != null) {
                            y = v.getTop();
                        }
                        getListView().setSelectionFromTop(postion, y);
                        return;
                    // On success a new list is loaded from page 1 with code 1. In either case,
                    // break leads on to the shared step below.
                    case 3:
                        if (isSuccess) {
                            ActivityHelper.showMsg(MeetRoomMyListActivity.this, "删除成功！");
                            type = "gain";
                            list = new ArrayList<MeetingroomProcess>();
                            ThreadHelper.handleWithNetworkList(MeetRoomMyListActivity.this, handler, 1);
                        } else {
                            ActivityHelper.showMsg(MeetRoomMyListActivity.this, "删除失败！");
                        }
                        break;
                    // A pull-to-refresh result needs nothing of its own, so it goes straight to
                    // the shared step.
                    case 4:
                        break;
                    default:
                        return;
                }
                // Cases 3 and 4 end here: if the server reported success, the adapter is rebound
                // to the new list; otherwise the server's prompt is shown. In both cases the
                // spinner stops.
                if (isRefresh) {
                    ActivityHelper.showMsg(MeetRoomMyListActivity.this, "刷新成功！");
                    adapter = new MeetRoomGetListAdapter(MeetRoomMyListActivity.this, list);
                    shownList = list;
                    getListView().setAdapter(adapter);
                } else {
                    ActivityHelper.showMsg(MeetRoomMyListActivity.this, prompt);
                }
                mSwipeLayout.setRefreshing(false);
            }
        };

        type = "gain";
        selectPage = 1;
        // The first page is loaded with code 1 so that the handler creates the adapter.
        ThreadHelper.handleWithNetworkList(this, handler, 1);
    }
    @Override
    public void deal() throws NetException {
        HttpTools httpTools = new HttpTools(this);
        // ParamsHelper is reset before userId and paging values are added, so the parameters are
        // built fresh for each request.
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);
        if (type.equals("gain")) {
            // Taken before the request, so the rows go to the list that was current when it
            // started, even if list is replaced while the request is still running.
            final List<MeetingroomProcess> shown = list;
            ParamsHelper.add("page", selectPage);
            ParamsHelper.add("rows", 15);
            String result;
            Log.i("========", ParamsHelper.gainParams() + ">>>>>>");
            result = httpTools.doPost("/meetingroomProcessAndroid/list.action", ParamsHelper.gainParams());
            Log.i("========", result + ">>>>>>");
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("head")) {
                JsonObject head = jsonObject.get("head").getAsJsonObject();
                // If the response has no head, isRefresh and prompt keep the values they had
                // before.
                isRefresh = head.get("success").getAsBoolean();
                if (head.has("msg")) {
                    prompt = head.get("msg").getAsString();
                }
            }
            if (jsonObject.has("body")) {
                JsonElement ele = jsonObject.get("body");
                JsonObject jsonObj = ele.getAsJsonObject();
                Gson gson = new GsonBuilder().create();
                // total and rows are required in body. Rows are appended, never replaced, which
                // lets scrolling build up pages; they are added to the shown list on the main
                // thread, before the handler runs. Every reload from page 1 must start with a new
                // list.
                total = jsonObj.get("total").getAsInt();
                // The TypeToken gives Gson the generic List type, so each element of rows becomes
                // a MeetingroomProcess.
                final List<MeetingroomProcess> rows = (List<MeetingroomProcess>) gson.fromJson(jsonObj.get("rows"), new TypeToken<List<MeetingroomProcess>>() {
                }.getType());
                runOnUiThread(new Runnable() {
                    public void run() {
                        shown.addAll(rows);
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Map<String, Object> map = new HashMap<>();
        // The item is passed under the key list and must be Serializable, or the cast throws
        // ClassCastException. position is used directly as an index into the displayed list.
        map.put("list", (Serializable) shownList.get(position));
        ActivityHelper.switchTo(this, MeetRoomInfoActivity.class, map);
    }




    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menu:
                goMenu(view);
                break;
            default:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // State 0 is SCROLL_STATE_IDLE, so a next page is only requested once scrolling stops
            // with the last row in view.
            case 0:
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    selectPage++;
                    type = "gain";
                    // selectPage rises even when no request is made. For example, with pages 3 and
                    // selectPage 3, it becomes 4 and nothing is fetched.
                    if (selectPage <= pages) ThreadHelper.handleWithNetworkList(this, handler, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, the list is reloaded from page 1 into a new list, and code 1 makes
        // the handler bind a new adapter to it.
        if (requestCode == 1) {
            selectPage = 1;
            type = "gain";
            list = new ArrayList<MeetingroomProcess>();
            ThreadHelper.handleWithNetworkList(this, handler, 1);
        }
    }

    @Override
    public void onRefresh() {

        // isRefresh is cleared first, so a response without a head leads the shared step to show
        // prompt instead of rebinding.
        isRefresh = false;
        type = "gain";
        selectPage = 1;
        list = new ArrayList<>();
        ThreadHelper.handleWithNetworkList(this, handler, 4);
    }

}
