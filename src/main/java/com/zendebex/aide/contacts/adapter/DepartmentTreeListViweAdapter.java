/*
 * Feeds an expandable list of department groups, each with department children, and marks one
 * chosen child. A caller stores the chosen group and child positions with setSelectItem.
 * getChildView compares each child's positions to them and draws the match in white on the
 * highlight color, and every other child in light blue on grey. Group rows take their colors from
 * whether the list reports them expanded, and their icon set from the group's own isExpand flag.
 */
package com.zendebex.aide.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.holder.ContactsDepViewHolder;
import com.zendebex.aide.contacts.model.Department;
import com.zendebex.aide.contacts.model.DepartmentParent;

import java.util.List;

public class DepartmentTreeListViweAdapter  extends BaseExpandableListAdapter {
	private Context context;
	private List<DepartmentParent> groups;
	/**
	 * Position of the selected group; a null here, or in childItem, means no child is highlighted.
	 */
	private Integer groupItem = null;
	private Integer childItem = null;
	public DepartmentTreeListViweAdapter(Context context, List<DepartmentParent> groups) {
		this.groups = groups;
		this.context = context;
	}
	
	/**
	 * Nothing is redrawn here, so the highlight moves only at the next redraw of the child views.
	 */
	public void setSelectItem(Integer groupItem, Integer childItem)
	{
		this.groupItem = groupItem;
		this.childItem = childItem;
	}
	
	public Integer getGroupItem() {
		return groupItem;
	}

	public Integer getChildItem() {
		return childItem;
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
		// Ids are positions and hasStableIds returns false, so the list does not assume an id
		// stays with its row.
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item, null);
			holder = new ContactsDepViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ContactsDepViewHolder)convertView.getTag();
		}
		DepartmentParent group = (DepartmentParent)getGroup(groupPosition);
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.name.setText(group.getDepartmentName() + "");
		holder.image = (ImageView)convertView.findViewById(R.id.image);
		// isExpand on the model selects the icon variant (blue2 icons versus blue ones).
		// isExpanded from the list selects the colors: white on the highlight color when open,
		// light blue on grey when closed.
		if(group.isExpand()){
			if(isExpanded){
				holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
				holder.image.setImageResource(R.drawable.con_tree_item_sel_icon_blue2);
				convertView.setBackgroundColor(Color.parseColor("#27BEFD"));
			}
			else{
				holder.name.setTextColor(holder.name.getResources().getColor(R.color.light_blue));
				holder.image.setImageResource(R.drawable.con_tree_item_nor_icon_blue2);
				convertView.setBackgroundColor(Color.parseColor("#DDDDDD"));
			}
			
		}
		else
		{
			if(isExpanded){
				holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
				holder.image.setImageResource(R.drawable.con_tree_item_sel_icon_blue);
				convertView.setBackgroundColor(Color.parseColor("#27BEFD"));
			}
			else{
				holder.name.setTextColor(holder.name.getResources().getColor(R.color.light_blue));
				holder.image.setImageResource(R.drawable.con_tree_item_nor_icon_blue);
				convertView.setBackgroundColor(Color.parseColor("#DDDDDD"));
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ContactsDepViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_dep_group_item2, null);
			holder = new ContactsDepViewHolder();
			convertView.setTag(holder);
		}else{
			holder = (ContactsDepViewHolder)convertView.getTag();
		}
		// The department is read from the group directly rather than through getChild, with the
		// same result.
		Department department = groups.get(groupPosition).getChildItem(childPosition);
		holder.name = (TextView)convertView.findViewById(R.id.name);
		holder.name.setText(department.getDepartmentName() + "");
		holder.image = (ImageView)convertView.findViewById(R.id.image);
		if(groupItem != null && childItem != null)
			Log.i("<<<<<<<<<<<",groupItem+"*****"+childItem+"@@@@"+"<<<<"+groupPosition + ">>>>>>>>>>>>"+childPosition);
		// The null checks come first because comparing an int position with a null Integer would
		// unbox it and throw. For example, after setSelectItem(1, 2), only the child at group 1,
		// child 2 takes this branch.
		if(groupItem != null && childItem != null && groupPosition ==  groupItem && childPosition == childItem){
			Log.i("<<<<<<<<<<<",groupItem+"*****"+childItem+"@@@@"+"<<<<"+groupPosition + ">>>>>>>>>>>>"+childPosition);
			holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
			holder.image.setImageResource(R.drawable.con_tree_item_sel_icon_blue);
			convertView.setBackgroundColor(Color.parseColor("#27BEFD"));
		}
		else{
			holder.name.setTextColor(holder.name.getResources().getColor(R.color.light_blue));
			holder.image.setImageResource(R.drawable.con_tree_item_nor_icon_blue);
			convertView.setBackgroundColor(Color.parseColor("#DDDDDD"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable to the list; the highlight comes only from groupItem
		// and childItem, not from list selection.
		return false;
	}

}
