/*
 * Shows the details of one proposal waiting to be received, and lets the user recall it, set three
 * marking flags on it, or open its attached file. Each server request is built in deal, which
 * picks a SOAP call by the type field. Every caller first sets type, then passes the shared
 * handler to ThreadHelper.handleWithNetwork with a message code. That code selects the handler
 * case that reads what deal left in isSuccess, prompt, proposal and the file fields: 1 for the
 * detail fetch, 2 for flagging or recall, 3 for the download. The proposal id comes from the first
 * Proposal row in a local database. Attachments are kept in a folder on external storage and
 * opened in an external office app, and are downloaded first when the file is not there.
 */
package com.zendebex.aide.committee.proposal.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.committee.proposal.model.Proposal;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.custom.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述：待收提案
 */
public class ProposalReceivedListinfoActivity extends BaseActivity {
    // 当前页面的方法类型
    private String type;
    // 待收提案
    private static final String getWait = "GetWaitCheckDetail";
    // 判断提示的输出
    private String prompt;
    // 是否成功
    private String isSuccess = "false";
    // ListView下面的快捷栏
    private LinearLayout linearLayout;
    // 创建一个工具数据类
    private DbUtils dbUtils;
    // 待收列表点击的spID
    private String pID;
    // 重点提案，卓越提案，优秀提案
    private int emphasis;
    /**
     * Like emphasis, important and excellent hold only 0 or 1. popupWindows resets them to 0, its
     * radio buttons change them, and deal sends them as IsImportant and IsExcellent.
     */
    private int important;
    private int excellent;
    // 定义一个PopupWindow
    PopupWindow popupWindow;
    /**
     * Used only as the parent view passed to showAtLocation when the flag popup is shown.
     */
    private LinearLayout layout_all;
    // 屏幕的宽
    private int mScreenWidth;
    // 屏幕的高
    private int mScreenHeight;
    // 重点提案
    private RadioButton rb1;
    /**
     * Each pair works as yes and no: clicking the first button of a pair sets its flag to 1, and
     * clicking the second sets it to 0.
     */
    private RadioButton rb2;
    // 卓越提案
    private RadioButton rb01;
    private RadioButton rb02;
    // 优秀提案
    private RadioButton rb001;
    private RadioButton rb002;
    // 是否安装的是cn.wps.moffice（否则为cn.wps.moffice_eng）
    private boolean chineseWps = false;
    // 保留提案号，清除提案号
    private String isSavepNo;
    // SD卡的路径
    private String sdpath = Environment.getExternalStorageDirectory() + "/";
    // 获取值的对象
    private Proposal proposal = null;
    // 附件文件的存放路径
    private String mSavePath;
    /**
     * Together with sdpath and proposalName, this builds mSavePath in onCreate, which is the
     * folder for downloaded attachments.
     */
    private String appName;
    // 附件文件的文件名称
    private String fileName;
    /**
     * fileName is the attachment's name as the server reports it, and it is the file's name inside
     * mSavePath. wpsOpen checks it, deal writes it and handler case 3 opens it, so all three steps
     * resolve to the same path.
     */
    private String proposalName;
    // 附件文件的地址
    private String annexUrl;
    /**
     * Shows the attachment name after the detail loads. Clicking it runs wpsOpen through onClick.
     */
    private TextView annexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.committee_proposal_received_list_info);
        appName = getResources().getString(R.string.app_name);
        proposalName = getResources().getString(R.string.common_proposal_name);
        // The folder is not created here. onClick and the download branch of deal create it with
        // mkdir when it is missing.
        mSavePath = sdpath + appName + "/" + proposalName;
        // 获取焦点按钮
        linearLayout = (LinearLayout) findViewById(R.id.shortcut_layout);
        // pID is read from the first Proposal row stored in this database, so whatever code writes
        // that row decides which proposal this screen loads and acts on.
        dbUtils = DbUtils.create(getApplicationContext(),
                "propsal.db");
        new Proposal();
        try {
            // 查询工具数据类中是否有序列spID,如果有，把findID赋值；如果没有,findFirst()返回值为null
            Proposal propsal = dbUtils.findFirst(Proposal.class);
            pID = propsal.getId();
            Log.i("====pID====", pID+">>>>>>");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 查看附件的点击事件
        annexText = (TextView) findViewById(R.id.annexText);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        // 获取手机 屏幕的宽和高
        DisplayMetrics metric = new DisplayMetrics();
        // The screen size is kept only to size the flag popup in popupWindows.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mScreenWidth = metric.widthPixels;
        mScreenHeight = metric.heightPixels;
        // All five buttons use the activity as their listener, so their clicks arrive in onClick
        // below.
        findViewById(R.id.annexText).setOnClickListener(this);
        findViewById(R.id.shortcut_up_button).setOnClickListener(this);
        findViewById(R.id.shortcut_down_button).setOnClickListener(this);
        findViewById(R.id.btn_recall).setOnClickListener(this);
        findViewById(R.id.btn_emphasis).setOnClickListener(this);

        // 处理数据结果集
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(ProposalReceivedListinfoActivity.this);
                        break;
                    case 1:
                        // isSuccess is the server's result text, so any value other than the exact
                        // string true counts as failure.
                        if ("true".equals(isSuccess)) {
                            ((TextView) findViewById(R.id.type))
                                    .setText(proposal
                                            .getType());
                            ((TextView) findViewById(R.id.date))
                                    .setText(proposal
                                            .getDate());
                            ((TextView) findViewById(R.id.content))
                                    .setText(proposal
                                            .getContent());
                            ((TextView) findViewById(R.id.name))
                                    .setText(proposal
                                            .getSponsorName());
                            ((TextView) findViewById(R.id.name2))
                                    .setText(proposal
                                            .getVinculumName());
                            ((TextView) findViewById(R.id.number))
                                    .setText(proposal
                                            .getCommitteeMember());
                            ((TextView) findViewById(R.id.phone))
                                    .setText(proposal
                                            .getPhone());
                            ((TextView) findViewById(R.id.mailbox))
                                    .setText(proposal
                                            .getMailbox());
                            ((TextView) findViewById(R.id.code))
                                    .setText(proposal
                                            .getCode());
                            ((TextView) findViewById(R.id.address))
                                    .setText(proposal
                                            .getAddress());
                            ((TextView) findViewById(R.id.manner))
                                    .setText(proposal
                                            .getManner());
                            ((TextView) findViewById(R.id.unitName))
                                    .setText(proposal
                                            .getUnit());
                            ((TextView) findViewById(R.id.isOpen))
                                    .setText(proposal
                                            .getIsOpen());
                            ((TextView) findViewById(R.id.mark))
                                    .setText(proposal
                                            .getMark());
                            // These two values are kept so that a later click on the attachment
                            // name can check for the file or download it.
                            fileName = proposal.getAnnexName();
                            annexUrl = proposal.getAnnexURl();
                            // The underline, together with the click listener set in onCreate,
                            // makes the file name look and act like a link. The empty-string
                            // concatenation shows the text null when the name is null.
                            annexText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                            annexText.setText(""+ fileName);
                        } else {
                            ActivityHelper.showMsg(ProposalReceivedListinfoActivity.this,
                                    prompt);
                        }
                        break;
                    case 2:
                        // This case serves both the flag request and the recall. On success the
                        // message is shown and the screen closes; on failure the server's reason
                        // is shown and the screen stays open.
                        if ("true".equals(isSuccess)) {
                            ActivityHelper.showMsg(ProposalReceivedListinfoActivity.this,
                                    prompt);
                            ProposalReceivedListinfoActivity.this.finish();
                        } else {
                            ActivityHelper.showMsg(ProposalReceivedListinfoActivity.this,
                                    prompt);
                        }
                        break;
                    case 3:
                        // The file is opened with the same WPS intent as in wpsOpen. It relies on
                        // chineseWps having been set by wpsOpen before the download started.
                        Intent i = new Intent();
                        // The path is built the same way as in wpsOpen and in the download branch
                        // of deal, so it points at the file just written.
                        String name = mSavePath + "/" + fileName;
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(android.content.Intent.ACTION_VIEW);
                        if (chineseWps) {
                            i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
                        } else {
                            i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                        }
                        // Uri.fromFile produces a file scheme URI for the absolute path.
                        Uri uri = Uri.fromFile(new File(name));
                        i.setData(uri);
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // 默认请求网络
        type = "date";
        // type "date" selects the detail request in deal, and code 1 routes its outcome to the
        // case that fills the views.
        ThreadHelper.handleWithNetwork(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        // 交办提案_ 委员提案_待办事项信息
        if ("date".equals(type)) {
            // Detail request: the operation name is both the SOAP method and, appended to the
            // namespace, the SOAPAction. It sends the stored pID and a fixed Type value of "5".
            SoapObject soapObject = new SoapObject(targetNameSpace, getWait);
            soapObject.addProperty("pID", pID);
            soapObject.addProperty("Type", "5");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapObject;
            // dotNet makes ksoap2 encode the request in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
            SoapObject result = null;
            try {
                // Both transport and XML parse errors are turned into NetException, so deal's
                // caller sees one failure type and no response is read.
                httpTransportSE.call(targetNameSpace + getWait, envelope);
                Log.i("====1====", ">>>>>>");
                result = (SoapObject) envelope.getResponse();
            } catch (IOException e) {
                throw new NetException();
            } catch (XmlPullParserException e) {
                throw new NetException();
            }
            Log.i("====2====", result + ">>>>>>");
            // Expected response shape: a NewDataSet property whose first child is a table holding
            // a result field and then either the detail fields or a reason.
            SoapObject newData = (SoapObject) result
                    .getProperty("NewDataSet");
            Log.i("====3====", newData + ">>>>>>");
            SoapObject table = (SoapObject) newData.getProperty(0);
            isSuccess = table.getProperty("result").toString();
            // On success each field is copied into a fresh Proposal by property name.
            // lb_WriteProposalDate fills both date and createTime, and lb_pNo goes into
            // committeeMember, which the handler shows in the number view.
            if ("true".equals(isSuccess)) {
                proposal = new Proposal();
                proposal.setType(table.getProperty("lb_p_Category").toString());
                proposal.setDate(table.getProperty("lb_WriteProposalDate").toString());
                proposal.setContent(table.getProperty("lb_Topic").toString());
                proposal.setSponsorName(table.getProperty("lb_ChiefCommitteeManName").toString());
                proposal.setCreateTime(table.getProperty("lb_WriteProposalDate").toString());
                proposal.setVinculumName(table.getProperty("lb_ResolutionerIDs").toString());
                proposal.setCommitteeMember(table.getProperty("lb_pNo").toString());
                proposal.setPhone(table.getProperty("lb_ChiefCommitteeManPhone").toString());
                proposal.setMailbox(table.getProperty("lb_ChiefCommitteeManEmail").toString());
                proposal.setCode(table.getProperty("lb_PostCode").toString());
                proposal.setAddress(table.getProperty("lb_ChiefCommitteeManAddress").toString());
                proposal.setManner(table.getProperty("lb_WayOfAskForOpinion").toString());
                proposal.setIsOpen(table.getProperty("lb_PublicInNet").toString());
                proposal.setMark(table.getProperty("lb_Demo").toString());
                proposal.setUnit(table.getProperty("lb_ProposalUndertaker").toString());
                proposal.setAnnexName(table.getProperty("lb_zwname").toString());
                proposal.setAnnexURl(table.getProperty("lb_zwlink").toString());
                // 其他附件
                proposal.setAnnexOther(table.getProperty("lb_fj").toString());
            } else {
                // prompt is set only on failure here, which matches the handler: case 1 shows
                // prompt only when isSuccess is not true.
                prompt = table.getProperty("reason").toString();
            }
        }

        // 待收提案_重要
        if ("emphasis".equals(type)) {
            // Flag request: sends the proposal id, the logged-in user and the three 0/1 flags
            // chosen in the popup.
            SoapObject soapObject = new SoapObject(targetNameSpace, "SetFocalPoint");
            Log.i("====1====", pID+">>>>>>");
            soapObject.addProperty("pID", pID);
            soapObject.addProperty("LoginUserID", loginUserID);
            soapObject.addProperty("IsFocalPoint", emphasis);
            // 重点提案,卓越提案,优秀提案
            soapObject.addProperty("IsImportant", important);
            soapObject.addProperty("IsExcellent", excellent);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapObject;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
            SoapObject result = null;
            try {
                httpTransportSE.call(targetNameSpace + "SetFocalPoint", envelope);
                Log.i("====1====", ">>>>>>");
                result = (SoapObject) envelope.getResponse();
            } catch (IOException e) {
                throw new NetException();
            } catch (XmlPullParserException e) {
                throw new NetException();
            }
            Log.i("====2====", result + ">>>>>>");
            SoapObject newData = (SoapObject) result.getProperty("NewDataSet");
            Log.i("====3====", newData + ">>>>>>");
            // Unlike the detail response, result and reason are read straight from NewDataSet,
            // with no nested table. Both branches store the reason, so handler case 2 always has a
            // message to show.
            isSuccess = newData.getProperty("result").toString();
            if ("true".equals(isSuccess)) {
                prompt = newData.getProperty("reason").toString();
            } else {
                prompt = newData.getProperty("reason").toString();
            }
        }

        // 待收提案_撤回操作
        if ("prompt".equals(type)) {
            // Recall request: SavepNo carries "yes" or "no", as chosen in showRecallDialog.
            SoapObject soapObject = new SoapObject(targetNameSpace, "Revoke");
            Log.i("====1====", pID+">>>>>>");
            soapObject.addProperty("pID", pID);
            soapObject.addProperty("LoginUserID", loginUserID);
            // isSavepNo is set only in showRecallDialog just before confirmRecall, so it is always
            // set before this branch runs.
            soapObject.addProperty("SavepNo", isSavepNo);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = soapObject;
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(serviceURL);
            SoapObject result = null;
            try {
                httpTransportSE.call(targetNameSpace + "Revoke", envelope);
                Log.i("====1====", ">>>>>>");
                result = (SoapObject) envelope.getResponse();
            } catch (IOException e) {
                throw new NetException();
            } catch (XmlPullParserException e) {
                throw new NetException();
            }
            Log.i("====2====", result + ">>>>>>");
            SoapObject newData = (SoapObject) result
                    .getProperty("NewDataSet");
            Log.i("====3====", newData + ">>>>>>");
            // Same flat response shape as the flag request, and the reason is kept in either case
            // for handler case 2.
            isSuccess = newData.getProperty("result").toString();
            if ("true".equals(isSuccess)) {
                prompt = newData.getProperty("reason").toString();
            } else {
                prompt = newData.getProperty("reason").toString();
            }
        }

        // 文件下载
        if ("download".equals(type)) {
            // 获取InputStream
            HttpTools httpTools = new HttpTools(this);
            InputStream result = null;
            try {
                // An IOException here is only printed, which leaves result null so that the
                // message below covers both a failed request and a null stream.
                result = httpTools.getStreamByUrl(annexUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (result == null) {
                ActivityHelper.showMsg(this, "文件格式不正确！");
            } else {
                // 存放到指定文件路径
                File file = new File(mSavePath);
                if (!file.exists()) {// 判断是否创建
                    // mkdir creates only the last folder of mSavePath.
                    file.mkdir();
                }
                File downloadFile = new File(mSavePath, fileName);
                try {
                    // The target must lie inside the download folder. For example, a fileName of
                    // "../a.doc" resolves to the folder's parent, which does not start with
                    // basePath plus a separator, so NetException is thrown before anything is
                    // written.
                    String basePath = file.getCanonicalPath() + File.separator;
                    if (!downloadFile.getCanonicalPath().startsWith(basePath)) {
                        throw new NetException();
                    }
                    // Writes the whole stream to the file. Handler case 3 then opens that file by
                    // the same path.
                    FileUtils.copyInputStreamToFile(result, downloadFile);
                } catch (IOException e) {
                    throw new NetException();
                }
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        // The base class handles the click first, then this switch handles the ids this screen
        // wires up in onCreate.
        super.onClick(view);
        switch (view.getId()) {
            // 查看提案附件的点击事件
            case R.id.annexText:
                // 是否存放在这个文件夹，不是就下载，是的话就打开这个文件
                File file = new File(mSavePath);
                if (!file.exists()) {// 判断是否创建
                    file.mkdir();
                }
                wpsOpen();
                break;
            case R.id.shortcut_up_button:// 显示快捷栏
                // 动画效果
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f
                );
                mHiddenAction.setDuration(500);// 设置播放时长
                ((Button) findViewById(R.id.shortcut_up_button)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.shortcut_down_button)).setVisibility(View.VISIBLE);
                linearLayout.startAnimation(mHiddenAction);
                linearLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.shortcut_down_button:// 隐藏快捷栏
                // This reverses the slide, ending one parent height below. The bar is set to GONE
                // right after the animation starts.
                TranslateAnimation mShowAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 1.0f
                );
                mShowAction.setDuration(500);
                ((Button) findViewById(R.id.shortcut_down_button)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.shortcut_up_button)).setVisibility(View.VISIBLE);
                linearLayout.startAnimation(mShowAction);
                linearLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_recall://撤回
                showRecallDialog();
                break;
            case R.id.btn_emphasis://重点提案
                popupWindows();
                break;
        }
    }

    /**
     * 待收提案_撤回操作
     */
    private void showRecallDialog() {
        // Item 0 keeps the proposal number ("yes") and item 1 clears it ("no"). Either choice
        // still needs a second confirmation in confirmRecall before anything is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("撤回操作");
        builder.setItems(new String[]{"保留提案号", "清空提案号"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        isSavepNo = "yes";
                        confirmRecall();
                        break;
                    case 1:
                        isSavepNo = "no";
                        confirmRecall();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Only the positive button sends the recall, by setting type to "prompt" and using code 2.
     * Cancel just closes the dialog and leaves type as it was.
     */
    private void confirmRecall() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定要撤回已交办得提案?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                type = "prompt";
                ThreadHelper.handleWithNetwork(
                        ProposalReceivedListinfoActivity.this, handler, 2);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 定义一个PopupWindow 待收提案_转为_重点提案
     */
    private void popupWindows() {
        // Each call inflates a new view and resets every group to its "no" button with the
        // matching flag at 0, so choices from an earlier opening never carry over.
        View view = LayoutInflater.from(this).inflate(R.layout.committee_proposal_received_emphasis_set_diloag, null);
        Button cancelBut = (Button) view.findViewById(R.id.cancel_but);
        Button confirmBut = (Button) view.findViewById(R.id.confirm_but);
        // 重点提案
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        // 卓越提案
        rb01 = (RadioButton) view.findViewById(R.id.rb01);
        rb02 = (RadioButton) view.findViewById(R.id.rb02);
        // 优秀提案
        rb001 = (RadioButton) view.findViewById(R.id.rb001);
        rb002 = (RadioButton) view.findViewById(R.id.rb002);
        rb2.setChecked(true);
        rb02.setChecked(true);
        rb002.setChecked(true);
        emphasis = 0;
        important = 0;
        excellent = 0;
        // new一个PopupWindow出来
        popupWindow = new PopupWindow(view, mScreenWidth, mScreenHeight);
        popupWindow.setWidth((mScreenWidth * 9) / 10);
        popupWindow.setHeight(mScreenHeight * 1 / 2);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A semi-transparent black background, used together with the focus and outside-touch
        // settings so that the popup can be dismissed by touching outside it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        // 设置背景透明度
        backgroundAlpha(0.6f);
        // 设置弹出窗体的动画效果
        popupWindow.setAnimationStyle(R.style.Animation);
        // showAtLocation()，parent 其实是 PopupWindow 中菜单布局的父控件，这个 View 只要is added 状态就，行，不影响 PopupWindow 的显示位置
        popupWindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // 重点提案
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emphasis = 1;
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emphasis = 0;
            }
        });
        // 卓越提案
        rb01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                important = 1;
            }
        });
        rb02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                important = 0;
            }
        });
        // 优秀提案
        rb001.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excellent = 1;
            }
        });
        rb002.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                excellent = 0;
            }
        });
        // 取消按钮的功能
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        // 确认按钮事件
        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request starts. type "emphasis" selects the flag
                // branch of deal, and code 2 routes the outcome to the case that shows the reason
                // and closes on success.
                popupWindow.dismiss();
                backgroundAlpha(1f);
                type = "emphasis";
                ThreadHelper.handleWithNetwork(
                        ProposalReceivedListinfoActivity.this, handler, 2);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha ranges from 0 to 1 and applies to the whole activity window, not to a
        // single view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * 以wps打开文件
     */
    private void wpsOpen() {
        // 查询所有已经安装的应用程序
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        // chineseWps is only ever set to true and never back to false. The loop stops at the first
        // package of either name, so if both are installed, the one listed first decides.
        boolean haveWPS = false;
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String installPackageName = pinfo.get(i).packageName;
                if ("cn.wps.moffice".equals(installPackageName) || "cn.wps.moffice_eng".equals(installPackageName)) {
                    if ("cn.wps.moffice".equals(installPackageName)) {
                        chineseWps = true;
                    }
                    haveWPS = true;
                    break;
                }
            }
        }
        // 已经安装了WPS
        if (haveWPS == true) {
            String path = mSavePath + "/" + fileName;
            File file = new File(path);
            file.exists();
            if (true == file.exists()) {
                // FLAG_ACTIVITY_NEW_TASK and an explicit class name send the view intent straight
                // to the detected app's entry activity, with no chooser. A missing activity is
                // only logged.
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(android.content.Intent.ACTION_VIEW);
                if (chineseWps) {
                    i.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity");
                } else {
                    i.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                }
                Uri uri = Uri.fromFile(new File(path));
                i.setData(uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (false == file.exists()) {
                // A null or empty download address stops the process here with a message, so the
                // download branch of deal never sees it.
                if (annexUrl != null && annexUrl.length() > 0) {
                    type = "download";
                    ThreadHelper.handleWithNetwork(this, handler, 3);
                } else {
                    ActivityHelper.showMsg(this, "附件下载地址不正确...");
                }
            }
        } else {
            // Neither package was found, so nothing is opened or downloaded.
            ActivityHelper.showMsg(this, "你还未安装WPS...");
        }
    }

}
