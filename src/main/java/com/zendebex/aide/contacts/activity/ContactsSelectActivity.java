/*
 * Lets the user pick contacts, grouped by department, and returns the chosen set to the calling
 * screen. onCreate seeds the selection set from the launching intent and starts a network load.
 * deal() fills groupList from the server response, and the handler then builds a
 * ContactChoiceAdapter from the groups that have users. The adapter holds the same set object as
 * the activity, so checkbox changes in the list land in value. The save button puts that set back
 * into the intent as the result.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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
import com.zendebex.aide.contacts.model.ChoiceGroup;
import com.zendebex.aide.contacts.model.ChoiceUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsSelectActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ExpandableListView elistview;
	private ContactChoiceAdapter adapter;
	private SwipeRefreshLayout mSwipeLayout;
	private List<ChoiceGroup> groupList;

	/**
	 * The one selection set for the screen: the adapter gets this same object through setValue,
	 * and the save button returns it.
	 */
	private Set<ChoiceUser> value = new HashSet<ChoiceUser>();

	public Set<ChoiceUser> getValue() {
		return value;
	}

	public void setValue(Set<ChoiceUser> value) {
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller may pass an earlier selection under "value"; it is copied in rather than used
		// as is, so value keeps the HashSet created above.
		Set<ChoiceUser> contacts = (Set<ChoiceUser>) getIntent().getExtras()
				.get("value");
		if (contacts != null) {
			value.addAll(contacts);
		}
		setContentView(R.layout.contacts_select_list);
		findViewById(R.id.btn_save).setOnClickListener(this);
		elistview = (ExpandableListView) findViewById(R.id.list);
		elistview.setGroupIndicator(null);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);

		// Message 0 reports a failed load, 1 is the first load and 2 is a pull-to-refresh; both 1
		// and 2 rebuild the adapter so the list shows the latest groupList.
		handler = new Handler() {// 有关UI的操作均在Handle中执行！！！
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ContactsSelectActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Groups with a null or empty user list are dropped here, which the adapter
					// constructor depends on because it reads each group's list size without a
					// null check.
					List<ChoiceGroup> setList = new ArrayList<ChoiceGroup>();
					for (ChoiceGroup group : groupList) {
						if (group.getUserList() != null
								&& group.getUserList().size() > 0) {
							setList.add(group);
						}
					}
					adapter = new ContactChoiceAdapter(
							ContactsSelectActivity.this, setList);

					// Handing over the set itself, not a copy, is what lets later checkbox clicks
					// show up in value when the user saves.
					adapter.setValue(value);
					elistview.setAdapter(adapter);
					break;
				case 2:
					// groupList is reset to an empty list before each refresh, so if deal() finds
					// no "body" it stays empty and this branch reports failure.
					if (groupList.size() > 0) {
						ActivityHelper.showMsg(ContactsSelectActivity.this,
								"刷新成功！");
						List<ChoiceGroup> refreshList = new ArrayList<ChoiceGroup>();
						for (ChoiceGroup group : groupList) {
							if (group.getUserList() != null
									&& group.getUserList().size() > 0) {
								refreshList.add(group);
							}
						}
						adapter = new ContactChoiceAdapter(
								ContactsSelectActivity.this, refreshList);
						adapter.setValue(value);
						elistview.setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(ContactsSelectActivity.this,
								"刷新失败！");
					}

					mSwipeLayout.setRefreshing(false);
					break;
				}
			}
		};
		// The empty list set before the call is what the handler sees when deal() leaves groupList
		// untouched; 1 picks the handler's first-load branch.
		groupList = new ArrayList<ChoiceGroup>();
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		// The request carries only the current userId; the list of groups and users comes back as
		// JSON.
		String result = httpTools.doPost(
				"/userManageAndroid/getUserListByProposal.action",
				ParamsHelper.gainParams());
		Log.i("<<<<", result + ">>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// Without a "body" member, groupList keeps the empty list set before the call.
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			groupList = gson.fromJson(ele,
					new TypeToken<List<ChoiceGroup>>() {
					}.getType());
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_save:
			Intent intent = getIntent();
			intent.putExtra("value", (Serializable) value);
			// Result code 2 and the "value" extra are what the caller reads to get the selection;
			// the set's runtime type is a HashSet, which is Serializable.
			setResult(2, intent);
			this.finish();
			break;
		}
	}

	@Override
	public void onRefresh() {

		// Clears groupList before the call so a response with no body counts as a failed refresh
		// in handler case 2.
		groupList = new ArrayList<ChoiceGroup>();
		ThreadHelper.handleWithNetwork(this, handler, 2);
	}

	/**
	 * Maps each ChoiceGroup to a group row and its users to child rows; all selection state lives
	 * in valueUser, the activity's shared set.
	 */
	public class ContactChoiceAdapter extends BaseExpandableListAdapter {
		private List<ChoiceGroup> groups;

		public ContactChoiceAdapter(Context context, List<ChoiceGroup> groups) {
			this.groups = groups;
			this.context = context;
			for (int i = 0; i < groups.size(); i++) {
				List<ChoiceUser> userList = groups.get(i).getUserList();
				// This loop calls getUserList() on every group, so it would throw on a null list;
				// the activity filters those groups out first.
				userNumber += userList.size();
			}
			options = Options.getListOptions();

		}

		/**
		 * Adds to or removes from the shared set; duplicates are ignored by the set, so adding an
		 * already-selected contact has no effect.
		 */
		private void setSelected(ChoiceUser contacts, boolean checked) {
			if (checked) {
				valueUser.add(contacts);
			} else {
				valueUser.remove(contacts);
			}

		}

		private Context context;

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

		private int userNumber;
		ImageView imageView;

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each group
			// row is built fresh.
			View view = LayoutInflater.from(context).inflate(
					R.layout.contact_choice_group_list_item, null);
			ChoiceGroup group = (ChoiceGroup) getGroup(groupPosition);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView departmentName = (TextView) view
					.findViewById(R.id.departmentName);
			String dpName = group.getDepartmentName();
			String imageName = "";

			int[] colors = new int[] { Color.parseColor("#5fb52b"),
					Color.parseColor("#28a1f6"),
					Color.parseColor("#ee7227"),
					Color.parseColor("#dd100b"),

			};

			if (dpName != null && dpName.length() > 0) {
				// The badge shows the first character of the department name, or stays empty when
				// the name is null or empty.
				imageName = dpName.substring(0, 1);
			}
			// The four colours repeat by position: group 5 gives 5 % 4 = 1, the second colour.
			name.setBackgroundColor(colors[groupPosition % 4]);
			name.setText(imageName);
			departmentName.setText(group.getDepartmentName());

			imageView = (ImageView) view.findViewById(R.id.image_opt);

			// The marker image shows when at least one user in the group is in the selection set,
			// even if not all are.
			boolean childrenIsChecked = false;
			for (int i = 0; i < group.getChildrenCount(); i++) {
				if (valueUser.contains(group.getChildItem(i))) {
					childrenIsChecked = true;
				}
			}

			if (childrenIsChecked) {
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}

			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.checkbox_group);
			checkBox.setChecked(group.isChecked());
			checkBox.setOnClickListener(new GroupCheckBoxClick(groupPosition));
			return view;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ContactRadioViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.contact_choice_list_user_item, null);
				holder = new ContactRadioViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactRadioViewHolder) convertView.getTag();
			}
			// Recycled child rows keep their holder, but the views are looked up again and rebound
			// to the contact at this position.
			ChoiceUser contacts = groups.get(groupPosition).getChildItem(
					childPosition);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.name.setText(contacts.getName());
			String imageUrls = contacts.getImheader();
			if (imageUrls != null && !"".equals(imageUrls)) {
				// The image URL is the requesthttp string resource, a slash, then the user's
				// imheader path; without a path the default head image is used.
				String htmlUil = context.getResources().getString(
						R.string.requesthttp)
						+ "/" + imageUrls;
				imageLoader.displayImage(htmlUil, holder.head, options);
			} else {
				holder.head.setImageResource(R.drawable.touxiang);
			}
			checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			// The tag must be set before setChecked below: setChecked can fire the listener on a
			// recycled box, and the listener reads the tag to decide which contact to add or
			// remove. Setting the box to match the set then adds or removes nothing.
			checkBox.setOnCheckedChangeListener(checkedChangeListener);
			checkBox.setTag(contacts);

			checkBox.setChecked(valueUser.contains(contacts));

			checkBox.setOnClickListener(new ChildCheckBoxClick(groupPosition,
					childPosition));
			return convertView;
		}

		private CheckBox checkBox;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable as list items; a user is selected only through the
			// row's checkbox.
			return false;
		}

		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				ChoiceUser contacts = (ChoiceUser) paramCompoundButton.getTag();
				setSelected(contacts, paramBoolean);
			}
		};

		public Set<ChoiceUser> getValue() {
			return valueUser;
		}

		private Set<ChoiceUser> valueUser;

		public void setValue(Set<ChoiceUser> value) {
			valueUser = value;
			// Works out each group's checked flag from the set: a group is checked only when every
			// user's id is found. With an empty set or no groups, the groups keep the flags they
			// had after parsing.
			if (valueUser.size() > 0 && groups.size() > 0) {
				for (int i = 0; i < groups.size(); i++) {
					boolean childrenAllIsChecked = true;
					List<ChoiceUser> user = groups.get(i).getUserList();
					for (int j = 0; j < user.size(); j++) {
						String id = user.get(j).getId();
						// The lookup uses a new ChoiceUser holding only the id, so it finds a
						// match only if ChoiceUser equality goes by id alone.
						ChoiceUser choiceUser = new ChoiceUser();
						choiceUser.setId(id);
						if (!valueUser.contains(choiceUser)) {
							// A group with no users keeps childrenAllIsChecked true and is marked
							// checked.
							childrenAllIsChecked = false;
						}
					}
					groups.get(i).setChecked(childrenAllIsChecked);
				}
				notifyDataSetChanged();
			}

		}

		/**
		 * 子item选择 改变group的选择状态
		 * 
		 */
		class ChildCheckBoxClick implements View.OnClickListener {
			private int groupPosition;
			private int childPosition;

			ChildCheckBoxClick(int groupPosition, int childPosition) {
				this.groupPosition = groupPosition;
				this.childPosition = childPosition;
			}

			@Override
			public void onClick(View v) {
				// This copies the box state to the model child. The group then counts as checked
				// only if every child is selected, so unchecking one child clears the group box.
				groups.get(groupPosition).getChildItem(childPosition)
						.setChecked(((CheckBox) v).isChecked());
				int childrenCount = groups.get(groupPosition)
						.getChildrenCount();
				boolean childrenAllIsChecked = true;
				for (int i = 0; i < childrenCount; i++) {
					// CompoundButton toggles and runs the checked-change listener before calling
					// onClick, so valueUser already holds the new state of this child here.
					if (!valueUser.contains(groups.get(groupPosition).getChildItem(i))) {
						childrenAllIsChecked = false;
					}
				}
				groups.get(groupPosition).setChecked(childrenAllIsChecked);
				notifyDataSetChanged();
			}
		}

		/**
		 * group中checkbox的点击事件 1 group的check状态改变 2 child中所有item的check状态要随着group
		 * state改变
		 */
		class GroupCheckBoxClick implements View.OnClickListener {
			private int groupPosition;

			GroupCheckBoxClick(int groupPosition) {
				this.groupPosition = groupPosition;
			}

			@Override
			public void onClick(View v) {

				// The model flag is flipped, not read from the clicked box; the box and the model
				// stay in step only if they matched when the row was drawn.
				groups.get(groupPosition).toggle();

				int childrenCount = groups.get(groupPosition)
						.getChildrenCount();

				boolean groupIsChecked = groups.get(groupPosition).isChecked();
				for (int i = 0; i < childrenCount; i++) {
					groups.get(groupPosition).getChildItem(i)
							.setChecked(groupIsChecked);
					ChoiceUser users = groups.get(groupPosition).getChildItem(i);
					// Each child is added to or removed from the shared set, and
					// notifyDataSetChanged redraws the child boxes from that set.
					setSelected(users, groupIsChecked);
				}
				notifyDataSetChanged();
			}
		}
	}
}
