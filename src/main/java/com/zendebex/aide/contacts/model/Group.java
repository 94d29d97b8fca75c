/*
 * Read-only department group with its contacts, exposing the count and indexed access that an
 * expandable list needs; userList must be set before those calls.
 */
package com.zendebex.aide.contacts.model;

import java.util.List;

/**
 * 通讯录分组（部门及其人员）
 */
public class Group {

	private String departmentName;// 部门名称
	private List<Contacts> userList;// 部门人员

	public String getDepartmentName() {
		return departmentName;
	}

	public List<Contacts> getUserList() {
		return userList;
	}

	public int getChildrenCount() {
		return userList.size();
	}

	public Contacts getChildItem(int index) {
		return userList.get(index);
	}
}
