/*
 * Keeps the local friend list in step with the server from a background thread. onStartCommand
 * sets the run flag from network availability and starts the worker if it is not alive. The worker
 * loops in upload, posting to the user-list endpoint and parsing head.success and body into the
 * shared list and isSuccess fields. saveContacts then replaces the friends table and the chat
 * contact cache. onDestroy clears the flag, so the loop ends after its current pass.
 */
package com.zendebex.aide.contacts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatui.DemoHelper;
import com.hyphenate.chatui.db.UserDao;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.NetworkHelper;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.main.model.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsUpdateService extends Service {

    private Thread thread;
    /**
     * Written on the main thread and read by the worker loop, hence volatile so the worker sees
     * the change.
     */
    private volatile Boolean run = false;

    private DbUtils dbUtilsFriends;
    private List<Friends> list;
    private boolean isSuccess = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Built here but not started; the first onStartCommand with network starts it, since its
        // state is then NEW.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                list = new ArrayList<Friends>();
                dbUtilsFriends = DbUtils.create(getApplicationContext(), "friends.db");
                upload();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(getClass().getName(), "start--->");
        if (NetworkHelper.isAvailable(getBaseContext())) {
            run = true;

            // A thread in NEW state is started as is; a TERMINATED one is replaced first, because
            // a Java Thread cannot be started twice.
            if (!thread.isAlive()) {
                list = new ArrayList<>();
                dbUtilsFriends = DbUtils.create(getApplicationContext(), "friends.db");
                if (thread.getState() == Thread.State.TERMINATED) {
                    thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            upload();
                        }
                    });
                }
                thread.start();
            }
        } else {
            run = false;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        run = false;
        super.onDestroy();
    }

    private void upload() {

        // Each pass makes one request and one save, with no pause, until run becomes false.
        while (run) {
            HttpTools httpTools = new HttpTools(getBaseContext());

            String url = "/userManageAndroid/queryAllUsers.action";
            ParamsHelper.init();
            try {
                String resultString = httpTools.doPost(url, ParamsHelper.gainParams());
                Log.i("====数据=====", resultString + ">>>>>>");

                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(resultString);
                JsonObject jsonObject = jsonElement.getAsJsonObject();

                // If head or body is missing, or parsing throws, isSuccess and list keep their
                // values from the previous pass, so that data is saved again.
                if (jsonObject.has("head")) {
                    JsonObject object = jsonObject.get("head").getAsJsonObject();
                    isSuccess = object.get("success").getAsBoolean();
                }
                if (jsonObject.has("body")) {
                    JsonElement ele = jsonObject.get("body");
                    Gson gson = new GsonBuilder().create();
                    // A JSON null body makes Gson return null, which saveContacts treats as
                    // nothing to save.
                    list = gson.fromJson(ele, new TypeToken<List<Friends>>() {
                    }.getType());
                }
            } catch (NetException e) {
                e.printStackTrace();
            } catch (JsonParseException | IllegalStateException e) {
                e.printStackTrace();
            }
            saveContacts();
        }
    }

    private void saveContacts() {

        // An empty or failed result never clears the stored contacts; only a successful non-empty
        // list replaces them.
        if (isSuccess && list != null && !list.isEmpty()) {
            try {
                // Delete then save makes the table an exact copy of the latest list rather than a
                // merge.
                dbUtilsFriends.deleteAll(Friends.class);
                dbUtilsFriends.saveAll(list);
                Map<String, EaseUser> userMap = new HashMap<String, EaseUser>();
                // The username is the map key, so with duplicate usernames the later entry wins;
                // e.g. two rows "a" leave one EaseUser with the second row's nick.
                for (int i = 0; i < list.size(); i++) {
                    String username = list.get(i).getUserName();
                    EaseUser user = new EaseUser(username);
                    String nick = list.get(i).getName();
                    user.setNick(nick);
                    EaseCommonUtils.setUserInitialLetter(user);
                    userMap.put(username, user);
                }
                // The in-memory contact list and the UserDao store both receive the same
                // de-duplicated users.
                DemoHelper.getInstance().setContactList(userMap);
                UserDao dao = new UserDao(getApplicationContext());
                List<EaseUser> users = new ArrayList<EaseUser>(userMap.values());
                dao.saveContactList(users);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
