/*
 * Shows an organization's departments and members as a two-level expandable list, with a second
 * list below it that holds contacts read from a local database for whichever group was opened or
 * child clicked. onActivityCreated shows a non-cancelable loading dialog and starts a worker
 * thread. That thread calls deal() to fetch and parse the organization, then posts to a
 * main-thread Handler: what 1 builds parentList and the adapter, and what 0 shows a prompt.
 * Expanding a group or clicking a child calls getUser or getUserCode, which replace userList and
 * the bottom list's adapter. onItemClick then reads userList by position to open that user's
 * details.
 */
package com.zendebex.aide.contacts.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.contacts.adapter.DepUserListAdapter;
import com.zendebex.aide.contacts.holder.ContactsDepViewHolder;
import com.zendebex.aide.contacts.model.Department;
import com.zendebex.aide.contacts.model.DepartmentParent;
import com.zendebex.aide.contacts.model.Member;
import com.zendebex.aide.contacts.model.Organ;
import com.zendebex.aide.contacts.model.Organization;
import com.zendebex.aide.main.model.Friends;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDepartmentFragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	public Activity activity;
	private MyTreeListViweAdapter adapter;
	private ExpandableListView elistview;
	private Handler handler;
	/**
	 * Set to true by deal() when the request throws NetException; the worker thread turns it into
	 * message what 0.
	 */
	private volatile boolean loadFailed;
	
	/**
	 * Parsed server body; stays null until a response with a body key arrives, and while null the
	 * handler works on the empty organs and members lists.
	 */
	private Organization organization;
	public Context context;

	/**
	 * Both lists start empty in onActivityCreated and are replaced by the organization's lists in
	 * the handler.
	 */
	private List<Organ> organs;
	private List<Member> members;

	/**
	 * Groups in display order: one per top-level organ, then at most one trailing group holding
	 * all members.
	 */
	private List<DepartmentParent> parentList;
	/**
	 * Rows of the bottom list; onItemClick indexes it directly, so it must be the same list handed
	 * to userAdapter.
	 */
	private List<Friends> userList;
	private ListView listview;
	private DepUserListAdapter userAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		activity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_contacts_department, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A saved state flagged isConflict skips all setup, so no views are wired and no load
		// starts.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;

		getView().findViewById(R.id.search).setOnClickListener(this);
		
		listview = (ListView) getView().findViewById(R.id.list);
		listview.setOnItemClickListener(this);
		
		elistview = (ExpandableListView) getView().findViewById(
				R.id.contact_tree);
		elistview.setGroupIndicator(null); // 去掉默认带的箭头
		// The listener uses adapter and parentList, which the handler sets before any group can be
		// shown.
		elistview
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							if (groupPosition != i) {// 关闭其他分组
								elistview.collapseGroup(i);
							}
						}
						// The member group (type 1) is looked up by code, department groups by
						// department id.
						if(1==parentList.get(groupPosition).getType()){
							getUserCode(parentList.get(groupPosition).getCode()+"");
						}else{
							getUser(parentList.get(groupPosition).getDepartmentId() + "");
						}
						
					}
				});

		// Empty defaults let the handler iterate even when no organization was parsed.
		organs = new ArrayList<Organ>();
		members = new ArrayList<Member>();

		// Created on the main thread, so handleMessage runs there and may touch views; the worker
		// thread only sends it messages.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (organization != null) {
						organs = organization.getListOrgan();
						members = organization.getListMember();
					}

					// Top-level organs are those whose parent id equals this fixed id; each one
					// becomes a group.
					List<Organ> topOrgans = new ArrayList<Organ>();
					for (Organ or : organs) {
							if ("86f6d145-cb6b-4864-932e-8531eed89105".equals(or.getParentId())){
								topOrgans.add(or);
							}
					}
					parentList = new ArrayList<DepartmentParent>();
					for (Organ org : topOrgans) {
						DepartmentParent dep = new DepartmentParent();
						dep.setId(org.getId());
						dep.setCode(org.getCode());
						dep.setDepartmentName(org.getName());
						dep.setDepartmentId(org.getId());
						dep.setType(0);
						List<Department> memList = new ArrayList<Department>();
						// Second level: every organ whose parent is this top organ becomes a
						// child, and deeper levels are not shown. For example, A (top), B with
						// parent A and C with parent B give group A with child B only.
						for (Organ orz : organs) {
							Department dp = new Department();
							if (org.getId().equals(orz.getParentId())) {

								dp.setId(orz.getId());
								dp.setCode(orz.getCode());
								dp.setDepartmentName(orz.getName());
								dp.setDepartmentId(orz.getId());
								dp.setParentId(org.getId());
								dp.setParentName(org.getName());
								dp.setType(0);
								memList.add(dp);
							}
						}
						dep.setList(memList);
						// The expand flag records whether the group has children; getGroupView
						// shows the arrow only for such groups.
						if(memList.size()>0){
							dep.setExpand(true);
						}else{
							dep.setExpand(false);
						}
						parentList.add(dep);
					}
					
					// Members become type 1 children, so clicks on them look up contacts by code
					// rather than by department id.
					List<Department> membersList=new ArrayList<Department>();
					for (Member mem : members) {
						Department dp = new Department();
						dp.setId(mem.getId()+"");
						dp.setCode(mem.getCode());
						dp.setDepartmentName(mem.getName());
						dp.setType(1);
						membersList.add(dp);
					}
					
					// The member group is appended last and only when there is at least one
					// member.
					if(membersList.size()>0){
						DepartmentParent dep = new DepartmentParent();
						dep.setCode("");
						dep.setDepartmentName("政协委员");
						dep.setType(1);
						dep.setList(membersList);
						dep.setExpand(true);
						parentList.add(dep);
					}

					// A new adapter per load; its constructor keeps a reference to parentList
					// rather than a copy.
					adapter = new MyTreeListViweAdapter(activity, parentList);
					elistview.setAdapter(adapter);

					break;
				case 0:
					// 提示存在异常
					ActivityHelper.showPrompt(activity);
				}
			}
		};

		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
		Thread taskThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// A new Message has what 0, so if deal() throws a RuntimeException (for example
				// from JSON parsing), the finally sends what 0 and the prompt is shown.
				Message msg = new Message();
				try {
					deal();
					// A NetException is caught inside deal() and recorded, so a network failure
					// sends what 0 and the prompt is shown.
					msg.what = loadFailed ? 0 : 1;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}
				dialog.cancel();
			}
		});
		// runOnUiThread runs this at once because onActivityCreated is on the main thread, so the
		// dialog is up before the worker starts.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
				// Replaces the alert's content with the loading animation; being non-cancelable
				// keeps Back from dismissing it while the load runs.
				dialog.setContentView(R.layout.loading_process_dialog_anim);
				dialog.setCancelable(false);
			}
		});
		taskThread.start();
	}

	/**
	 * Groups are DepartmentParent entries and children are their Department entries; the last
	 * clicked child is remembered so it can be highlighted.
	 */
	public class MyTreeListViweAdapter extends BaseExpandableListAdapter {

		private List<DepartmentParent> groups;
		private Context context;
		/**
		 * Positions of the last clicked child; null until a click, so no child is highlighted at
		 * first.
		 */
		private Integer groupItem = null;
		private Integer childItem = null;

		public MyTreeListViweAdapter(Context context, List<DepartmentParent> groups) {
			this.groups = groups;
			this.context = context;
		}

		public int getGroupCount() {
			return groups.size();
		}

		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getChildrenCount();
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getChildItem(childPosition);
		}

		/**
		 * Ids are plain positions, which is why hasStableIds reports false.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;
			ContactsDepViewHolder holder = null;
			if (convertView == null) {

				view = LayoutInflater.from(context).inflate(
						R.layout.contact_dep_group_item, null);
				holder = new ContactsDepViewHolder();
				view.setTag(holder);// 用tag属性存储这些对象
			} else {
				view = convertView;
				holder = (ContactsDepViewHolder) view.getTag();

			}
			final DepartmentParent group = (DepartmentParent) getGroup(groupPosition);

			// Views are looked up again on every call, so the holder only carries them between
			// calls.
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.name.setText("" + group.getDepartmentName());

			holder.image = (ImageView) view.findViewById(R.id.image);
			// Only groups with children show an arrow, and the arrow image follows the expanded
			// state; the background follows the expanded state for every group. An opened
			// department with children gets the share arrow and the styled background.
			if(group.isExpand()){
				if (isExpanded) {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_share_white);
					view.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_shrink_white);
					view.setBackgroundColor(Color.parseColor("#4468C3"));
				}
			}else{
				if (isExpanded) {
					holder.image.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					holder.image.setVisibility(View.GONE);
					view.setBackgroundColor(Color.parseColor("#4468C3"));
				}
			}

			return view;
		}

		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			ContactsDepViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.contact_dep_group_item2, null);
				holder = new ContactsDepViewHolder();
				view.setTag(holder);// 用tag属性存储这些对象
			} else {
				view = convertView;
				holder = (ContactsDepViewHolder) view.getTag();

			}
			final Department department = groups.get(groupPosition).getChildItem(childPosition);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.name.setText("" + department.getDepartmentName());

			// Child clicks are handled by this layout listener, because isChildSelectable returns
			// false for every child.
			holder.depLayout = (LinearLayout) view.findViewById(R.id.userLayout);
			holder.depLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击切换部门成员
					groupItem = groupPosition;
					childItem = childPosition;
					// Redraws the rows so the highlight moves to the clicked child and off the
					// previous one.
					notifyDataSetChanged();// 更新视图
					// Same choice as when a group is expanded: type 1 by code, others by
					// department id.
					if(1==department.getType()){
						getUserCode(department.getCode()+"");
					}else{
						getUser(department.getDepartmentId() + "");
					}
				}
			});

			// Highlights only the child whose group and child positions both match the last click.
			if (groupItem != null && childItem != null
					&& groupPosition == groupItem && childPosition == childItem) {
				holder.depLayout
						.setBackgroundResource(R.drawable.contacts_dep_button_style);
			} else {
				holder.depLayout.setBackgroundColor(Color.parseColor("#879AD7"));
			}

			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * Runs on the worker thread. It only sets the organization and loadFailed fields, which are
	 * read after it returns.
	 */
	public void deal() {

		HttpTools httpTools = new HttpTools(activity);
		ParamsHelper.init();
		// Cleared before each request so an earlier failure does not mark this load as failed.
		loadFailed = false;
		try {
			Log.i("<<<<<<<<<<<<", ParamsHelper.gainParams() + ">>>>>>>>>>");
			String result = httpTools.doPost(
					"/userManageAndroid/getOrganAndMemberDept.action", ParamsHelper.gainParams());
			Log.i("========", result + ">>>>>>");
			// 解析从服务器获得的Json数据
			JsonParser jsonParser = new JsonParser();
			// Parse errors and getAsJsonObject on a non-object throw unchecked exceptions that are
			// not caught here; they reach the worker thread's catch.
			JsonElement jsonElement = jsonParser.parse(result);
			JsonObject jsonObject = jsonElement.getAsJsonObject();

			// Without a body key, organization keeps its previous value, which is null on the
			// first load.
			if (jsonObject.has("body")) {
				JsonObject body = jsonObject.get("body").getAsJsonObject();

				Gson gson = new GsonBuilder().create();
				organization = gson.fromJson(body, Organization.class);

			}

		} catch (NetException e) {
			loadFailed = true;
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			ActivityHelper.switchTo(activity, ContactsSearchActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the bottom list with contacts whose departmentId equals str. On DbException, userList
	 * stays the empty list made first, so the list shows no rows.
	 */
	private void getUser(String str) {
		userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(getActivity(), "friends.db");
		// 条件查询User
		try {
			userList = dbUtils.findAll(Selector.from(Friends.class).where(
					"departmentId", "=", str));
		} catch (DbException e) {
			e.printStackTrace();
		}

		userAdapter = new DepUserListAdapter(activity, userList);
		listview.setAdapter(userAdapter);
	}
	
	/**
	 * Like getUser, but it matches the subsector column; used for the member group and its
	 * children.
	 */
	private void getUserCode(String str) {
		userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(getActivity(), "friends.db");
		// 条件查询User
		try {
			userList = dbUtils.findAll(Selector.from(Friends.class).where(
					"subsector", "=", str));
		} catch (DbException e) {
			e.printStackTrace();
		}

		userAdapter = new DepUserListAdapter(activity, userList);
		listview.setAdapter(userAdapter);
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * position indexes userList, the list given to userAdapter, so the clicked row maps to its
	 * Friends entry, whose userId is passed to the details screen in a map.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userList.get(position).getUserId());
		ActivityHelper.switchTo(getActivity(),
				ContactsUserInfoActivity.class, map);
	}

}
