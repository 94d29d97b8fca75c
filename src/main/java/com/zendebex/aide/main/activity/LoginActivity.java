/*
 * Handles login by phone number and SMS verification code, then signs the user into the chat
 * server. On create it restores the saved phone number, opens two xUtils databases and sets type
 * to "check" before a background network call with code 2, whose result can start UpdateManager.
 * Requesting a code goes through check(), then getVcode(), which runs a 60-second countdown
 * through new_handler. The login button submits the code to SMSSDK, and the SMSSDK callback
 * reaches new_handler. On a verified code it sets type to "login" and makes a network call with
 * code 1, and handler case 1 saves the user, starts ContactsUpdateService and calls login().
 */
package com.zendebex.aide.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatui.DemoHelper;
import com.hyphenate.chatui.db.DemoDBManager;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.common.UpdateManager;
import com.zendebex.aide.contacts.service.ContactsUpdateService;
import com.zendebex.aide.main.model.Friends;
import com.zendebex.aide.main.model.User;
import com.zendebex.aide.main.model.Version;
import com.zendebex.aide.util.CheckUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the phone number; the password field below is read as the SMS verification code when
     * the login button is pressed.
     */
    private EditText userName;
    private EditText password;
    /**
     * user and userDetail are parsed separately from the same body.userDetail element in deal();
     * user supplies the chat credentials and userDetail is the row written to login.db.
     */
    private User user;
    private User userDetail;
    private Button login;

    JsonParser jsonParser;
    JsonObject jsonObject;

    /**
     * Set from head.success during the login request and read by handler case 1; it keeps its
     * previous value if a response has no head.
     */
    private boolean isSuccess = false;
    /**
     * True only when the update-check response reports success, in which case version holds the
     * parsed apk.curVersion.
     */
    private boolean isVersion = false;
    /**
     * type picks the branch deal() runs ("check" or "login") and must be set before each network
     * call; sign is the MD5 hex of the phone number plus timestamp.
     */
    private String type, sign;
    private String savename;

    private Version version;
    private SharedPreferences setting;

    private String currentUsername;
    private String currentPassword;
    private String currentName;
    private DbUtils dbUtils;
    private DbUtils dbUtilsFriends;
    private List<Friends> friends;
    public static LinearLayout home_view;

    /**
     * Server message from head.msg, shown when login fails; it is left unchanged when the response
     * carries no msg.
     */
    private String prompt;

    private RadioGroup rg;
    private RadioButton rb, rb1, rb2, rb3;

    private TextView tv_verification_code;

    private List<Friends> list;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_login);

        // login.db only ever keeps the latest logged-in user's detail, because handler case 1
        // deletes all User rows before saving.
        dbUtils = DbUtils.create(getApplicationContext(), "login.db");

        // friends.db is opened at schema version 1; on a version change the listener drops and
        // recreates the Friends table, so stored friends are discarded rather than migrated.
        dbUtilsFriends = DbUtils.create(LoginActivity.this, "friends.db", 1, new DbUtils.DbUpgradeListener() {//创建db
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion)
            {
                try
                {
                    dbUtils.dropTable(Friends.class);
                    dbUtils.createTableIfNotExist(Friends.class);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
        });
        dbUtilsFriends.configAllowTransaction(true);//开启事务
        dbUtilsFriends.configDebug(false);//关闭log显示

        setting = getSharedPreferences("localSetting", Activity.MODE_PRIVATE);
        userName = (EditText) findViewById(R.id.login_account);
        password = (EditText) findViewById(R.id.login_password);

        savename = setting.getString("userName", "");

        // Prefills both fields from localSetting, with empty text when a key is absent.
        userName.setText(setting.getString("userName", ""));
        password.setText(setting.getString("password", ""));
        login = (Button) findViewById(R.id.login_btn_login);
        login.setOnClickListener(this);

        // Receives the result codes passed to ThreadHelper: 0 shows a prompt, 1 finishes login and
        // 2 handles the update check.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper.showPrompt(LoginActivity.this);
                        break;
                    case 1:
                        // isSuccess and user were filled by the login branch of deal() before this
                        // message arrives.
                        if (isSuccess) {
                            currentUsername = user.getUserName();
                            currentPassword = user.getPassword();
                            currentName = user.getName();
                            SharedPreferences.Editor editor = setting.edit();
                            // Each putString is committed at once on the same editor, saving the
                            // entered number and the chosen opType synchronously.
                            editor.putString("userName", "" + userName.getText()).commit();
                            editor.putString("opType", selectText).commit();
                            try {
                                // Deleting before saving keeps a single User row; a DbException
                                // skips the friends load but still continues to the service start
                                // and chat login.
                                dbUtils.deleteAll(User.class);
                                dbUtils.save(userDetail);

                                friends = new ArrayList<Friends>();
                                friends = dbUtilsFriends.findAll(Friends.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            // Started from the application context with FLAG_ACTIVITY_NEW_TASK,
                            // before the chat-server login begins.
                            Intent intent = new Intent(LoginActivity.this, ContactsUpdateService.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startService(intent);
                            login();
                        } else {
                            ActivityHelper.showMsg(LoginActivity.this, prompt);
                        }
                        break;
                    case 2:
                        if (isVersion) {
                            UpdateManager updateManager = new UpdateManager(
                                    LoginActivity.this);
                            updateManager.checkParameter(version);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // type is set before the call so that deal() takes the update-check branch, and code 2
        // routes the outcome to handler case 2.
        type = "check";
        // 在线程中进行网络访问
        ThreadHelper.handleWithNetwork(LoginActivity.this, handler, 2);
        initview();
        initsdk();
    }

    private void initview() {
        // Each radio button only changes selectText in onClick; nothing is sent until login.
        rb1 = (RadioButton) findViewById(R.id.wradioButton);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.gradioButton);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.cradioButton);
        rb3.setOnClickListener(this);
        // The verification-code text view acts as a button; getVcode disables it during the
        // countdown.
        tv_verification_code = ((TextView) findViewById(R.id.get_verification_code));
        tv_verification_code.setOnClickListener(this);
    }

    private void initsdk() {
        String appKey = "YOUR_SMSSDK_APP_KEY"; //替换为SMSSDK的appKey
        // 替换为SMSSDK的appSecret
        String appSecret = "YOUR_SMSSDK_APP_SECRET";
        SMSSDK.initSDK(this, appKey, appSecret);
        // Copies event, result and data into arg1, arg2 and obj while leaving what at 0, so
        // new_handler treats the message as an SMS result rather than as a countdown tick (-9) or
        // a reset (-8).
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                new_handler.sendMessage(msg);
            }
        };
        // Registered once per activity; onDestroy unregisters all SMSSDK handlers.
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    /**
     * Runs one POST based on type and stores the parsed outcome in fields (isVersion and version,
     * or isSuccess, prompt, user and userDetail) for the handler to read afterwards.
     */
    @Override
    public void deal() throws NetException {
        HttpTools httpTools = new HttpTools(LoginActivity.this);
        ParamsHelper.init();
        // Sends the apk_code resource and reads success and apk.curVersion from the JSON reply.
        if ("check".equals(type)) {
            // 检查更新
            ParamsHelper.add("apk.code",
                    getResources().getString(R.string.apk_code));
            String result = httpTools.doPost("/client/get.action",
                    ParamsHelper.gainParams());
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
            isVersion = jsonObject.get("success").getAsBoolean();
            if (isVersion) {
                JsonObject jsonApk = jsonObject.get("apk").getAsJsonObject();
                Gson gson = new Gson();
                version = gson.fromJson(jsonApk.get("curVersion"),
                        Version.class);
            }
        }

        if ("login".equals(type)) {
            String un = userName.getText().toString().trim();
            // Produces a 17-digit timestamp down to milliseconds, so two logins in the same second
            // still get different values.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String time = format.format(new Date());
            // time is sent alongside sign, so the same phone number yields a different sign on
            // each attempt.
            sign = MD5(un + time);

            //登录
            ParamsHelper.add("mobile", un);
            ParamsHelper.add("opType", selectText);
            ParamsHelper.add("sign", sign);
            ParamsHelper.add("time", time);
            String result = httpTools.doPost("/mobile/newLogin.action",
                    ParamsHelper.gainParams());
            Log.i("=========", result + ">>>>>>");
            JsonParser jsonParser = new JsonParser();// md5验证登录
            JsonElement jsonElement = jsonParser.parse(result);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // head and msg are optional; a missing head leaves isSuccess at its earlier value.
            if (jsonObject.has("head")) {
                JsonObject head = jsonObject.get("head").getAsJsonObject();
                isSuccess = head.get("success").getAsBoolean();
                if(head.has("msg")){
                    prompt = head.get("msg").getAsString();
                }
            }
            // Parsing the same element twice gives two distinct User objects, so changes to one do
            // not affect the other.
            if (jsonObject.has("body")) {
                JsonObject body = jsonObject.get("body").getAsJsonObject(); // 获取body

                Gson gson = new GsonBuilder().create();
                user = gson.fromJson(body.get("userDetail"), User.class);
                userDetail = gson.fromJson(body.get("userDetail"), User.class);
            }
        }

    }

    /**
     * Defaults to "0", the same value the gradioButton sets; it is sent as opType and saved in
     * preferences after a successful login.
     */
    private String selectText = "0";
    /**
     * Code request checks only for an empty number here, and check() validates the format. Login
     * requires both fields to be non-empty and only submits the code; the server login starts
     * after SMSSDK confirms it.
     */
    @Override
    public void onClick(View view) {
        String uName = userName.getText().toString().trim();
        switch (view.getId()) {
            case R.id.get_verification_code:     //获取验证码
                if ("".equals(uName)) {
                    Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    check();
                }
                break;
            case R.id.wradioButton:
                selectText = "1";
                break;
            case R.id.gradioButton:
                selectText = "0";
                break;
            case R.id.cradioButton:
                selectText = "6";
                break;
            case R.id.login_btn_login:
                String phonenum = userName.getText().toString().trim();
                String code = password.getText().toString().trim();
                boolean b1 = CheckUtil.ifNotNull(phonenum);
                boolean b = CheckUtil.ifNotNull(code);
                if (b1 && b) {
                    checkVerificode();
                } else {
                    ActivityHelper.showMsg(this, "" + "用户名和验证码不能为空!");
                }
                break;
        }
    }

    /**
     * A number that fails judgePhoneNums sends no request. Otherwise it posts to valideMobile and
     * requests the SMS only when head.success is true. onError is empty, so network failures show
     * nothing.
     */
    private void check() {
        String username = userName.getText().toString().trim();
        if (judgePhoneNums(username)) {
            String requestURL = getResources().getString(R.string.requesthttp);
            String purl = requestURL + "/mobile/valideMobile.action";
            RequestParams params = new RequestParams(purl);
            params.addQueryStringParameter("mobile", username);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        org.json.JSONObject  json = new org.json.JSONObject(s);
                        //获得手机号验证结果
                        org.json.JSONObject  head = json.getJSONObject("head");
                        boolean success = head.getBoolean("success");
                        Log.e("请求结果",  head+"");
                        if (success) {
                            //获得验证码
                            getVcode();
                        } else {
                            Toast.makeText(LoginActivity.this,"此手机号不存在",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                }
                @Override
                public void onCancelled(Callback.CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        }
    }

      /**
       * Asks SMSSDK to send the code, disables the text view and starts a thread. The thread posts
       * a -9 tick each second from 60 down to 1, then posts -8 to restore the label. Ticks stop
       * early if the activity is finishing, but -8 is still sent.
       */
      private void getVcode() {
        String username = userName.getText().toString().trim();
        SMSSDK.getVerificationCode("86", username);
        tv_verification_code.setClickable(false);
        tv_verification_code.setText("重新发送(" + i + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int j = 60; j > 0 && !isFinishing(); j--) {
                    new_handler.sendMessage(new_handler.obtainMessage(-9, j, 0));
                    if (j <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                new_handler.sendEmptyMessage(-8);
            }
        }).start();
    }

    //校验验证码，并返回验证结果
    private void checkVerificode() {
        // The outcome is not returned here; it arrives later through the registered EventHandler
        // and is handled in new_handler.
        String phonenum = userName.getText().toString().trim();
        String code = password.getText().toString().trim();
        SMSSDK.submitVerificationCode("86", phonenum, code);
    }

    /**
     * Used only for the first countdown label and reset to 60 when the countdown ends.
     */
    int i = 60;
    /**
     * Created during activity construction on the main thread, so its toasts and view updates run
     * on the main thread even for messages sent from the countdown thread or the SMSSDK callback.
     */
    Handler new_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                tv_verification_code.setText("重新发送(" + msg.arg1 + ")");
            } else if (msg.what == -8) {
                tv_verification_code.setText("获取验证码");
                tv_verification_code.setClickable(true);
                i = 60;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                // This local i shadows the countdown field, so the field is not changed here.
                int i = SMSSDK.RESULT_COMPLETE;
                System.out.println("SMSSDK.RESULT_COMPLETE=" + i);
                if (result == i) {
                    // A verified code switches type to "login" and makes the network call with
                    // code 1, whose result lands in handler case 1.
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { //验证码验证成功
                        Toast.makeText(getApplicationContext(), "提交验证码成功", Toast.LENGTH_SHORT).show();
                        type = "login";
                        ThreadHelper.handleWithNetwork(LoginActivity.this, handler, 1);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//验证码已发送
                        Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // data is expected to be a Throwable whose message is JSON; its detail text is
                    // shown, the default stays when the message is not JSON, and a JSON message
                    // without detail gives an empty toast.
                    String str = "操作失败";;
                    Throwable throwable = (Throwable) data;
                    try {
                        JSONObject json = new JSONObject(throwable.getMessage());
                        str = json.optString("detail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Returns false for an empty string and otherwise compares the exact length, so "1380000000"
     * with 10 digits fails for a length of 11.
     */
    public static boolean isMatchLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length ? true : false;
        }
    }

    /**
     * Requires exactly 11 digits: a leading 1, then 3, 5, 7 or 8, then nine more digits; empty or
     * null input returns false.
     */
    public static boolean isMobileNO(String mobileNums) {
        String telRegex = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }

    /**
     * Shows the error toast itself, so callers only need to stop on false.
     */
    private boolean judgePhoneNums(String username) {
        boolean bool = false;
        if (isMatchLength(username, 11) && isMobileNO(username)) {
            bool = true;
        } else {
            Toast.makeText(this, "您输入的手机号码有误，请重新输入！",
                    Toast.LENGTH_SHORT).show();
        }
        return bool;
    }

    @Override
    protected void onDestroy() {
        // Removes the SMSSDK callback so it no longer posts to this activity's handler after
        // destruction.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    /**
     * Cleared when the user cancels the progress dialog; onError then shows no failure toast.
     */
    private boolean progressShow;

    /**
     * Uses the credentials from the server response, not the typed fields. It returns with a toast
     * when there is no network or either value is empty, then shows a cancellable dialog, closes
     * DemoDBManager, sets the current user name and calls EMClient login.
     */
    public void login()
    {
        if (!EaseCommonUtils.isNetWorkConnected(this))
        {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentUsername))
        {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currentPassword))
        {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        progressShow = true;
        final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                progressShow = false;
            }
        });
        pd.setMessage(getString(R.string.Is_landing));
        pd.show();

        DemoDBManager.getInstance().closeDB();

        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        // 调用sdk登录方法登录聊天服务器
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack()
        {
            // Loads local groups and conversations, updates the nickname from currentName and logs
            // a failed update without stopping. It then dismisses the dialog, requests the
            // profile, opens MenuActivity and finishes this activity.
            @Override
            public void onSuccess()
            {
                // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                // ** manually load all local groups and
                // conversations in case we are auto login
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // 更新当前用户的nickname

                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(currentName.trim());
                if (!updatenick)
                {
                    Log.i("LoginActivity", "update current user nick fail");
                }

                // 进入主页面
                if (!LoginActivity.this.isFinishing() && pd.isShowing())
                {
                    pd.dismiss();
                }

                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                Intent intent = new Intent(LoginActivity.this,
                        MenuActivity.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }

            // Dismissal and the toast are posted with runOnUiThread, and nothing is shown if the
            // user already cancelled the dialog.
            @Override
            public void onError(final int code, final String message)
            {
                if (progressShow)
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });
    }



    /**
     * Hashes the string's default-charset bytes and writes each byte as two lowercase hex digits,
     * giving 32 characters. A byte of -1 becomes 255 and "ff", and a byte of 10 is padded to "0a".
     * It returns "" if MD5 is unavailable.
     */
    private static String MD5(String sign) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(sign.getBytes());
            StringBuffer buf = new StringBuffer();
            byte[] b = md5.digest();
            int offset = 0;
            for (offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
