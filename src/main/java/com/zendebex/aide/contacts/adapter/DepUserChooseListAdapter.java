/*
 * Binds a list of Friends to rows with a name and a checkbox, and keeps the checked friends in a
 * Set shared with the caller through setValue and getValue. Each checkbox carries its row's
 * Friends object as a tag, and one shared listener adds that object to the set or removes it as
 * the box changes. setAllSelected adds or removes the whole list at once.
 */
package com.zendebex.aide.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.holder.ContactsDepViewHolder;
import com.zendebex.aide.main.model.Friends;

import java.util.List;
import java.util.Set;

public class DepUserChooseListAdapter extends BaseAdapter{
	private List<Friends> list = null;

	private Context context = null;

	/**
	 * Must be set through setValue before rows are drawn, since getView and the listener use it
	 * directly.
	 */
	private  Set<Friends> value;
	
	public DepUserChooseListAdapter(Context context, List<Friends> list){
		this.context = context;
		this.list = list;
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton paramCompoundButton,
				boolean paramBoolean)
		{
			Friends	contacts = (Friends) paramCompoundButton.getTag();
			setSelected(contacts, paramBoolean);
		}
	};

	private void setSelected(Friends contacts, boolean checked)
	{
		if (checked)
			this.value.add(contacts);
		else
			this.value.remove(contacts);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private CheckBox check_one;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Friends friends = list.get(position);
		ContactsDepViewHolder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_choose_item, null);
			holder = new ContactsDepViewHolder();
			convertView.setTag(holder);
		}
		else
			holder = (ContactsDepViewHolder)convertView.getTag();
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.name.setText(friends.getName() + "");
		check_one = (CheckBox) convertView.findViewById(R.id.checkBox);
		// The tag is set before setChecked so that, when a recycled box flips state, the listener
		// updates the set for this row's friend. That state already matches the set, so no entry
		// changes.
		check_one.setOnCheckedChangeListener(this.checkedChangeListener);
		check_one.setTag(list.get(position));
		check_one.setChecked(this.value.contains(list.get(position)));
		check_one.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {
			    	v.setTag(list.get(position));
			}
			  
		});
		return convertView;
	}
	public void setAllSelected(boolean selected)
	{
		// Only the bound list is touched; entries in the set that came from other lists stay.
		if (selected)
			this.value.addAll(this.list);
		else
			this.value.removeAll(this.list);
	}
	public Set<Friends> getValue()
	{
		return this.value;
	}
	public void setValue(Set<Friends> value) {
		this.value = value;
	}
}
