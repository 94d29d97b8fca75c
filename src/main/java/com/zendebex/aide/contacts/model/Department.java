/*
 * Mutable child entry of the department tree; type tells a department from a member per its field
 * note, and parentId and parentName link it to the level above, although only their setters exist.
 */
package com.zendebex.aide.contacts.model;

/**
 * 部门树的子项（部门或人员）
 */
public class Department {
	private String id;// id
	private String code;// 编码
	private String departmentName;// 名称
	private String departmentId;// 部门id
	private String parentId;// 上级id
	private String parentName;// 上级名称
	/**
	 * An int defaulting to 0, so an entry whose type is never set reads as a department.
	 */
	private int type;// 类型 0部门 1委员

	/**
	 * id can be set but not read back through this class.
	 */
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

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
