/*
 * Department group whose checked flag records selection of the whole group; it is stored apart
 * from each ChoiceUser's own flag, and nothing here keeps the two in step.
 */
package com.zendebex.aide.contacts.model;

import java.util.List;

/**
 * 可勾选的通讯录分组
 */
public class ChoiceGroup {

	private String departmentName;// 部门名称
	private List<ChoiceUser> userList;// 部门人员
	private boolean checked;// 是否全选

	public String getDepartmentName() {
		return departmentName;
	}

	public List<ChoiceUser> getUserList() {
		return userList;
	}

	/**
	 * Throws NullPointerException if userList was never set.
	 */
	public int getChildrenCount() {
		return userList.size();
	}

	public ChoiceUser getChildItem(int index) {
		return userList.get(index);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 切换选中状态
	 */
	public void toggle() {
		// Flips only the group flag; the members' flags are left as they are.
		this.checked = !this.checked;
	}
}
