/*
 * Screen for choosing one contact from a server list grouped by department, shown in an expandable
 * list with a radio button per contact, which returns the chosen contact's id and name to its
 * caller. `onCreate` installs a handler and starts a load through `ThreadHelper.handleWithNetwork`
 * with code 1. `deal()` runs on the background thread, posts the request, and parses the JSON
 * "body" into `groupList`. The handler then keeps only groups that have users and builds a new
 * adapter from them. Pull-to-refresh empties `groupList` and reloads with code 2. The save button
 * puts the selection into the launching intent and finishes.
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
import com.google.gson.JsonParseException;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactRadioActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private ExpandableListView elistview;
	/**
	 * `ids` and `name` stay empty until a radio button is clicked, so saving without a choice
	 * returns two empty strings.
	 */
	private String ids = "";
	private String name ="";
	private ContactRadioAdapter adapter;
	private List<Group> groupList;
	private SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_radio_list);
		findViewById(R.id.btn_save).setOnClickListener(this);
		elistview = (ExpandableListView) findViewById(R.id.list);
		elistview.setGroupIndicator(null);
		
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);

		// 设置样式
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		
		// Runs on the UI thread after `ThreadHelper` posts the result of `deal()`.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 0 means `deal()` threw `NetException`; the prompt is shown and any refresh
				// spinner stopped.
				case 0:
					ActivityHelper.showPrompt(ContactRadioActivity.this);
					mSwipeLayout.setRefreshing(false);
					break;
				// Initial load: groups with a null or empty user list are dropped so no empty
				// department header appears.
				case 1: {
					List<Group> setList = new ArrayList<Group>();
					for (Group group : groupList) {
						if (group.getUserList() != null && group.getUserList().size() > 0) {
							setList.add(group);
						}
					}
					adapter = new ContactRadioAdapter(ContactRadioActivity.this, setList);
					elistview.setAdapter(adapter);
					break;
				}
				// Refresh result; 2 is also `Status.NETWORK_NOT_AVAILABLE`, so an offline refresh
				// lands here with `groupList` just emptied by `onRefresh` and reports failure.
				case 2:
					// An empty list means the body was missing, empty or unparsable, because
					// `deal()` then leaves the fresh list from `onRefresh` untouched.
					if (groupList.size() > 0) {
						ActivityHelper.showMsg(ContactRadioActivity.this, "刷新成功！");
						List<Group> setList = new ArrayList<Group>();
						for (Group group : groupList) {
							if (group.getUserList() != null && group.getUserList().size() > 0) {
								setList.add(group);
							}
						}
						adapter = new ContactRadioAdapter(ContactRadioActivity.this, setList);
						elistview.setAdapter(adapter);
					} else {
						ActivityHelper.showMsg(ContactRadioActivity.this, "刷新失败！");
					}
					mSwipeLayout.setRefreshing(false);
					break;
				default:
					break;
				}
			}
		};
		// Assigned before the thread starts so the handler's loop has a list even when `deal()`
		// returns early.
		groupList = new ArrayList<Group>();
		ThreadHelper.handleWithNetwork(this, handler, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zendebex.aide.common.BaseActivity#deal()
	 */
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(this);
		// `init()` must precede `gainParams()` so the request is built from freshly reset
		// parameters.
		ParamsHelper.init();
		String result = httpTools.doPost("/userManageAndroid/listContactByDept.action", ParamsHelper.gainParams());
		Log.i("<<<<", result + ">>>>");
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement;
		try {
			jsonElement = jsonParser.parse(result);
		} catch (JsonParseException e) {
			// A parse failure returns normally, so `ThreadHelper` still sends the success code and
			// the handler shows whatever `groupList` holds.
			return;
		}
		if (jsonElement == null || !jsonElement.isJsonObject()) {
			return;
		}
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("body")) {
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			// Replaces the field from the background thread; the handler reads it only after the
			// completion message, which is sent after this returns.
			groupList = gson.fromJson(ele, new TypeToken<List<Group>>() {
			}.getType());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zendebex.aide.common.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_save:
			// The launching intent is reused as the result carrier, with result code 2.
			Intent intent = getIntent();
			intent.putExtra("ids", ids);
			intent.putExtra("name", name);
			setResult(2, intent);
			finish();
			break;
		}
	}
	public class ContactRadioAdapter extends BaseExpandableListAdapter {

		/**
		 * Checked state per contact, keyed by `String.valueOf` of the child object; each displayed
		 * child gets an entry in `getChildView`.
		 */
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		private List<Group> groups;
		private Context context;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		public ContactRadioAdapter(Context context, List<Group> groups) {
			this.groups = groups;
			this.context = context;
			options = Options.getListOptions();
		}
		@Override
		public int getGroupCount() {
			return this.groups.size();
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
			// Inflates a new view on every call, so `convertView` is not reused for headers.
			View view = LayoutInflater.from(context).inflate(R.layout.contact_list_group_item, null);
			Group group = (Group) getGroup(groupPosition);
			ImageView parentImageViw = ((ImageView) view.findViewById(R.id.arrow));
			if (isExpanded) {
				parentImageViw.setBackgroundResource(R.drawable.arrow_share);
			} else {
				parentImageViw.setBackgroundResource(R.drawable.arrow_shrink);
			}
			TextView name = ((TextView) view.findViewById(R.id.name));
			TextView departmentName = ((TextView) view.findViewById(R.id.departmentName));
			// 设置值
			String dpName = group.getDepartmentName();
			String imageName = "";
			// Avatar colours cycle by position: for example, group 5 uses `colors[5 % 4]`, which
			// is `colors[1]`.
			int[] colors = new int[] { Color.parseColor("#5fb52b"), Color.parseColor("#28a1f6"),
					Color.parseColor("#ee7227"), Color.parseColor("#dd100b") };
			// The first character of the department name becomes the avatar letter; a null name
			// leaves it blank.
			if (dpName != null) {
				imageName = dpName.substring(0, 1);
			}
			name.setBackgroundColor(colors[groupPosition % 4]);
			name.setText(imageName);
			departmentName.setText(group.getDepartmentName());
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ContactRadioViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_radio_list_item, null);
				holder = new ContactRadioViewHolder();

				convertView.setTag(holder);
			} else {
				holder = (ContactRadioViewHolder) convertView.getTag();
			}
			 final Contacts contacts = groups.get(groupPosition).getChildItem(childPosition);

			// The holder's fields are looked up again on every bind, whether or not the view was
			// recycled.
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.name.setText(contacts.getName());
			String imageUrls = contacts.getImheader();
			if (imageUrls != null && !("").equals(imageUrls)) {
				// The image URL is the server base string resource, then "/", then the contact's
				// relative header path.
				String htmlUil = context.getResources().getString(R.string.requesthttp) + "/" + imageUrls;
				imageLoader.displayImage(htmlUil, holder.head, options);
			} else {
				holder.head.setImageResource(R.drawable.touxiang);
			}
			final RadioButton childBox = (RadioButton) convertView.findViewById(R.id.checkBox);
			childBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single choice: every known entry is cleared, then only the clicked contact
					// is marked.
					for (String key : states.keySet()) {
						states.put(key, false); // 清除掉所有的选中状态
					}
					
					states.put(String.valueOf(groups.get(groupPosition).getChildItem(childPosition)), childBox.isChecked()); // 设定当前项的选中状态
					// A redraw makes the other rows read their now-false states and uncheck
					// themselves.
					ContactRadioAdapter.this.notifyDataSetChanged();
					// These write the activity's fields, which the save button returns.
					name = contacts.getName();
					ids = contacts.getId();
				}
			});
			boolean res = false;
			// A missing or false entry is stored as false, so every shown contact has a key that
			// the click loop can clear.
			if (states.get(String.valueOf(groups.get(groupPosition).getChildItem(childPosition))) == null
					|| states.get(String.valueOf(groups.get(groupPosition).getChildItem(childPosition))) == false) {
				res = false;
				states.put(String.valueOf(groups.get(groupPosition).getChildItem(childPosition)), false);
			} else {
				res = true;
			}
			childBox.setChecked(res);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; choosing happens only through the radio button's click
			// listener.
			return false;
		}

	}

	@Override
	public void onRefresh() {
		// Emptying first lets the code 2 branch treat an empty list as a failed refresh.
		groupList = new ArrayList<Group>();
		ThreadHelper.handleWithNetwork(this, handler, 2);
	}
}
