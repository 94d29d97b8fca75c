/*
 * Shows a contact picker with two parts: an expandable organization tree, and a checkbox list of
 * the people in the chosen branch. deal() posts to the server and parses the reply's body into
 * organization. On message 1, the handler turns that into groups of top organs, each holding its
 * sub-organs, plus one trailing member group. Expanding a group, or tapping one of its children,
 * loads matching Friends rows from friends.db into the list. Every list adapter gets the same
 * selection set, value, and the search screen adds to it. Confirming returns the selected user
 * names.
 */
package com.hyphenate.chatui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.activity.ContactsSearchChooseActivity;
import com.zendebex.aide.contacts.adapter.DepUserChooseListAdapter;
import com.zendebex.aide.contacts.holder.ContactsDepViewHolder;
import com.zendebex.aide.contacts.model.Department;
import com.zendebex.aide.contacts.model.DepartmentParent;
import com.zendebex.aide.contacts.model.Member;
import com.zendebex.aide.contacts.model.Organ;
import com.zendebex.aide.contacts.model.Organization;
import com.zendebex.aide.main.model.Friends;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GroupPickContactsActivity extends BaseListActivity {
	// 组件
	private CheckBox checkAll;
	private ExpandableListView elistview;
	private DepUserChooseListAdapter userAdapter;
	/**
	 * Stays null until handler message 1 builds the tree. It is rebuilt from scratch on every such
	 * message.
	 */
	private MyTreeListViweAdapter adapter;
	// 变量
	private List<Organ> organs;
	private List<Member> members;
	private Organization organization;
	/**
	 * One entry per top-level organ, in the order they appear in organs. A type-1 member group may
	 * follow as the last entry.
	 */
	private List<DepartmentParent> parentList;// 组织
	private List<Friends> userList;
	/**
	 * The set most recently returned by the search screen; null until a search returns. It is sent
	 * back to that screen on the next search.
	 */
	private Set<Friends> receivers;
	/**
	 * The accumulated selection. It is handed to each new DepUserChooseListAdapter through
	 * setValue, so it survives switching between departments.
	 */
	private Set<Friends> value = new HashSet<Friends>();

	public Set<Friends> getValue() {
		return value;
	}

	public void setValue(Set<Friends> value) {
		this.value = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contacts_dep_choose_list);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		((View) this.findViewById(R.id.search)).setOnClickListener(this);
		((View) this.findViewById(R.id.sure_select)).setOnClickListener(this);
		checkAll = (CheckBox) this.findViewById(R.id.checkAll);

		elistview = (ExpandableListView) findViewById(R.id.contact_tree);

		elistview.setGroupIndicator(null);
		elistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one branch open, so the user list
				// always matches the open group.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						elistview.collapseGroup(i);
					}
				}
				// Type 1 marks the member group built on message 1. Its users are looked up by
				// code in the subsector column; organ groups are looked up by department id.
				if (1 == parentList.get(groupPosition).getType()) {
					getUserCode(parentList.get(groupPosition).getCode() + "");
				} else {
					getUser(parentList.get(groupPosition).getDepartmentId() + "");
				}

			}
		});
		// 第一次全量下载
		organs = new ArrayList<Organ>();
		members = new ArrayList<Member>();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Message 0 only shows a prompt; it does not touch the tree.
					ActivityHelper.showPrompt(GroupPickContactsActivity.this);
					break;
				case 1:
					// When deal() set nothing, organs and members stay the empty lists created
					// above, so the tree ends up with no groups.
					if (organization != null) {
						organs = organization.getListOrgan();
						members = organization.getListMember();
					}
					// 支部
					List<Organ> topOrgans = new ArrayList<Organ>();
					for (Organ or : organs) {
						// Only organs whose parent id equals this fixed id become top groups. All
						// other organs can appear only as children, one level down.
						if ("86f6d145-cb6b-4864-932e-8531eed89105".equals(or.getParentId())) {
							topOrgans.add(or);
						}
					}
					parentList = new ArrayList<DepartmentParent>();
					for (Organ o : topOrgans) {
						DepartmentParent dep = new DepartmentParent();
						dep.setId(o.getId());
						dep.setCode(o.getCode());
						dep.setDepartmentName(o.getName());
						dep.setDepartmentId(o.getId());
						dep.setType(0);

						List<Department> children = new ArrayList<Department>();
						// 小组
						for (Organ or : organs) {
							Department dp = new Department();
							if (o.getId().equals(or.getParentId())) {
								dp.setId(or.getId());
								dp.setCode(or.getCode());
								dp.setDepartmentName(or.getName());
								dp.setDepartmentId(or.getId());
								dp.setParentId(o.getId());
								dp.setParentName(o.getName());
								dp.setType(0);
								children.add(dp);
							}
						}

						dep.setList(children);
						// The expand flag does not open the group. It only tells getGroupView
						// whether to draw an arrow, which happens when the group has children.
						if (children.size() > 0) {
							dep.setExpand(true);
						} else {
							dep.setExpand(false);
						}

						parentList.add(dep);
					}

					List<Department> membersList = new ArrayList<Department>();
					for (Member me : members) {
						// Members become type-1 children with id, code and name but no department
						// id. That is why clicking them goes through getUserCode.
						Department dp = new Department();
						dp.setId(me.getId() + "");
						dp.setCode(me.getCode());
						dp.setDepartmentName(me.getName());
						dp.setType(1);
						membersList.add(dp);
					}
					// The member group is added only when at least one member exists, and it
					// always comes last. For example, 3 top organs and 5 members give 4 groups.
					if (membersList.size() > 0) {
						DepartmentParent dep = new DepartmentParent();
						dep.setCode("");
						dep.setDepartmentName("政协委员");
						dep.setType(1);
						dep.setList(membersList);
						dep.setExpand(true);
						parentList.add(dep);
					}

					adapter = new MyTreeListViweAdapter(GroupPickContactsActivity.this, parentList);
					elistview.setAdapter(adapter);

					break;

				}
			};
		};
		ThreadHelper.handleWithNetworkList(this, handler, 1);

	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		String result = httpTools.doPost("/userManageAndroid/getOrganAndMemberDept.action", ParamsHelper.gainParams());
		Log.i("========", result + ">>>>>>");
		JsonParser jsonParser = new JsonParser();
		// Gson throws on text that is not JSON, and getAsJsonObject throws when the top level is
		// not an object; neither is caught here.
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		// Without a body field, organization keeps its earlier value, which is null the first
		// time.
		if (jsonObject.has("body")) {
			JsonObject jsonObject2 = jsonObject.get("body").getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			organization = gson.fromJson(jsonObject2, Organization.class);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_select:
			List<String> userNames = new ArrayList<String>();
			// Only user names are returned, in the set's iteration order. For example, two
			// selected friends give a two-element array under newmembers.
			for (Iterator<Friends> iterator = value.iterator(); iterator.hasNext();) {
				Friends friends = iterator.next();
				String user = friends.getUserName();
				userNames.add(user);
			}
			setResult(RESULT_OK, new Intent().putExtra("newmembers", userNames.toArray(new String[userNames.size()])));
			// finish() does not return, so the clear below still runs after the result has been
			// set.
			finish();
			value.clear();
			break;
		case R.id.search:
			Intent it = new Intent(this, ContactsSearchChooseActivity.class);
			it.putExtra("value", (Serializable) receivers);
			startActivityForResult(it, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the search screen's reply with result code 2 is merged; any other result leaves the
		// selection unchanged.
		if (requestCode == 1 && resultCode == 2) {
			if (data != null) {
				receivers = (Set<Friends>) data.getExtras().get("value");
				if (receivers != null) {
					// addAll only adds. Friends unchecked on the search screen stay in value, and
					// duplicates collapse according to how Friends defines equality.
					value.addAll(receivers);
				}
				// Rebuilding the current department's adapter redraws its checkboxes against the
				// merged selection. When no department is loaded yet, the list is left alone.
				if (userList != null && !userList.isEmpty()) {
					userAdapter = new DepUserChooseListAdapter(GroupPickContactsActivity.this, userList);
					userAdapter.setValue(value);
					getListView().setAdapter(userAdapter);
				}
			}
		}

	}

	private void getUser(String id) {
		// Because of this empty list, a DbException leaves userList empty, and the adapter below
		// still gets built.
		this.userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(this, "friends.db");
		try {
			// Looks up friends whose departmentId column equals the organ id. The id arrives as a
			// string built from getDepartmentId().
			userList = dbUtils.findAll(Selector.from(Friends.class).where("departmentId", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}

		Log.i("<<<<<<<<", userList.size() + ">>>>");
		userAdapter = new DepUserChooseListAdapter(GroupPickContactsActivity.this, userList);
		userAdapter.setValue(value);
		this.getListView().setAdapter(userAdapter);
		// 是否为全选
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userAdapter.setAllSelected(isChecked);
				// Setting the same adapter again redraws every row with the new check state.
				getListView().setAdapter(userAdapter);
			}
		});
	}

	private void getUserCode(String id) {
		this.userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(this, "friends.db");
		try {
			// Same lookup as getUser, but it matches the subsector column against a code.
			userList = dbUtils.findAll(Selector.from(Friends.class).where("subsector", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}

		userAdapter = new DepUserChooseListAdapter(GroupPickContactsActivity.this, userList);
		userAdapter.setValue(value);
		this.getListView().setAdapter(userAdapter);
		// 是否为全选
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userAdapter.setAllSelected(isChecked);
				getListView().setAdapter(userAdapter);
			}
		});
	}

	/**
	 * Adapts parentList to the two-level tree. Groups are DepartmentParent entries, and children
	 * come from each entry's getChildItem.
	 */
	public class MyTreeListViweAdapter extends BaseExpandableListAdapter {

		/**
		 * Together with childItem, records the last tapped child so that only that row is drawn
		 * highlighted. Both stay null until the first tap.
		 */
		private Integer groupItem = null;
		private Integer childItem = null;
		private List<DepartmentParent> groups;
		private Context context;

		public MyTreeListViweAdapter(Context context, List<DepartmentParent> groups) {
			this.groups = groups;
			this.context = context;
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
			// Ids are plain positions, which is why hasStableIds returns false.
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
			ContactsDepViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item, null);
				holder = new ContactsDepViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactsDepViewHolder) convertView.getTag();
			}
			DepartmentParent group = (DepartmentParent) getGroup(groupPosition);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText("" + group.getDepartmentName());

			holder.image = (ImageView) convertView.findViewById(R.id.image);

			// Four cases: the arrow shows only for groups that have children, and the background
			// depends only on whether the group is open.
			if (group.isExpand()) {
				if (isExpanded) {
					// 展开
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_share_white);
					convertView.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					// 折叠
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_shrink_white);
					convertView.setBackgroundColor(Color.parseColor("#4468C3"));
				}
			} else {
				if (isExpanded) {
					// 空展开
					holder.image.setVisibility(View.GONE);
					convertView.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					// 空折叠
					holder.image.setVisibility(View.GONE);
					convertView.setBackgroundColor(Color.parseColor("#4468C3"));
				}
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ContactsDepViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item2, null);
				holder = new ContactsDepViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactsDepViewHolder) convertView.getTag();
			}
			// Captured as final so the click listener below can read the department of this
			// specific row.
			final Department department = groups.get(groupPosition).getChildItem(childPosition);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText("" + department.getDepartmentName());

			holder.depLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);

			// A tap records this position, redraws so that the highlight moves here, and then
			// loads the users of this child.
			holder.depLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					groupItem = groupPosition;
					childItem = childPosition;
					notifyDataSetChanged();
					// Organ children have type 0 and load by department id; member children have
					// type 1 and load by code.
					if (1 == department.getType()) {
						getUserCode("" + department.getCode());
					} else {
						getUser("" + department.getDepartmentId());
					}
				}
			});

			// The null checks come first because comparing int with a null Integer would unbox and
			// throw. For example, tapping group 0, child 2 highlights only row (0,2).
			if (groupItem != null && childItem != null && groupPosition == groupItem && childPosition == childItem) {
				holder.depLayout.setBackgroundResource(R.drawable.contacts_dep_button_style);
			} else {
				holder.depLayout.setBackgroundColor(Color.parseColor("#879AD7"));
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false leaves taps to the userLayout listener instead of the list's own
			// child click.
			return false;
		}

	}
}
