/*
 * Group entry of the department tree holding its own fields plus a list of Department children,
 * read by index through getChildrenCount and getChildItem.
 */
package com.zendebex.aide.contacts.model;

import java.util.List;

/**
 * 部门树的分组
 */
public class DepartmentParent {
	private String id;// id
	private String code;// 编码
	private String departmentName;// 名称
	private String departmentId;// 部门id
	private int type;// 类型 0部门 1委员
	private List<Department> list;// 子项
	/**
	 * A plain flag set from outside; it is not derived from list, so it may disagree with
	 * getChildrenCount.
	 */
	private boolean expand;// 是否有子项

	public int getChildrenCount() {
		// Throws NullPointerException until setList has been called with a list.
		return list.size();
	}

	public Department getChildItem(int index) {
		// index must lie between 0 and getChildrenCount() minus 1, or the list throws
		// IndexOutOfBoundsException.
		return list.get(index);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setList(List<Department> list) {
		this.list = list;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
}
