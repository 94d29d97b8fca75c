/*
 * Shows the signed-in user's custom contact groups in an expandable list with pull-to-refresh.
 * onActivityCreated reads the user id from the first User row in login.db, wires the views and a
 * main-thread Handler, then shows a loading dialog while deal() runs on a worker thread and fills
 * groupList from the server's JSON. The worker then sends message 1, or 0 when the network call
 * failed, to the Handler. The Handler keeps only groups that have users and builds a new
 * ContactLsitAdapter over them. onRefresh repeats the load but always sends message 2, where
 * success is judged by whether groupList ended up non-empty.
 */
package com.zendebex.aide.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bramerel.util.Options;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.contacts.holder.ContactsUserViewHolder;
import com.zendebex.aide.contacts.model.Contacts;
import com.zendebex.aide.contacts.model.Group;
import com.zendebex.aide.main.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人组织架构
 */
public class ContactsPersonalFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {
	public Context context;
	public Activity activity;
	private ExpandableListView elistview;
	private String userId;
	private ContactLsitAdapter adapter;
	/**
	 * The worker thread replaces this with a new list before each deal() call, and the Handler
	 * reads it on the main thread once the message arrives.
	 */
	private List<Group> groupList;
    private DbUtils dbUtils;
	
	//判断数据正在加载
	private Handler handler;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Written by deal() on the worker thread and read there right after deal() returns; true only
	 * when the request threw NetException.
	 */
	private volatile boolean loadFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 填充布局
		return inflater.inflate(R.layout.fragment_contacts_personal, container, false);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // When the saved state carries isConflict, the method stops before any view wiring, so no
        // list, refresh listener, handler or load is set up.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			return;
        }
        dbUtils = DbUtils.create(getActivity(), "login.db");// 获得dbUtils实例
        User user=new User();
        try {
            // Only the first stored User is used; if there is none or the query throws, userId
            // stays null and deal() still passes it as the userId parameter.
            user=dbUtils.findFirst(User.class);
            if(user!=null){
                //--------------获取userId------------------
                userId=user.getId();
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }

		elistview = (ExpandableListView) getView().findViewById(R.id.list);
		// Passing null removes the default expand/collapse indicator; getGroupView draws its own
		// arrow instead.
		elistview.setGroupIndicator(null);
		mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 means the initial load failed, 1 means it succeeded, and 2 means a
				// swipe refresh finished, whatever its outcome.
				switch (msg.what) {
				case 0:
					// Also reached when deal() throws something other than NetException, because
					// the finally block sends the message with what still at its default of 0.
					ActivityHelper.showPrompt(activity);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					List<Group> setList = new ArrayList<Group>();
					// Groups whose user list is null or empty are dropped, so the list never shows
					// a header with no members.
					for (Group group : groupList) {
						if (null != group.getUserList() && group.getUserList().size() > 0) {
							setList.add(group);
						}
					}
					adapter = new ContactLsitAdapter(activity, setList);
					elistview.setAdapter(adapter);
					break;
				case 2:
					// Success means only that groupList is non-empty: a network failure, a
					// response without body or a body with no rows all leave it empty and show the
					// failure message.
					if (groupList.size() > 0) {
						ActivityHelper.showMsg(activity, "刷新成功！");
						List<Group> refreshList = new ArrayList<Group>();
						for (Group group : groupList) {
							if (null != group.getUserList() && group.getUserList().size() > 0) {
								refreshList.add(group);
							}
						}
						adapter = new ContactLsitAdapter(activity, refreshList);
						elistview.setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(activity, "刷新失败！");
					}
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};

		// A bare AlertDialog serves as a modal loading indicator; it is created here so both the
		// UI-thread show and the worker-thread cancel can reach it.
		final Dialog dialog1 = new AlertDialog.Builder(getActivity()).create();

		// 判断数据正在加载
		Thread taskThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					groupList = new ArrayList<Group>();
					deal();
					msg.what = loadFailed ? 0 : 1;
				} finally {
					// Sending in finally makes sure the Handler is notified even when deal()
					// throws; groupList has already been replaced, so the Handler never sees it
					// null.
					handler.sendMessage(msg);
				}
				dialog1.cancel();
			}
		});

		// This method runs on the main thread, so runOnUiThread executes the block at once and the
		// dialog is visible before the worker starts.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog1.show();
				// The content view is set after show() because an AlertDialog installs its own
				// layout when it is first shown, which would replace a view set earlier.
				dialog1.setContentView(R.layout.loading_process_dialog_anim);
				dialog1.setCancelable(false);
			}
		});

		taskThread.start();

	}

	/**
	 * Blocks on the POST, so it must run off the main thread, and it appends to groupList, which
	 * the caller must have replaced beforehand. Only NetException is caught and turned into
	 * loadFailed; parse errors propagate to the caller.
	 */
	public void deal() {

		HttpTools httpTools = new HttpTools(activity);
		ParamsHelper.init();
		loadFailed = false;

		try {
			ParamsHelper.add("userId", userId);
			// Asks for page 1 with 15 rows per page; no later page is ever requested.
			ParamsHelper.add("page", 1);
			ParamsHelper.add("rows", 15);

			Log.i("<<<<+++++++++++++++++>>>>>>>", "" + ParamsHelper.gainParams() + ">>>>");

			String result = httpTools.doPost("/customGroupAndroid/list.action", ParamsHelper.gainParams());

			Log.i("<<<<", "" + result + ">>>>");

			JsonParser parser = new JsonParser();

			JsonElement el = parser.parse(result);
			JsonObject jsonObject = el.getAsJsonObject();
			// Without a body field the list stays empty and loadFailed stays false, so the initial
			// load shows an empty list rather than the failure prompt.
			if (jsonObject.has("body")) {
				JsonElement ele = (JsonElement) jsonObject.get("body");
				JsonObject jsonObj = ele.getAsJsonObject();
				Gson gson = new GsonBuilder().create();
				// The TypeToken keeps the List<Group> element type that erasure would otherwise
				// lose, so Gson builds Group objects rather than generic maps.
				List<Group> list1 = gson.fromJson(jsonObj.get("rows"), new TypeToken<List<Group>>() {
				}.getType());
				groupList.addAll(list1);
			}
		} catch (NetException e) {
			loadFailed = true;
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		// Same flow as the initial load, but it ignores loadFailed and always sends message 2; the
		// Handler then judges success by groupList's size and stops the refresh spinner.
		final Dialog dialog1 = new AlertDialog.Builder(getActivity()).create();
		// 判断数据正在加载
		Thread taskThread = new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					groupList = new ArrayList<Group>();
					deal();
					msg.what = 2;
				} finally {
					handler.sendMessage(msg);
				}
				dialog1.cancel();
			}
		});
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog1.show();
				dialog1.setContentView(R.layout.loading_process_dialog_anim);
				dialog1.setCancelable(false);
			}
		});
		taskThread.start();
	}

	/**
	 * 适配器
	 */
	public class ContactLsitAdapter extends BaseExpandableListAdapter {
		DisplayImageOptions options;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private List<Group> groups;
		private Context context;

		public ContactLsitAdapter(Context context, List<Group> groups) {
			this.groups = groups;
			this.context = context;
			// These display options are passed to every avatar load in getChildView.
			options = Options.getListOptions();
		}

		@Override
		public int getGroupCount() {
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
			// Ids are plain positions, which matches hasStableIds returning false.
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
			// A new view is inflated on every call and convertView is ignored, so group rows are
			// never recycled.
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
			int colors[] = { Color.parseColor("#5fb52b"), Color.parseColor("#28a1f6"), Color.parseColor("#ee7227"),
					Color.parseColor("#dd100b") };
			if (null != dpName && dpName.length() > 0) {
				// The badge shows the first character of the department name, or nothing when the
				// name is null or empty.
				imageName = dpName.substring(0, 1);
			}
			// The badge colour cycles through four colours by position; for example, group 5 gives
			// 5 % 4 = 1, the second colour.
			name.setBackgroundColor(colors[groupPosition % 4]);
			name.setText(imageName);
			departmentName.setText(group.getDepartmentName());
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ContactsUserViewHolder holder;
			// Child rows are recycled through a ContactsUserViewHolder stored as the tag, though
			// the holder's views are still looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_user_item, null);
				holder = new ContactsUserViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactsUserViewHolder) convertView.getTag();
			}
			final Contacts contacts = groups.get(groupPosition).getChildItem(childPosition);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(contacts.getName());
			holder.head = (ImageView) convertView.findViewById(R.id.user_head);
			String imageUrls = contacts.getImheader();
			if (imageUrls != null && !"".equals(imageUrls)) {
				// The avatar URL is the requesthttp string resource, a slash and the contact's
				// imheader; a null or empty imheader falls back to the bundled default image.
				String htmlUil = context.getResources().getString(R.string.requesthttp) + "/" + imageUrls;
				imageLoader.displayImage(htmlUil, holder.head, options);
			} else {
				// 获取出资源包中的图片
				holder.head.setImageResource(R.drawable.touxiang);
			}
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);
			// A fresh listener is set on every bind, so a recycled row opens the contact it
			// currently shows; that contact's id goes to ContactsUserInfoActivity under userId.
			holder.userLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), ContactsUserInfoActivity.class).putExtra("userId",
							contacts.getId()));
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; taps are handled by the userLayout click listener
			// instead.
			return false;
		}

	}
}
