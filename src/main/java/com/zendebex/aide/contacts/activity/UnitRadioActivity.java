/*
 * Shows a server-supplied list of contacts, lets the user pick one with radio buttons, and returns
 * that pick to the calling activity. onCreate wires the views and a Handler, then asks
 * ThreadHelper to run the network load. deal fetches and parses the list, and message what=1 on
 * the handler builds a fresh UnitRadioAdapter over it. Clicking a radio button writes the
 * contact's name and uid into the activity's unitName and uid fields, and the confirm button sends
 * those back with result code 2. The search button stores the keyword and reloads from page 1.
 */
package com.zendebex.aide.contacts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zendebex.aide.R;
import com.zendebex.aide.common.ActivityHelper;
import com.zendebex.aide.common.BaseListActivity;
import com.zendebex.aide.common.HttpTools;
import com.zendebex.aide.common.NetException;
import com.zendebex.aide.common.ParamsHelper;
import com.zendebex.aide.common.ThreadHelper;
import com.zendebex.aide.contacts.model.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户单选
 */
public class UnitRadioActivity extends BaseListActivity{

	private TextView editText;
	private List<Contacts> list;
	private UnitRadioAdapter adapter;
	private String unitName = "";//获单位name 返回调用页面
	/**
	 * Uid of the picked contact; it stays 0 until a radio button is clicked and is returned as is
	 * on confirm.
	 */
	private int uid;
	private String name = "";//搜索关键字
	
	private Set<Contacts> value = new HashSet<Contacts>();
	public Set<Contacts> getValue() {
		return value;
	}
	public void setValue(Set<Contacts> value1) {
		this.value = value1;
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_choice_list);
		editText = ((TextView) findViewById(R.id.keyword));
		findViewById(R.id.sure_select).setOnClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		this.getListView().setOnItemClickListener(this);
		this.getListView().setOnScrollListener(this);
		// What 0 shows a prompt. What 1 replaces the adapter with one over the current list, which
		// also drops the adapter's check states, so after a search no row appears checked even
		// though uid and unitName keep the last pick.
		this.handler = new Handler(){
			 @Override
			 public void handleMessage(Message msg)
			  {
				   switch (msg.what)
				    {
				    case 0:
				     ActivityHelper.showPrompt(UnitRadioActivity.this);
				     break;
				    case 1:
				     adapter = new UnitRadioAdapter(UnitRadioActivity.this, list);
				     getListView().setAdapter(adapter);
				     break;
				    default:
				     break;
				    }
			  }
		};
		list = new ArrayList<Contacts>();
		// Code 1 matches the handler's adapter-building case.
		ThreadHelper.handleWithNetworkList(this, handler, 1);
	}
	
	@Override
	public void deal() throws NetException {
		HttpTools httpTools = new HttpTools(UnitRadioActivity.this);
		ParamsHelper.init();
		ParamsHelper.add("searchParam.name", this.name);
		// The keyword goes in as searchParam.name; it is empty on the first load.
		String result = httpTools.doPost("/userManageAndroid/getUserListByOrganizer.action", ParamsHelper.gainParams());
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(result);
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		// Without a body key, list is left as it was, so after a search, which resets list, an
		// empty list is shown.
		if(jsonObject.has("body")){
			JsonElement ele = jsonObject.get("body");
			Gson gson = new GsonBuilder().create();
			this.list = gson.fromJson(ele, new TypeToken<List<Contacts>>(){}.getType());
		}
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.sure_select:
				Intent intent = getIntent();
				intent.putExtra("uid", uid);//返回id   
				intent.putExtra("name", unitName);//返回名称
			    // Code 2 is what the caller receives; if nothing was picked, uid is 0 and name is
			    // empty.
			    setResult(2, intent);  //目标标志2
			    finish();
			break;
		case R.id.search:
			this.selectPage = 1;
			this.name = editText.getText().toString();
			// Cleared before the reload so results from the old keyword are not shown if the
			// response has no body.
			this.list = new ArrayList<Contacts>();
			ThreadHelper.handleWithNetworkList(this, this.handler, 1);
			break;
		}
	}
						 
	public class UnitRadioAdapter extends BaseAdapter
	{
		private Context context;
		private List<Contacts> list = null;
		private Set<Contacts> value;
		/**
		 * Check state per row, keyed by String.valueOf(contacts); rows whose string forms match
		 * share one entry.
		 */
		HashMap<String, Boolean> states=new HashMap<String, Boolean>();
		public UnitRadioAdapter(Context context, List<Contacts> list)
		{
			this.context = context;
			this.list = list;
		}
		public int getCount()
		{
			return list.size();
		}
		public Object getItem(int position)
		{
			return position;
		}
		public long getItemId(int position)
		{
			return position;
		}
		public Context getContext()
		{
			return context;
		}
		public void setContext(Context context)
		{
			this.context = context;
		}
		public List<Contacts> getList()
		{
			return list;
		}
		public void setList(List<Contacts> list)
		{
			this.list = list;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			final Contacts contacts = list.get(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.unit_radio_list_item, null);
			}
			TextView name = (TextView) convertView
			.findViewById(R.id.user_companytongxunlu_name);
			name.setText(list.get(position).getName());
			final RadioButton check_one = (RadioButton) convertView.findViewById(R.id.radioBox);
			check_one.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				    // Clearing every known key, then setting the clicked one, followed by
				    // notifyDataSetChanged, makes at most one row show as checked.
				    for(String key : states.keySet()){
				    	  states.put(key, false);   
				    }
				  
				    states.put(String.valueOf(contacts), check_one.isChecked());
				    notifyDataSetChanged();
				    
				    unitName = contacts.getName();
				    uid = contacts.getUid();
				} 
		   }); 
			boolean res=false;
			
			// A row not yet in states is added as false here, so the clearing loop above also
			// covers every row that has been drawn.
			if(states.get(String.valueOf(contacts)) == null || states.get(String.valueOf(contacts)) == false){
				 res= false;
				states.put(String.valueOf(contacts), false); 	
			}
			else
				res= true;
			check_one.setChecked(res);
			return convertView;
		}
		public Set<Contacts> getValue()
		{
			return value;
		}
		public void setValue(Set<Contacts> v)
		{
			this.value = v;
		}
	}
}
