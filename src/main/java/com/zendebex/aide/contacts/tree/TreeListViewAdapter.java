/*
 * Adapts a tree of Nodes to a ListView. Every node is kept in tree order in mAllNodes and the
 * visible subset in mNodes, and list positions always index mNodes. A row click toggles that
 * node's expand flag, recomputes mNodes from mAllNodes, refreshes the list and then tells the
 * listener. Subclasses draw each row and call setChecked to change a subtree's check state, after
 * which the adapter reports every checked node.
 */
package com.zendebex.aide.contacts.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表Adapter：点击节点展开/收起，子类负责生成每一行
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	/**
	 * 节点点击、勾选的回调
	 */
	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Node> mAllNodes;// 所有节点（树顺序）
	protected List<Node> mNodes;// 可见节点
	protected boolean isHide;// 是否隐藏勾选框
	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * Sets its own item click listener on the given ListView, replacing any listener set before.
	 * Sorting runs before filtering because visibility depends on the expand flags set while
	 * sorting.
	 */
	public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel, boolean isHide) throws IllegalArgumentException,
			IllegalAccessException {
		this.mContext = context;
		this.isHide = isHide;
		this.mInflater = LayoutInflater.from(context);
		this.mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		this.mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Expanding or collapsing only adds or removes rows after the clicked one, so
				// mNodes.get(position) below still returns the clicked node.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * 展开或收起一个非叶子节点
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		// A leaf triggers no refresh; its click only reaches the listener.
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	/**
	 * 勾选或取消一个节点及其所有下级节点，并回调当前所有已勾选节点
	 */
	protected void setChecked(Node node, int position, boolean checked) {
		checkAll(node, checked);
		notifyDataSetChanged();
		if (onTreeNodeClickListener != null) {
			List<Node> checkedNodes = new ArrayList<Node>();
			// Scans mAllNodes, so checked nodes under collapsed parents are reported too, in tree
			// order.
			for (Node n : mAllNodes) {
				if (n.isChecked()) {
					checkedNodes.add(n);
				}
			}
			onTreeNodeClickListener.onCheckChange(node, position, checkedNodes);
		}
	}

	private void checkAll(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			checkAll(child, checked);
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
