/*
 * Serializable contact record whose equality and hash rest only on userId, so two records from
 * separate reads with the same userId match in sets and lists.
 */
package com.zendebex.aide.main.model;

import java.io.Serializable;

/**
 * 通讯录人员（/userManageAndroid/queryAllUsers.action 的 body），保存在friends.db。
 * 同一userId即同一人，选择列表重新读库后仍能认出已选的人。
 */
public class Friends implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String userId;
	/** 聊天账号 */
	private String userName;
	private String name;
	private String departmentId;
	private String departmentName;
	/** 所属界别/专委会 */
	private String subsector;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	@Override
	public boolean equals(Object o) {
		// Both ids pass through String.valueOf, so a null userId compares as the text "null" and
		// two records with null ids count as equal.
		return o instanceof Friends && String.valueOf(userId).equals(String.valueOf(((Friends) o).userId));
	}

	@Override
	public int hashCode() {
		// Uses the same String.valueOf form as equals, so equal records always get equal hashes.
		return String.valueOf(userId).hashCode();
	}
}
