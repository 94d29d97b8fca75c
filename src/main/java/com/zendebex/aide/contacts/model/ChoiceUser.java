/*
 * Serializable selectable contact whose equality and hash depend only on id, so in a HashSet or in
 * list contains() a copy with the same id counts as the same person, whatever its name or checked
 * state.
 */
package com.zendebex.aide.contacts.model;

import java.io.Serializable;

/**
 * 可勾选的通讯录人员
 */
public class ChoiceUser implements Serializable {

	private static final long serialVersionUID = -3305714853526447268L;

	private String id;// 用户id
	private int uid;// 委员id
	private String name;// 姓名
	private String imheader;// 头像（相对路径）
	private String mobile;// 手机
	private String email;// 邮箱
	private String postcode;// 邮编
	private String address;// 地址
	private String memberCode;// 委员编码
	/**
	 * Not part of equals, so toggling it never changes whether the user is found in a set.
	 */
	private boolean checked;// 是否选中

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getImheader() {
		return imheader;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getAddress() {
		return address;
	}

	public String getMemberCode() {
		return memberCode;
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
		this.checked = !this.checked;
	}

	/**
	 * 按id比较（选中集合只用id查找）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChoiceUser)) {
			return false;
		}
		String other = ((ChoiceUser) o).id;
		// Two users whose ids are both null are equal.
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: the same id gives the same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
