/*
 * Shows the users of an organisation grouped by department in an expandable list with
 * pull-to-refresh. deal() posts the inherited userId to a user-list endpoint and parses the JSON
 * "body" array into groupList. A Handler built in onCreate reads that list for message codes 1 and
 * 2, which are the codes passed to ThreadHelper.handleWithNetwork; each code drops groups without
 * users and binds a new adapter. onCreate and onRefresh reset groupList to an empty list before
 * each request, so a response without a body leaves it empty. The inner adapter draws department
 * headers with a coloured initial, and user rows whose tap opens that user's detail screen.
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
import android.widget.LinearLayout;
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
import com.zendebex.aide.contacts.holder.ContactsUserViewHolder;
import com.zendebex.aide.contacts.model.Contacts;
import com.zendebex.aide.contacts.model.Group;

import java.util.ArrayList;
import java.util.List;

public class ContactsDepartmentActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Shared between deal(), which replaces it from the parsed response, and the handler, which
	 * reads it to build the adapter.
	 */
	private List<Group> groupList;
	private ExpandableListView elistview;
	private ContactLsitAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_department_list);
		elistview = (ExpandableListView) findViewById(R.id.list);
		// Null removes the platform arrow; getGroupView draws its own arrow for the expanded and
		// collapsed states.
		elistview.setGroupIndicator(null);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// Assigns the inherited handler; the codes in the switch decide between a first load, a
		// refresh and a failure prompt.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ContactsDepartmentActivity.this);
					// Stops the pull-to-refresh spinner so a failed refresh does not keep it
					// spinning.
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Keeps only groups with a non-null, non-empty user list, so a response with
					// three departments where one has zero users yields two headers.
					List<Group> setList = new ArrayList<Group>();
					for (Group group : groupList) {
						if (group.getUserList() != null
								&& group.getUserList().size() > 0) {
							setList.add(group);
						}
					}
					adapter = new ContactLsitAdapter(
							ContactsDepartmentActivity.this, setList);
					elistview.setAdapter(adapter);
					break;
				case 2: // 刷新操作
					// An empty list here means deal() never replaced the fresh list from
					// onRefresh, for example because "body" was missing or null, so it is reported
					// as a failed refresh.
					if (groupList.size() > 0) {
						ActivityHelper.showMsg(ContactsDepartmentActivity.this,
								"刷新成功！");
						List<Group> list = new ArrayList<Group>();
						for (Group group : groupList) {
							if (group.getUserList() != null
									&& group.getUserList().size() > 0) {
								list.add(group);
							}
						}
						adapter = new ContactLsitAdapter(
								ContactsDepartmentActivity.this, list);
						elistview.setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(ContactsDepartmentActivity.this,
								"刷新失败！");
					}
					mSwipeLayout.setRefreshing(false);
					break;
				}
			};
		};
		// Starts empty so the handler's loops run even if deal() never assigns the list.
		groupList = new ArrayList<Group>();
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// ParamsHelper is used statically here: init, then add, then gainParams, in that order, to
		// build this request's parameters.
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String result = httpTools.doPost(
				"/userManageAndroid/getUserListByOrgan.action",
				ParamsHelper.gainParams());
		Log.i("<<<<", result + ">>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		// The response must be a JSON object; a top-level array or primitive makes Gson throw
		// here.
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// When "body" is absent or JSON null, groupList keeps the value it had before the call.
		if (jsonObject.has("body") && !jsonObject.get("body").isJsonNull()) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// The TypeToken keeps the generic element type, so Gson builds Group objects rather
			// than untyped maps.
			groupList = (List<Group>) gson.fromJson(ele,
					new TypeToken<List<Group>>() {
					}.getType());
		}
	}

	public class ContactLsitAdapter extends BaseExpandableListAdapter {
		private List<Group> groups;
		private Context context;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public ContactLsitAdapter(Context context, List<Group> groups) {
			this.groups = groups;
			this.context = context;
			options = Options.getListOptions();
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Uses the group's own child count, and getChild reads children through getChildItem
			// on the same group.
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
			// Ids are plain positions and hasStableIds returns false, so the list does not rely on
			// ids staying the same after a new adapter is bound.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.contact_list_group_item, null);
			Group group = (Group) getGroup(groupPosition);
			ImageView parentImageViw = (ImageView) view
					.findViewById(R.id.arrow);
			if (isExpanded) {
				parentImageViw.setBackgroundResource(R.drawable.arrow_share);
			} else {
				parentImageViw.setBackgroundResource(R.drawable.arrow_shrink);
			}
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView departmentName = (TextView) view
					.findViewById(R.id.departmentName);
			String dpName = group.getDepartmentName();
			String imageName = "";
			// Header backgrounds cycle through four colours by position: group 5 gives 5 % 4 = 1
			// and gets the second colour.
			int[] colors = new int[] { Color.parseColor("#5fb52b"),
					Color.parseColor("#28a1f6"), Color.parseColor("#ee7227"),
					Color.parseColor("#dd100b") };
			// Shows only the first character of the department name; a null or empty name leaves
			// the badge text empty.
			if (dpName != null && dpName.length() > 0)
				imageName = dpName.substring(0, 1);
			name.setBackgroundColor(colors[groupPosition % 4]);

			name.setText(imageName);
			departmentName.setText(group.getDepartmentName());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ContactsUserViewHolder holder;
			// A recycled row keeps its holder in its tag, so a holder is created only when a new
			// row view is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_list_user_item, null);
				holder = new ContactsUserViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactsUserViewHolder) convertView.getTag();
			}
			final Contacts contacts = (Contacts) getChild(groupPosition,
					childPosition);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(contacts.getName());
			holder.head = (ImageView) convertView.findViewById(R.id.user_head);
			String imageUrls = contacts.getImheader();
			Log.i("<<<<<<<<<<", imageUrls + ">>>>>>>>");
			// Rows without an avatar path show the bundled default image instead of calling the
			// image loader.
			if (imageUrls == null || "".equals(imageUrls)) {
				holder.head.setImageResource(R.drawable.touxiang);
			} else {
				// Relative paths are joined to the server base string with a slash, so "a/b.png"
				// becomes the base string followed by "/a/b.png".
				String htmlUil = context.getResources().getString(
						R.string.requesthttp)
						+ "/" + imageUrls;
				imageLoader.displayImage(htmlUil, holder.head, options);
			}
			holder.userLayout = (LinearLayout) convertView
					.findViewById(R.id.userLayout);
			// A new listener is set on each bind and captures this row's contacts, so a recycled
			// row opens the user it shows now, not the one it showed before.
			holder.userLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(ContactsDepartmentActivity.this,
							ContactsUserInfoActivity.class).putExtra("userId",
							contacts.getId()));
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable through the list; taps are handled by the userLayout
			// click listener set in getChildView.
			return false;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing the list first lets the code-2 branch detect a refresh that brought back no
		// groups.
		groupList = new ArrayList<Group>();
		ThreadHelper.handleWithNetwork(this, handler, 2);
	}
}
