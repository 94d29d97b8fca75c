/*
 * Lets the user pick contacts from a department-grouped expandable list and returns the picked set
 * to the caller. onCreate seeds the selection from the launching intent's "value" extra, then
 * starts a network load through ThreadHelper with message code 1; pull-to-refresh does the same
 * with code 2. deal() posts the user id and parses the JSON body into groupList, which the handler
 * filters down to non-empty groups and hands to a new ContactChoiceAdapter. The adapter holds the
 * same Set as the activity, so every check or uncheck in the list edits the set that the save
 * button returns with result code 2.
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

public class ContactsChoiceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ContactChoiceAdapter adapter;
	private List<ChoiceGroup> groupList;
	private ExpandableListView elistview;
	private CheckBox checkAll;
	/**
	 * Decides whether unchecking the select-all box clears every selection. setSelected sets it to
	 * true just before it unchecks the box for a single removed user, so that
	 * setAllSelected(false) keeps the other selections.
	 */
	private boolean isVoluntary = true;
	private boolean isSuccess=false;
	/**
	 * Passed by reference to the adapter through setValue, so the adapter's edits land here and
	 * onClick returns them.
	 */
	private Set<ChoiceUser> value;//用戶表
	private SwipeRefreshLayout mSwipeLayout;

	public Set<ChoiceUser> getValue() {
		return value;
	}

	public void setValue(Set<ChoiceUser> value) {
		this.value = value;
	}

	public ContactsChoiceActivity() {
		value = new HashSet<ChoiceUser>();
	}

	@SuppressWarnings({ "unchecked"  })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null, so the launching intent has to carry at least one extra; a
		// missing "value" only leaves the set empty. The incoming contacts are copied into this
		// activity's own set.
		@SuppressWarnings("all")
		Set<ChoiceUser> contacts = (Set<ChoiceUser>) getIntent().getExtras().get("value");
		if(contacts!=null){
			this.value.addAll(contacts);
		}
		setContentView(R.layout.contact_choice_list);
		this.findViewById(R.id.btn_save).setOnClickListener(this);
		checkAll = (CheckBox)findViewById(R.id.checkAll);
		elistview = (ExpandableListView) findViewById(R.id.list);
		elistview.setGroupIndicator(null);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);

		// Message codes: 0 shows a prompt and stops the refresh spinner, 1 builds the list after
		// the first load, 2 rebuilds it after a pull-to-refresh. Cases 1 and 2 read groupList as
		// deal() left it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ActivityHelper.showPrompt(ContactsChoiceActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				case 1:
					// Groups with a null or empty user list are dropped, because the adapter
					// constructor sums every group's user list size.
					List<ChoiceGroup> setList = new ArrayList<ChoiceGroup>();
					for (ChoiceGroup group : groupList) {
						if (group.getUserList()!=null && group.getUserList().size()>0) {
							setList.add(group);
						}
					}
					adapter = new ContactChoiceAdapter(ContactsChoiceActivity.this,setList);
					// setValue runs before the select-all listener is attached, because it may
					// check the box and that must not trigger setAllSelected yet.
					adapter.setValue(value);
					elistview.setAdapter(adapter);
					checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							adapter.setAllSelected(isChecked);
							// Setting the adapter again rebuilds the list views from the updated
							// selection.
							elistview.setAdapter(adapter);
						}
					});
					break;
				/**
				 * 下拉刷新
				 */
				case 2:
					// A response without a body leaves the list that onRefresh emptied, and that
					// case is reported as a failed refresh.
					if (groupList.size() > 0) {
						ActivityHelper.showMsg(ContactsChoiceActivity.this, "刷新成功！");

						List<ChoiceGroup> refreshList = new ArrayList<ChoiceGroup>();
						for (ChoiceGroup group : groupList) {
							if (group.getUserList() !=null && group.getUserList().size()>0) {
								refreshList.add(group);
							}
						}
						// The old listener is detached first; otherwise setValue checking or
						// unchecking the box would call setAllSelected on the previous adapter.
						checkAll.setOnCheckedChangeListener(null);
						adapter = new ContactChoiceAdapter(ContactsChoiceActivity.this,refreshList);
						adapter.setValue(value);
						elistview.setAdapter(adapter);
						checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								adapter.setAllSelected(isChecked);
								elistview.setAdapter(adapter);
							}
						});
					} else {
						ActivityHelper.showMsg(ContactsChoiceActivity.this, "刷新失败！");

					}
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		// Starts as an empty list so the handler never loops over null.
		groupList = new ArrayList<ChoiceGroup>();
		ThreadHelper.handleWithNetwork(this, handler, 1);

	}

	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		ParamsHelper.init();
		ParamsHelper.add("userId", userId);
		String string = httpTools.doPost("/userManageAndroid/listContactByDept.action", ParamsHelper
				.gainParams());
		Log.i("<<<<", string + ">>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(string);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// head.success is read only when a head is present; a body, when present, replaces
		// groupList with ChoiceGroup objects parsed by Gson.
		if(jsonObject.has("head")){
			isSuccess=jsonObject.get("head").getAsJsonObject().get("success").getAsBoolean();	
		}
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			groupList = gson.fromJson(ele,
					new TypeToken<List<ChoiceGroup>>() {
					}.getType());
		}
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_save:
			Intent intent = this.getIntent();
			// value is a HashSet, so the cast holds; "success" tells the caller whether select-all
			// was checked at save time.
			intent.putExtra("value", (Serializable)value);
			intent.putExtra("success", checkAll.isChecked());
			this.setResult(2, intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps no copy of the selection: valueUser is the activity's set, and each group's checked
	 * flag is derived from it. Every group must have a non-null user list.
	 */
	public class ContactChoiceAdapter extends BaseExpandableListAdapter {
		private CheckBox checkBox;
		private Context context;
		private List<ChoiceGroup> groups; //组列表
		private Set<ChoiceUser> valueUser;//选中的用户列表
		/**
		 * Sum of all user list sizes; a selection of exactly this size counts as everything
		 * selected, for example groups of 3 and 4 give 7.
		 */
		private int userNumber ;//用户总数
		ImageView imageView;
		DisplayImageOptions options;//options是Options.getListOptions()
		private ImageLoader imageLoader = ImageLoader.getInstance();
		public ContactChoiceAdapter(Context context,List<ChoiceGroup> groups) {
			this.groups = groups;
			this.context = context;
			options = Options.getListOptions();
			for (int i = 0; i < groups.size(); i++) {
                List<ChoiceUser> userList = groups.get(i).getUserList();
                userNumber += userList.size();
            }
		}
		
		public Set<ChoiceUser> getValue() {
			return valueUser;
		}

		public void setValue(Set<ChoiceUser> value) {
			this.valueUser = value;
			// A group is marked checked only if each of its users is in the set. Each lookup uses
			// a new ChoiceUser carrying only the id, so it matches only if ChoiceUser equality
			// depends on the id alone.
			if (valueUser.size() > 0 && groups.size()>0) {
				for (int i = 0; i < groups.size(); i++) {
                    boolean childrenAllIsChecked = true;
                    List<ChoiceUser> user = groups.get(i).getUserList();
                    for (int j = 0; j < user.size(); j++) {
						String id=user.get(j).getId();
						ChoiceUser choiceUser=new ChoiceUser();
						choiceUser.setId(id);
						if (!valueUser.contains(choiceUser)) {
							childrenAllIsChecked = false;
						}
                    }
                    groups.get(i).setChecked(childrenAllIsChecked);
                }
				 notifyDataSetChanged();
			}
			// Brings the select-all box in line with the count: with 7 users and 7 selected it is
			// checked, with 6 it is not.
			if(valueUser.size() == userNumber){
                checkAll.setChecked(true);
                isVoluntary = false;
            }
            else{
                checkAll.setChecked(false);
            }
		}
		/**
		 * Fires for every checked change on a child box, including setChecked during binding in
		 * getChildView, and takes the user from the box's tag.
		 */
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ChoiceUser contacts = (ChoiceUser) buttonView.getTag();
				setSelected(contacts,isChecked);
			}
		};
		/**
		 * Example with 7 users all selected: unchecking one removes it, sets isVoluntary to true,
		 * and the count 6 unchecks the select-all box; its listener calls setAllSelected(false),
		 * which sees isVoluntary true and keeps the other 6. isVoluntary is then set back to false
		 * so a later tap on select-all clears everything.
		 */
		private void setSelected(ChoiceUser contacts, boolean checked) {
			if (checked) {
				valueUser.add(contacts);
				isVoluntary = false;
			}else{
				valueUser.remove(contacts);
				isVoluntary = true;
			}
			if(valueUser.size() == userNumber){
                checkAll.setChecked(true);
            }
            else{
                checkAll.setChecked(false);
                isVoluntary = false;
            }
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused here.
			View view = LayoutInflater.from(context).inflate(
					R.layout.contact_choice_group_list_item, null);

			ChoiceGroup group = (ChoiceGroup) getGroup(groupPosition);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView departmentName = (TextView)view.findViewById(R.id.departmentName);

			String dpName = group.getDepartmentName();
			String imageName = "";
			int[] colors = new int[] { Color.parseColor("#5fb52b"),
					Color.parseColor("#28a1f6"),
					Color.parseColor("#ee7227"), Color.parseColor("#dd100b") };

			// The badge shows the first character of the department name, or nothing; its color
			// cycles through four by position, so group 5 gets colors[1].
			if (dpName != null && dpName.length() > 0)
				imageName = dpName.substring(0, 1);
			//通过position得到背景色
			name.setBackgroundColor(colors[groupPosition % 4]);
			name.setText(imageName);
			departmentName.setText(group.getDepartmentName());
			imageView = (ImageView) view.findViewById(R.id.image_opt);

			// The marker image shows when at least one user of the group is selected, even if not
			// all are.
			boolean childrenIsChecked = false;
            for (int i = 0; i < group.getChildrenCount(); i++) {
                if (valueUser.contains(group.getChildItem(i))) {
                    childrenIsChecked = true;
                }
            }
            if(childrenIsChecked){
                imageView.setVisibility(View.VISIBLE);
            }
            else{
                imageView.setVisibility(View.GONE);
            }
		
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox_group);
			checkBox.setChecked(group.isChecked());
			// Each bind attaches a new click listener that carries this group's position.
			checkBox.setOnClickListener(new GroupCheckBoxClick(groupPosition));
			
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ContactRadioViewHolder holder;
			// Rows are recycled through the holder kept in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_choice_list_user_item, null);
				holder = new ContactRadioViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ContactRadioViewHolder) convertView.getTag();
			}

			//从groups中取出用户联系人对象
			ChoiceUser contacts = groups.get(groupPosition).getChildItem(childPosition);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head = (ImageView)convertView.findViewById(R.id.user_head);

			holder.name.setText(contacts.getName());
			/**
			 * 用户头像 显示
			 */
			String imageUrls= contacts.getImheader();
			if (imageUrls != null && !"".equals(imageUrls)) {
				String htmlUil = context.getResources().getString(R.string.requesthttp) + "/"+ imageUrls;

				imageLoader.displayImage(htmlUil, holder.head,options);
			}else {
				holder.head.setImageResource(R.drawable.touxiang);
			}
            
			// The listener and tag are set before setChecked, so the change caused by binding a
			// recycled row updates the set for this row's user, not for the user the row showed
			// before.
			checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			checkBox.setOnCheckedChangeListener(checkedChangeListener);
			checkBox.setTag(contacts);
			checkBox.setChecked(valueUser.contains(contacts));
			// CompoundButton toggles and notifies its checked-change listener before the click
			// listener runs, so ChildCheckBoxClick sees the set already updated.
			checkBox.setOnClickListener(new ChildCheckBoxClick(groupPosition,childPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows themselves are not selectable; selection changes only through the check boxes.
			return false;
		}
		/**
		 * Checking adds every user of every group and marks each group checked; unchecking clears
		 * them only when isVoluntary is false, that is when the box was not unchecked by
		 * setSelected after a single removal.
		 */
		public void setAllSelected(boolean flag) {
            if (flag) {
                for (int i = 0; i < groups.size(); i++) {
                    List<ChoiceUser> userList = groups.get(i).getUserList();
                    this.valueUser.addAll(userList);
                    groups.get(i).setChecked(flag);
                }
                isVoluntary = false;
                notifyDataSetChanged();
            } else if (!isVoluntary) {
                for (int i = 0; i < groups.size(); i++) {
                    List<ChoiceUser> userList = groups.get(i).getUserList();
                    valueUser.removeAll(userList);
                    groups.get(i).setChecked(flag);
                }
                notifyDataSetChanged();
            }
        }
		class ChildCheckBoxClick implements View.OnClickListener{
			private int groupPosition;
	        private int childPosition;

			ChildCheckBoxClick(int groupPosition,int childPosition) {
	            this.groupPosition = groupPosition;
	            this.childPosition = childPosition;
	        }
			@Override
			public void onClick(View v) {
				// Flips the user's own flag; the selection was already changed by the
				// checked-change listener, and the group flag is rebuilt from the set, checked
				// only if all of its users are in it.
				groups.get(groupPosition).getChildItem(childPosition).toggle();
				int childrenCount = groups.get(groupPosition).getChildrenCount();
                boolean childrenAllIsChecked = true;
                for(int i=0;i<childrenCount;i++){
                    if(!valueUser.contains(groups.get(groupPosition).getChildItem(i)))
                        childrenAllIsChecked = false;
                }
				groups.get(groupPosition).setChecked(childrenAllIsChecked);
				notifyDataSetChanged();
			}

			
		}
		class GroupCheckBoxClick implements View.OnClickListener{
			private int groupPosition;
			GroupCheckBoxClick(int groupPosition){
				this.groupPosition = groupPosition;
			}
			/**
			 * 选中每个组的时候让组中的子类全部选中
			 */
			@Override
			public void onClick(View v) {
				//如果点击的是组
				groups.get(groupPosition).toggle();
				//获取当前点击组的孩子数
                int childrenCount = groups.get(groupPosition).getChildrenCount();
                //获取当前点击组的选中状态
                boolean groupIsChecked = groups.get(groupPosition).isChecked();
                //把孩子设置成和组选中状态一样
				for(int i=0;i<childrenCount;i++){
					// Each user goes through setSelected, so the select-all box follows; if the
					// group's 3 users complete all 7, the third call checks it.
					groups.get(groupPosition).getChildItem(i).setChecked(groupIsChecked);
					ChoiceUser users =groups.get(groupPosition).getChildItem(i);

					//调用这个方法进行选中状态下孩子
					setSelected(users,groupIsChecked);
				}
				notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onRefresh() {
		// Emptied before reloading so that a response without a body reaches handler case 2 as an
		// empty list.
		groupList = new ArrayList<ChoiceGroup>();
		ThreadHelper.handleWithNetwork(this, handler, 2);

	}

}
