/*
 * Builds a two-level tree of organisation units plus a member group, and lists contacts from the
 * local friends database for whichever group or child the user picks. deal() posts to the server
 * and stores the parsed Organization; the handler's message 1 then turns it into parentList and
 * binds the tree adapter. Expanding a group or tapping a child queries friends.db and rebinds the
 * activity's list with a DepUserChooseListAdapter that shares the value set. That set collects
 * contacts from the incoming intent and from the search screen, and the confirm button hands it
 * back to the caller.
 */
package com.zendebex.aide.contacts.activity;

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
import java.util.List;
import java.util.Set;

public class ContactsDepartmentChooseActivity extends BaseListActivity{
	private ExpandableListView elistview;
	private MyTreeListViweAdapter adapter;
	private List<DepartmentParent> parentList;
	private List<Organ> organs;
	private List<Member> members;
	private Organization organization;
	/**
	 * Selected contacts, handed to every user adapter through setValue and returned by the confirm
	 * button; it starts as an empty set so incoming and searched contacts can be merged into it.
	 */
	private Set<Friends> value = new HashSet<Friends>();
	/**
	 * Last set returned by the search screen; null until a search returns, and it is what gets
	 * passed back into the next search.
	 */
	private Set<Friends> receivers;
	private DepUserChooseListAdapter userAdapter;
	/**
	 * Contacts of the group or child loaded last; null until the first load, which
	 * onActivityResult relies on before rebinding.
	 */
	private List<Friends> userList;
	private CheckBox checkAll;
	
	
	public Set<Friends> getValue() {
		return value;
	}

	public void setValue(Set<Friends> value) {
		this.value = value;
	}

	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Incoming contacts are copied into the existing set rather than replacing it, so the
	    // field always stays this activity's own HashSet.
	    final Set<Friends> contacts = (Set<Friends>) getIntent().getExtras().get("value");
	 	if(contacts != null)
			value.addAll(contacts);
		setContentView(R.layout.contacts_dep_choose_list);
		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);
		this.findViewById(R.id.search).setOnClickListener(this);;
		this.findViewById(R.id.sure_select).setOnClickListener(this);;
		checkAll = (CheckBox) findViewById(R.id.checkAll);
	    elistview = (ExpandableListView) findViewById(R.id.contact_tree);
		elistview.setGroupIndicator(null);
		elistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				// Keeps a single group open: expanding group 2 of 4 collapses groups 0, 1 and 3.
				for(int i=0; i<adapter.getGroupCount(); i++) {
					if(groupPosition != i) {
						elistview.collapseGroup(i);
					}
				}
				// The member group (type 1) is looked up by code, unit groups by department id;
				// the member group's code is "", so it queries subsector = "".
				if(1 == parentList.get(groupPosition).getType()){
					getUserCode(parentList.get(groupPosition).getCode()+"");
				}else{
					getUser(parentList.get(groupPosition).getDepartmentId()+"");
				}
			}
		});
		
		organs = new ArrayList<Organ>();
		members = new ArrayList<Member>();
		// Message 0 shows a prompt, message 1 builds the tree from the parsed organization; any
		// other code is ignored.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ContactsDepartmentChooseActivity.this);
					break;
				case 1:
					// If no organization was parsed, organs and members stay the empty lists created
					// above, so the tree comes out empty.
					if(organization!=null){
						organs = organization.getListOrgan();
						members = organization.getListMember();
					}
					//建立总部门
					List<Organ> topOrgans = new ArrayList<Organ>();
					// Top-level units are those whose parent id equals this fixed id; any other
					// unit can only appear as a child of one of them.
					for(Organ or : organs){
						if("86f6d145-cb6b-4864-932e-8531eed89105".equals(or.getParentId())){
							topOrgans.add(or);
						}
					}
					
					parentList = new ArrayList<DepartmentParent>();
					//根据总部门填充父部门和子部门
					for(Organ org : topOrgans){
						DepartmentParent dep = new DepartmentParent();
						dep.setId(org.getId());
						dep.setCode(org.getCode());
						dep.setDepartmentName(org.getName());
						dep.setDepartmentId(org.getId());
						dep.setType(0);
					
						List<Department> memList = new ArrayList<Department>();
						for(Organ orz : organs){
							Department dp = new Department();
							if(org.getId().equals(orz.getParentId())){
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
						if(memList.size() > 0) {
							dep.setExpand(true);
						} else {
							dep.setExpand(false);
						}
						parentList.add(dep);
					}
					
					//"政协委员"
					List<Department> membersList = new ArrayList<Department>();
					// Members become type-1 children whose id is the member id turned into a
					// string.
					for(Member mem : members){
						Department dp = new Department();
						dp.setId(mem.getId()+"");
						dp.setCode(mem.getCode());
						dp.setDepartmentName(mem.getName());
						dp.setType(1);
						membersList.add(dp);
					}
					
					// The member group is added only when at least one member exists, and always
					// after every unit group, so it is the last group.
					if(membersList.size() > 0) {
						DepartmentParent dep = new DepartmentParent();
						dep.setCode("");
						dep.setDepartmentName("政协委员");
						dep.setType(1);
						dep.setList(membersList);
						dep.setExpand(true);
						parentList.add(dep);
					}
					
					// A fresh adapter is built on each message 1; the group-expand listener reads
					// this field, so expanding is only meaningful after it is set.
					adapter = new MyTreeListViweAdapter(ContactsDepartmentChooseActivity.this,parentList);
					elistview.setAdapter(adapter);
					break;
				}
				
			}
		};
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		// ParamsHelper is reset before the request parameters are taken. The reply must parse as a
		// JSON object; only its "body" member is mapped to Organization. Without "body",
		// organization keeps its previous value, null on the first load, and the tree comes out
		// empty.
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		String result = httpTools.doPost("/userManageAndroid/getOrganAndMemberDept.action", ParamsHelper.gainParams());
		Log.i("========",result+">>>>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if(jsonObject.has("body")){
			JsonObject body = jsonObject.get("body").getAsJsonObject();
			Gson gson = new GsonBuilder().create();
			organization = gson.fromJson(body, Organization.class);
		}
		
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		// Returns the launching intent with the set under "value" and result code 2, the same code
		// this activity accepts from the search screen.
		case R.id.sure_select:
			Intent intent = getIntent();
			intent.putExtra("value",(Serializable) value);
			setResult(2, intent);
			finish();
			break;
		case R.id.search:
			// Passes receivers, not value, so the search screen receives only what it returned
			// last time, or null on the first search.
			Intent it = new Intent(ContactsDepartmentChooseActivity.this,ContactsSearchChooseActivity.class);
			it.putExtra("value", (Serializable)receivers);
			startActivityForResult(it, 1);
			break;

		default:
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 answered with result 2 is handled. Searched contacts are added to value,
		// so earlier picks stay selected. The list is rebuilt only when a group has already been
		// loaded; otherwise nothing is redrawn.
		if(requestCode == 1 && resultCode == 2 && data != null) {
			receivers = (Set<Friends>) data.getExtras().get("value");
			if(receivers != null)
				value.addAll(receivers);
			if (userList == null || userList.isEmpty()) {
			}else {
				userAdapter = new DepUserChooseListAdapter(ContactsDepartmentChooseActivity.this, userList);
				userAdapter.setValue(value);
				getListView().setAdapter(userAdapter);
			} 
		}
	}
	
	/**
	 * Loads Friends rows whose departmentId equals id and binds them with the shared selection
	 * set. Each call replaces the select-all listener, so the checkbox always acts on the newest
	 * adapter; before the first load it has no listener. Toggling it marks every row and sets the
	 * adapter again to redraw.
	 */
	private void getUser(String id) {
		userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(this,"friends.db");
		try {
			userList = dbUtils.findAll(Selector.from(Friends.class)
					.where("departmentId","=",id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		Log.i("<<<<<<<<",userList.size()+">>>>");
		userAdapter = new DepUserChooseListAdapter(ContactsDepartmentChooseActivity.this, userList);
		userAdapter.setValue(value);
		getListView().setAdapter(userAdapter);
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userAdapter.setAllSelected(isChecked);
				getListView().setAdapter(userAdapter);
			}
		});
	}
	
	/**
	 * Same flow as getUser, but matches the subsector column, which holds member codes for type-1
	 * entries.
	 */
	private void getUserCode(String id) {
		userList = new ArrayList<Friends>();
		DbUtils dbUtils = DbUtils.create(this,"friends.db");
		try {
			userList = dbUtils.findAll(Selector.from(Friends.class)
					.where("subsector", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		userAdapter = new DepUserChooseListAdapter(ContactsDepartmentChooseActivity.this, userList);
		userAdapter.setValue(value);
		getListView().setAdapter(userAdapter);
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				userAdapter.setAllSelected(isChecked);
				getListView().setAdapter(userAdapter);
			}
		});
	}
	
	/**
	 * Groups are DepartmentParent entries and children their Department lists; ids are plain
	 * positions, so hasStableIds reports false.
	 */
	public class MyTreeListViweAdapter extends BaseExpandableListAdapter {
		private List<DepartmentParent> groups; 
		private Context context; 
		/**
		 * Position of the last tapped child, used to highlight it; both stay null until the first
		 * tap, and the highlight needs both.
		 */
		private Integer groupItem = null;
		private Integer childItem = null;
		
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
			ContactsDepViewHolder holder; 
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item, null); 
				holder = new ContactsDepViewHolder();
				convertView.setTag(holder); 
			} else { 
				holder = (ContactsDepViewHolder) convertView.getTag(); 
			} 
			
			DepartmentParent group = (DepartmentParent) getGroup(groupPosition); 
			// Views are looked up again on every bind, so the holder carries them only within this
			// call.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(group.getDepartmentName() + "");
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// Only groups flagged at build time (at least one child, or the member group) get an
			// arrow; an expanded group uses the styled background and a collapsed one the flat
			// colour.
			if(group.isExpand()) {
				if(isExpanded) {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_share_white);
					convertView.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageResource(R.drawable.arrow_shrink_white);
					convertView.setBackgroundColor(Color.parseColor("#4468C3")); 
				}
			} else {
				if(isExpanded) {
					holder.image.setVisibility(View.GONE);
					convertView.setBackgroundResource(R.drawable.contacts_dep_button_style2);
				} else {
					holder.image.setVisibility(View.GONE);
					convertView.setBackgroundColor(Color.parseColor("#4468C3")); 
				}
			}
			
			return convertView; 
		} 
		
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ContactsDepViewHolder holder; 
			if (convertView == null) { 
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item2, null);
				holder = new ContactsDepViewHolder();
				convertView.setTag(holder); 
			} else { 
				holder = (ContactsDepViewHolder) convertView.getTag(); 
			} 
			
			final Department department = groups.get(groupPosition).getChildItem(childPosition); 
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name.setText(department.getDepartmentName() + "");
			holder.depLayout = (LinearLayout) convertView.findViewById(R.id.userLayout);
			// Clicks are taken by the row layout itself, since isChildSelectable returns false and
			// the list treats children as not selectable.
			holder.depLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped position is stored before notifyDataSetChanged so the redraw
					// moves the highlight; the contacts then load by type, as for groups.
					groupItem = groupPosition;
					childItem = childPosition;
					notifyDataSetChanged();
					if(1 == department.getType()){
						getUserCode(department.getCode()+"");
					}else{
						getUser(department.getDepartmentId()+"");
					}
				}
			});
			
			// Both positions must match; a child at the same index in another group stays
			// unhighlighted.
			if(groupItem != null && childItem != null && groupPosition == groupItem && childPosition == childItem) {
				holder.depLayout.setBackgroundResource(R.drawable.contacts_dep_button_style);
			} else {
				holder.depLayout.setBackgroundColor(Color.parseColor("#879AD7")); 
			}
			
			return convertView; 
		} 
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	} 
	
}
