/*
 * Shows the details of one received meeting notice and lets the user delete it. onCreate reads a
 * RemindReceive from the "list" intent extra, and then the shared fields type and isSuccess drive
 * a chain of requests through deal(): first the "update" request to the receive get endpoint, then
 * on handler code 1 a "view" request that loads the Meeting by its id, and on code 2 the screen is
 * filled from it. The delete button asks for confirmation, sends a "delete" request and on code 3
 * reports the result, closing the screen on success. Each handler case number matches a code
 * passed to ThreadHelper.handleWithNetwork in this class.
 */
package com.zendebex.aide.office.warn.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.custom.dialog.CustomDialog;
import com.zendebex.aide.office.warn.model.Remind;
import com.zendebex.aide.office.warn.model.RemindReceive;
import com.zendebex.aide.shared.meeting.model.Meeting;

/**
 * 会议通知接收列表详情
 *
 */
public class MeetWarnListInfoActivity extends BaseActivity {

    /**
     * Set from the "list" extra in onCreate; its id is the receive record that the update and
     * delete requests address.
     */
    private RemindReceive remindReceive = null;
    /**
     * Filled by the view branch of deal() from the response body; if the body is absent it stays
     * null and handler code 2 changes nothing on screen.
     */
    private Meeting meeting = null;
    /**
     * Selects the branch of deal(): "update", "view" or "delete". It must be set before each
     * ThreadHelper call, because deal() reads it when the request runs.
     */
    private String type;
    /**
     * Overwritten by every response that has a head; a response without one leaves the value from
     * the previous request in place.
     */
    private boolean isSuccess = false;

    private LinearLayout qwhLayout;// 全委会的东西
    private LinearLayout cwhLayout;

    /**
     * meetid goes out as id on the get request and as ids on the remove request, while meetingId
     * goes out as entry.id on the meeting lookup.
     */
    private String meetid;//接收的id
    private String meetingId;//会议的id

    /**
     * Holds the meeting category read in handler code 2; "1", "2" and "3" choose which block of
     * times is shown.
     */
    private String status;

    private TextView allPrepareText;
    private TextView allStartText;
    private TextView allSpeakText;
    private TextView allElectText;
    private TextView allCloseingText;

    private TextView oftenFirstText;
    private TextView oftenSpeakText;
    private TextView oftenSecondText;

    private Remind remind;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_meeting_received_list_info);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        findViewById(R.id.menu).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        allPrepareText = (TextView) findViewById(R.id.prep_time);
        allStartText = (TextView) findViewById(R.id.opening_time);
        allSpeakText = (TextView) findViewById(R.id.speak_time);
        allElectText = (TextView) findViewById(R.id.election_time);
        allCloseingText = (TextView) findViewById(R.id.closing_time);

        oftenFirstText = (TextView) findViewById(R.id.first_time);
        oftenSpeakText = (TextView) findViewById(R.id.cwh_speak_time); // 共用一个布局，所以两个id用到一起了
        oftenSecondText = (TextView) findViewById(R.id.second_time);
        qwhLayout = (LinearLayout) findViewById(R.id.qwhLayout);
        cwhLayout = (LinearLayout) findViewById(R.id.cwhLayout);

        // Requires the starting intent to carry a RemindReceive under "list" whose getRemind() is
        // non-null, since both are dereferenced right away.
        remindReceive = (RemindReceive) getIntent().getSerializableExtra("list");
        remind = remindReceive.getRemind();
        meetid = remindReceive.getId();
        meetingId = remind.getMeetingId();

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(MeetWarnListInfoActivity.this);
                        break;
                    case 1:
                        // Runs after the update request whatever isSuccess holds, switching type
                        // so the next deal() call loads the meeting, with code 2 to render it.
                        type = "view";
                        ThreadHelper.handleWithNetwork(MeetWarnListInfoActivity.this, handler, 2);
                        break;
                    case 2:
                        if (meeting != null) {
                            status = meeting.getCategory();
                            // Worked case: category "2" hides qwhLayout, shows cwhLayout and fills
                            // the three often fields; a category other than "1", "2" or "3" leaves
                            // both layouts as the layout file set them.
                            if ("1".equals(status)) {
                                qwhLayout.setVisibility(View.VISIBLE);
                                cwhLayout.setVisibility(View.GONE);

                                // Prefixing "" turns each value into a string, so a null getter
                                // result shows as the text null.
                                allPrepareText.setText("" + meeting.getAllPrepare());
                                allStartText.setText("" + meeting.getAllStart());
                                allSpeakText.setText("" + meeting.getAllSpeak());
                                allElectText.setText("" + meeting.getAllElect());
                                allCloseingText.setText("" + meeting.getAllCloseing());

                            }
                            if ("2".equals(status)) {
                                qwhLayout.setVisibility(View.GONE);
                                cwhLayout.setVisibility(View.VISIBLE);
                                oftenFirstText.setText("" + meeting.getOftenFirst());
                                oftenSpeakText.setText("" + meeting.getOftenSpeak());
                                oftenSecondText.setText("" + meeting.getOftenSecond());
                            }
                            if ("3".equals(status)) {
                                qwhLayout.setVisibility(View.GONE);
                                cwhLayout.setVisibility(View.GONE);
                            }
                            ((TextView) findViewById(R.id.name)).setText(meeting.getName());
                            ((TextView) findViewById(R.id.time)).setText(meeting.getCreateTime());
                            ((TextView) findViewById(R.id.department)).setText(meeting.getOrganDepart());
                            ((TextView) findViewById(R.id.date)).setText(meeting.getStartTime());
                            ((TextView) findViewById(R.id.address)).setText(meeting.getPlace());
                            ((TextView) findViewById(R.id.days)).setText("" + meeting.getDays());
                            ((TextView) findViewById(R.id.range)).setText("" + meeting.getParticipantsRange());
                            // Only a dresscode of exactly "1" reads as formal (正装); null or any
                            // other value falls to casual (便装).
                            String dress = meeting.getDresscode();
                            String dre;
                            if ("1".equals(dress)) {
                                dre = "正装";
                            } else {
                                dre = "便装";
                            }
                            ((TextView) findViewById(R.id.dress)).setText("" + dre);
                            ((TextView) findViewById(R.id.content)).setText("" + meeting.getContent());
                        }
                        break;
                    case 3:
                        // isSuccess here comes from the delete response's head; on success the
                        // activity finishes, otherwise it stays open with the failure message.
                        if (isSuccess) {
                            ActivityHelper.showMsg(MeetWarnListInfoActivity.this, "删除成功...");
                            finish();
                        } else {
                            ActivityHelper.showMsg(MeetWarnListInfoActivity.this, "删除失败...");
                        }
                }
            }
        };

        // Starts the chain: the update request runs first, and its code 1 triggers the view
        // request.
        type = "update";
        ThreadHelper.handleWithNetwork(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        // Each branch parses the reply with Gson's JsonParser; a reply that is not a JSON object
        // makes getAsJsonObject throw before any field is read.
        HttpTools httpTools = new HttpTools(this);
        // Each request begins with init() and userId, then the branch for the current type adds
        // its own keys before gainParams() passes them to doPost.
        ParamsHelper.init();
        ParamsHelper.add("userId", userId);
        // Only head.success of this reply is kept; its body is not read.
        if ("update".equals(type)) {
            ParamsHelper.add("id", meetid);
            String result = httpTools.doPost("/remindAndroid/receive/get.action", ParamsHelper.gainParams());
            Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("head")) {
                JsonObject obj = jsonObject.get("head").getAsJsonObject();
                isSuccess = obj.get("success").getAsBoolean();
            }
        }
        if ("view".equals(type)) {
            ParamsHelper.add("entry.id", meetingId);
            Log.i("<<<<<", ParamsHelper.gainParams() + ">>>>>>>");
            String result = httpTools.doPost("/meetingAndroid/getById.action", ParamsHelper.gainParams());
            Log.i("<<<<<", result + ">>>>>>>");
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("head")) {
                JsonObject head = jsonObject.get("head").getAsJsonObject();
                isSuccess = head.get("success").getAsBoolean();
                if (head.has("msg")) {
                    head.get("msg").getAsString();
                }
            }
            // Gson maps the body object onto Meeting by field name; the result is read later by
            // handler code 2.
            if (jsonObject.has("body")) {
                JsonElement ele = jsonObject.get("body");
                Gson gson = new GsonBuilder().create();
                meeting = gson.fromJson(ele, Meeting.class);
            }
        }
        // Removes this receive record by sending meetid as ids; handler code 3 reports the
        // outcome.
        if ("delete".equals(type)) {
            ParamsHelper.add("userId", userId);
            ParamsHelper.add("ids", meetid);
            String result = httpTools.doPost("/remindAndroid/receive/remove.action", ParamsHelper.gainParams());
            Log.i("<<<<<<<<<<<<", result + ">>>>>>>>>>");
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("head")) {
                JsonObject obj = jsonObject.get("head").getAsJsonObject();
                isSuccess = obj.get("success").getAsBoolean();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                goMenu(v);
                break;
            case R.id.btn_delete:
                // Deletion waits for the positive button; the negative button only closes the
                // dialog.
                CustomDialog.Builder builderDelete = new CustomDialog.Builder(this);
                builderDelete.setTitle("温馨提示");
                builderDelete.setMessage("您确定要删除该通知？");
                builderDelete.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // type is set before the request starts so deal() takes the delete
                                // branch.
                                type = "delete";
                                ThreadHelper.handleWithNetwork(MeetWarnListInfoActivity.this, handler, 3);
                            }
                        });
                builderDelete.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builderDelete.create().show();
                break;
        }
    }
}
