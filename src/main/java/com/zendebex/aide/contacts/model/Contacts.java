/*
 * Serializable contact record with personal, office and department details, compared by id alone
 * in the same way as ChoiceUser, so a selection set treats two copies with the same id as one
 * entry.
 */
package com.zendebex.aide.contacts.model;

import java.io.Serializable;

/**
 * 通讯录人员
 */
public class Contacts implements Serializable {

	private static final long serialVersionUID = 4415276873521067391L;

	private String id;// 用户id
	/**
	 * An int that defaults to 0 when absent, unlike the string id.
	 */
	private int uid;// 委员id
	private String name;// 姓名
	/**
	 * Stored, but no getter exposes it.
	 */
	private String userName;// 用户名（聊天账号）
	private String imheader;// 头像（相对路径）
	private String mobile;// 手机
	private String officePhone;// 办公电话
	private String email;// 邮箱
	private String postcode;// 邮编
	private String address;// 地址
	private String memberCode;// 委员编码
	private String departmentName;// 部门名称
	private String operatorType;// 用户类型

	public String getId() {
		return id;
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

	public String getOfficePhone() {
		return officePhone;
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

	public String getDepartmentName() {
		return departmentName;
	}

	public String getOperatorType() {
		return operatorType;
	}

	/**
	 * 按id比较（选中集合中判断是否已选）
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Contacts)) {
			return false;
		}
		String other = ((Contacts) o).id;
		// Two contacts whose ids are both null are equal.
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals: the same id gives the same hash, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
