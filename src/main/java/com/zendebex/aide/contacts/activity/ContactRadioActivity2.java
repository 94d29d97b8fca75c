/*
 * Shows contacts grouped by department in an expandable list, lets the user pick one with a radio
 * button, and returns that contact's details to the calling screen. A network call in deal() fills
 * groupList, and the handler then builds a ContactRadioAdapter from the groups that have users.
 * The first load sends message 1 and a pull-to-refresh sends message 2. Each radio click copies
 * the chosen contact's fields into the activity's fields, and the save button puts them into the
 * result intent.
 */
package com.zendebex.aide.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bramerel.util.Options;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.holder.ContactRadioViewHolder;
import com.zendebex.aide.contacts.model.Contacts;
import com.zendebex.aide.contacts.model.Group;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactRadioActivity2 extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Group indicator is cleared in onCreate because getGroupView draws its own expand/collapse
     * arrow.
     */
    private ExpandableListView elistview;
    /**
     * Replaced by the parsed server response in deal(); stays the empty list set before each
     * request when the response has no usable body.
     */
    private List<Group> groupList;
    private ContactRadioAdapter adapter;
    /**
     * Details of the most recently clicked contact, written by the adapter's radio listener and
     * read by onClick when saving; all stay empty and uid stays 0 if nothing is picked.
     */
    private String name = "";
    private String phone = "";
    private String mailbox = "";
    private String code = "";
    private String address = "";
    private String memberCode = "";
    private SwipeRefreshLayout mSwipeLayout;
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_radio_list);
        findViewById(R.id.btn_save).setOnClickListener(this);
        elistview = (ExpandableListView) findViewById(R.id.list);
        elistview.setGroupIndicator(null);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Assigns the handler field this class inherits: what 0 reports a network problem, 1 shows
        // the first load, 2 shows a refresh result.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ActivityHelper
                                .showPrompt(ContactRadioActivity2.this);
                        mSwipeLayout.setRefreshing(false);
                        break;
                    case 1:
                        // Groups with a null or empty user list are dropped, so the adapter only
                        // ever shows departments that have at least one contact.
                        List<Group> setList = new ArrayList<Group>();
                        for (Group group : groupList) {
                            if (group.getUserList() != null && group.getUserList().size() > 0) {
                                setList.add(group);
                            }
                        }
                        adapter = new ContactRadioAdapter(
                                ContactRadioActivity2.this, setList);
                        elistview.setAdapter(adapter);
                        break;
                    case 2:
                        // An empty groupList here means deal() found no usable body, because
                        // onRefresh reset the list just before the request.
                        if (groupList.size()>0) {
                            ActivityHelper.showMsg(ContactRadioActivity2.this, "刷新成功！");
                            List<Group> setList2 = new ArrayList<Group>();
                            for (Group group : groupList) {
                                if (group.getUserList() != null && group.getUserList().size() > 0) {
                                    setList2.add(group);
                                }
                            }
                            adapter = new ContactRadioAdapter(
                                    ContactRadioActivity2.this, setList2);
                            elistview.setAdapter(adapter);
                        } else {
                            ActivityHelper.showMsg(ContactRadioActivity2.this, "刷新失败！");
                        }
                        // The spinner is stopped on both the success and failure branches of a
                        // refresh.
                        mSwipeLayout.setRefreshing(false);
                    default:
                        break;
                }
            }
        };
        // Starts from an empty list so the handler can iterate safely even if deal() leaves
        // groupList unchanged.
        groupList = new ArrayList<Group>();
        // Passes what code 1 so the handler treats this as the initial load without a success
        // toast.
        ThreadHelper.handleWithNetwork(this, handler, 1);
    }

    @Override
    public void deal() throws NetException {
        HttpTools httpTools = new HttpTools(this);
        // Resets the shared parameter builder before gainParams() collects the request parameters.
        ParamsHelper.init();
        String result = httpTools.doPost(
                "/userManageAndroid/getUserListByProposal.action",
                ParamsHelper.gainParams());
        Log.i("<<<<", result + ">>>>");
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(result);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Only a present, non-null "body" replaces groupList; otherwise the previous value is
        // kept.
        if (jsonObject.has("body") && !jsonObject.get("body").isJsonNull()) {
            JsonElement ele = jsonObject.get("body");
            Gson gson = new GsonBuilder().create();
            // An anonymous TypeToken subclass keeps the generic List<Group> type so Gson builds
            // Group objects rather than generic maps.
            Type listType = new TypeToken<List<Group>>() {
            }.getType();
            groupList = gson.fromJson(ele, listType);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_save:
                // Reuses the launching intent as the result carrier. Concatenating with "" turns a
                // null contact field into the text "null" instead of a null extra.
                intent = getIntent();
                intent.putExtra("uid", uid);
                intent.putExtra("name", "" + name);
                intent.putExtra("phone", "" + phone);
                intent.putExtra("mailbox", "" + mailbox);
                intent.putExtra("code", "" + code);
                intent.putExtra("address", "" + address);
                intent.putExtra("memberCode", "" + memberCode);
                // Result code 2 is what the caller receives in onActivityResult together with
                // these extras.
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so the radio listener can write the enclosing activity's selection fields
     * directly.
     */
    public class ContactRadioAdapter extends BaseExpandableListAdapter {
        private List<Group> groups;
        private Context context;
        /**
         * Checked state per child, keyed by String.valueOf of the child Contacts object, so two
         * contacts with the same string form share one entry.
         */
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options; // 连接动态图，网址服务器获取

        public ContactRadioAdapter(Context context, List<Group> groups) {
            this.groups = groups;
            this.context = context;
            options = Options.getListOptions();
        }

        @Override
        public int getGroupCount() {
            // Ids are positions and hasStableIds is false, so ids are only meaningful for the
            // current list.
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getChildrenCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getChildItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored.
            View view = LayoutInflater.from(context).inflate(R.layout.contact_list_group_item, null);
            Group group = (Group) getGroup(groupPosition);
            ImageView parentImageViw = (ImageView) view.findViewById(R.id.arrow);
            if (isExpanded) {
                parentImageViw.setBackgroundResource(R.drawable.arrow_share);
            } else {
                parentImageViw.setBackgroundResource(R.drawable.arrow_shrink);
            }
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView departmentName = (TextView) view.findViewById(R.id.departmentName);
            String dpName = group.getDepartmentName();
            String imageName = "";
            // Badge colour cycles by position: group 5 gives 5 % 4 = 1, the second colour.
            int [] colors = { Color.parseColor("#5fb52b"), Color.parseColor("#28a1f6"),
                    Color.parseColor("#ee7227"), Color.parseColor("#dd100b") };
            // The badge text is the department name's first character, or empty when the name is
            // null or blank.
            if (dpName != null && dpName.length() > 0)
                imageName = dpName.substring(0, 1);
            name.setBackgroundColor(colors[groupPosition % 4]);
            name.setText(imageName);
            departmentName.setText(group.getDepartmentName());
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final ContactRadioViewHolder holder;
            // The holder is cached on the view, but its name and head views are still looked up on
            // every call below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_radio_list_item, null);
                holder = new ContactRadioViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ContactRadioViewHolder) convertView.getTag();
            }
            final Contacts contacts = groups.get(groupPosition).getChildItem(childPosition);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.head = (ImageView) convertView.findViewById(R.id.user_head);

            holder.name.setText(contacts.getName());
            String imageUrls = contacts.getImheader();
            // A non-empty header path is appended to the server address string resource with a
            // slash, e.g. "img/a.png" becomes requesthttp + "/img/a.png"; otherwise the default
            // avatar is shown.
            if (imageUrls != null && !"".equals(imageUrls)) {
                String htmlUil = context.getResources().getString(R.string.requesthttp) + "/" + imageUrls;
                imageLoader.displayImage(htmlUil, holder.head, options);
            } else {
                holder.head.setImageResource(R.drawable.touxiang);
            }
            final RadioButton childBox = (RadioButton) convertView.findViewById(R.id.checkBox);
            // Single choice across all groups: every stored state is cleared to false, then this
            // child's state is stored, and notifyDataSetChanged redraws the visible rows so other
            // buttons read false.
            childBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (String key : states.keySet()) {
                        states.put(key, false);
                    }
                    states.put(String.valueOf(groups.get(groupPosition).getChildItem(childPosition)), childBox.isChecked());
                    notifyDataSetChanged();
                    // Copies the clicked contact into the activity fields that onClick puts into
                    // the result intent.
                    name = contacts.getName();
                    uid = contacts.getUid();
                    phone = contacts.getMobile();
                    mailbox = contacts.getEmail();
                    code = contacts.getPostcode();
                    address = contacts.getAddress();
                    memberCode = contacts.getMemberCode();
                }
            });
            boolean res;
            // A missing entry or a stored false both leave the button unchecked, and an entry is
            // created so later clicks can reset it. This also overwrites any check state carried
            // by a recycled view.
            if (states.get(String.valueOf(groups.get(groupPosition).getChildItem(childPosition))) == null
                    || states.get(String.valueOf(groups.get(groupPosition).getChildItem(childPosition))) != true) {
                res = false;
                states.put(String.valueOf(groups.get(groupPosition).getChildItem(childPosition)), false);
            } else
                res = true;
            childBox.setChecked(res);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable as list items, so selection happens only through the
            // RadioButton listener.
            return false;
        }
    }


    @Override
    public void onRefresh() {
        // Clearing the list first makes the handler's size check report failure when deal() gets
        // no body; code 2 selects the refresh branch with its toast.
        groupList = new ArrayList<Group>();
        ThreadHelper.handleWithNetwork(ContactRadioActivity2.this, handler, 2);
    }

}
