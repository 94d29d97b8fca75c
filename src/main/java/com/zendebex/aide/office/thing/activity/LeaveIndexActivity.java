/*
 * Shows the leave menu as a three-item grid and puts an unread count on the received-notices item.
 * A background thread calls dealUnreadMessage(), which stores the server's leaveUnread value in
 * UnreadLeave, then posts to the handler. The handler copies that value onto the second menu item
 * and redraws the grid. The count is fetched in onCreate and again in every onResume.
 */
package com.zendebex.aide.office.thing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.office.thing.adapter.MenuAdapter;
import com.zendebex.aide.office.thing.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class LeaveIndexActivity extends BaseActivity {
    private GridView gridView;
    private MenuAdapter adapter;
    private List<MenuItem> list;

    /**
     * Reset to 0 before each fetch, so a response without a body shows a count of 0.
     */
    private int UnreadLeave;//未读请假通知的数量

    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.office_thing_index);//设置layout

        UnreadLeave = 0;


        //子线程执行的handle
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // 执行未读请假通知的handle
                    case 1:
                        // Index 1 is the received-notices item, the second one added in
                        // loadMenuList.
                        list.get(1).setSum(UnreadLeave);
                        adapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        };

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The finally block sends the message on both paths; a NetException leaves what at
                // 0, which falls to the handler's default case, so the count shown is left
                // unchanged.
                Message msg = handler.obtainMessage();
                try {
                    dealUnreadMessage();
                    msg.what = 1;
                } catch (NetException ne) {
                    msg.what = 0;
                    return;
                } finally {
                    handler.sendMessage(msg);
                }

            }
        }).start();


        loadMenuList();//加载主界面的菜单


    }


    // 加载主界面menu
    private void loadMenuList() {
        gridView = (GridView) findViewById(R.id.gridview);

        // The order of these adds fixes the grid positions (0 add, 1 received, 2 sent); both the
        // click switch below and the count index in the handler depend on it.
        list = new ArrayList<MenuItem>();
        list.add(new MenuItem(R.string.common_btn_name_add, R.drawable.office_thing_add));
        list.add(new MenuItem(R.string.common_btn_name_received, R.drawable.office_thing_shou));
        list.add(new MenuItem(R.string.common_btn_name_send, R.drawable.office_thing_fa));

        adapter = new MenuAdapter(this, list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent();

                switch (position) {
                    case 0:
                        //增加请假
                        ActivityHelper.switchTo(LeaveIndexActivity.this, LeaveAddActivity.class);
                        break;
                    case 1:
                        //请假通知（接收）
                        ActivityHelper.switchTo(LeaveIndexActivity.this, LeaveReceivedListActivity.class);
                        break;
                    case 2:
                        //请假通知（发放）
                        ActivityHelper.switchTo(LeaveIndexActivity.this, LeaveSendListActivity.class);
                        break;

                    default:
                        break;
                }
            }

        });

    }

    public void dealUnreadMessage() throws NetException {
        // 加载网络连接
        HttpTools httpTools = new HttpTools(this);
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);//加入userId

        // 完成请假通知数量的网络请求

        // 网络请求所执行的链接
        String result = httpTools.doPost("/pushAndroid/superscript.action", ParamsHelper.gainParams());
        Log.i("========", result + ">>>>>>");
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        if (jsonObject.has("body")) {
            JsonElement ele = jsonObject.get("body");

            // Expects body to be an object that holds an integer leaveUnread.
            UnreadLeave = ele.getAsJsonObject().get("leaveUnread").getAsInt();

        }
    }
    @Override
    protected void onResume() {

        super.onResume();
        // onResume also runs right after onCreate, so on first start two fetches run; both end in
        // the same handler case and set the same count.
        UnreadLeave = 0;

        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    dealUnreadMessage();
                    msg.what = 1;
                } catch (NetException ne) {
                    msg.what = 0;
                    return;
                } finally {
                    handler.sendMessage(msg);
                }

            }
        }).start();


    }

}
