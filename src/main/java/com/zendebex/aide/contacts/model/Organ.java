/*
 * Serializable organization unit with id, code, name and a link to its parent by id and name; only
 * getters exist, so no field, the parent link included, can be set through this class.
 */
package com.zendebex.aide.contacts.model;

import java.io.Serializable;

/**
 * 组织机构（部门）
 */
public class Organ implements Serializable {

	private static final long serialVersionUID = 8842367242604240552L;

	private String id;// 机构id
	private String parentId;// 上级机构id
	private String code;// 编码
	private String name;// 机构名称
	private String parentName;// 上级机构名称

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}
}
