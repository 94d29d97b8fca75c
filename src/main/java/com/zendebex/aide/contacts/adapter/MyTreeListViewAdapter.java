/*
 * Renders each visible tree node as a row with an expand icon, a name and an optional check box,
 * building on TreeListViewAdapter, which supplies mInflater, isHide and setChecked. Tapping the
 * box passes its new state to setChecked together with the node and its row position.
 */
package com.zendebex.aide.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendebex.aide.R;
import com.zendebex.aide.contacts.tree.Node;
import com.zendebex.aide.contacts.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 通讯录树形列表：展开图标、名称、勾选框（isHide 为 true 时不显示勾选框）
 */
public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	/**
	 * Passes every argument to the superclass unchanged and rethrows its exceptions.
	 */
	public MyTreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel, boolean isHide) throws IllegalArgumentException,
			IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel, isHide);
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false takes layout params from the list without
			// attaching the row.
			convertView = mInflater.inflate(R.layout.contacts_tree_list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
		TextView name = (TextView) convertView.findViewById(R.id.id_treenode_name);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
		if (node.isLeaf()) {
			// Leaves use INVISIBLE rather than GONE, so their names stay aligned with those of
			// expandable nodes.
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setVisibility(View.VISIBLE);
			// The icon follows node.isExpand(), so it changes when the list is redrawn after a
			// toggle.
			icon.setImageResource(node.isExpand() ? R.drawable.con_tree_item_sel_icon_blue
					: R.drawable.con_tree_item_nor_icon_blue);
		}
		name.setText(node.getName());
		if (isHide) {
			check.setVisibility(View.GONE);
		} else {
			check.setVisibility(View.VISIBLE);
			check.setChecked(node.isChecked());
			// A fresh listener is set on each bind, so a recycled row acts on the node it
			// currently shows; a click listener is used rather than a checked-change listener, so
			// the setChecked call during binding does not trigger it.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChecked(node, position, ((CheckBox) v).isChecked());
				}
			});
		}
		return convertView;
	}
}
