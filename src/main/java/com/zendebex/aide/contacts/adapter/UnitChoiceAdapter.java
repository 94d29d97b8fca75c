/*
 * Binds a list of Contacts to rows with a name and a checkbox, and records checked contacts in a
 * Set the caller supplies with setValue. The checkbox tag holds the row's Contacts object, which a
 * single shared listener adds to or removes from the set when the box changes. setAllSelected adds
 * or removes the whole list.
 */
package com.zendebex.aide.contacts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.model.Contacts;

import java.util.List;
import java.util.Set;

public class UnitChoiceAdapter extends BaseAdapter
{
	private Context context;
	private List<Contacts> list = null;
	/**
	 * Must be supplied through setValue before rows are drawn or boxes change, because getView and
	 * setSelected use it without a check.
	 */
	private Set<Contacts> value;

	public UnitChoiceAdapter(Context context, List<Contacts> list)
	{
		this.context = context;
		this.list = list;
	}
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton paramCompoundButton,
				boolean paramBoolean)
		{
			Contacts	contacts = (Contacts) paramCompoundButton.getTag();
			setSelected(contacts, paramBoolean);
		}
	};
	private void setSelected(Contacts contacts, boolean checked)
	{
		if (checked)
			this.value.add(contacts);
		else
			this.value.remove(contacts);
	}
	public int getCount()
	{
		return list.size();
	}
	/**
	 * Returns the position itself rather than a Contacts object; callers wanting the contact
	 * should use getList.
	 */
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

	private CheckBox check_one;
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{

		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.unit_choice_list_item, null);
		}
		TextView name = (TextView) convertView
				.findViewById(R.id.user_companytongxunlu_name);
		name.setText(list.get(position).getName());
		check_one = (CheckBox) convertView.findViewById(R.id.check_one);
		// Listener and tag are set before setChecked, so a recycled box that flips state updates
		// the set for this row's contact, whose entry already matches.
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
		if (selected)
			this.value.addAll(this.list);
		else
			this.value.removeAll(this.list);
	}
	public Set<Contacts> getValue()
	{
		return this.value;
	}
	public void setValue(Set<Contacts> v)
	{
		this.value = v;
	}
}
