/*
 * Holds one department or person row of a contacts tree, linked up through parent and down through
 * children, with TreeHelper setting both links. Level and visibility are not stored: each call
 * works them out by walking the parent chain, so they follow any change to a parent's expand flag
 * at once.
 */
package com.zendebex.aide.contacts.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点（部门或人员）
 */
public class Node {

	private String id;// 节点id
	private String pId;// 上级节点id
	private String name;// 名称
	/**
	 * Kept as the text read from the data field; nothing here parses it.
	 */
	private String isPerson;// 是否人员 "true"/"false"
	private boolean expand = false;// 是否展开
	private boolean checked = false;// 是否选中
	private Node parent;// 上级节点
	private List<Node> children = new ArrayList<Node>();// 下级节点

	public Node(String id, String pId, String name, String isPerson) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.isPerson = isPerson;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getIsPerson() {
		return isPerson;
	}

	public boolean isExpand() {
		return expand;
	}

	/**
	 * 收起时同时收起所有下级节点
	 */
	public void setExpand(boolean expand) {
		this.expand = expand;
		// Only collapsing cascades. After a parent is collapsed and then expanded again, its
		// children start collapsed, so the re-expand shows one level only.
		if (!expand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/**
	 * 层级，根节点为0
	 */
	public int getLevel() {
		// Recurses up the parent chain; a node whose parent's parent is a root gets 0 + 1 + 1 = 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * 所有上级节点都展开时可见
	 */
	public boolean isVisible() {
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}
