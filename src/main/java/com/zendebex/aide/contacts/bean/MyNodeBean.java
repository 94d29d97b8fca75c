/*
 * Tree node whose id, parent id, name and string person flag are each tagged with a TreeNodeField
 * role; the class declares no accessors.
 */
package com.zendebex.aide.contacts.bean;

import com.zendebex.aide.contacts.tree.TreeNodeField;

/**
 * 通讯录树的一个节点（部门或人员），由服务器返回的数组解析
 */
public class MyNodeBean {

	@TreeNodeField(TreeNodeField.ID)
	private String id;// 节点id
	@TreeNodeField(TreeNodeField.PID)
	private String pId;// 上级节点id
	@TreeNodeField(TreeNodeField.NAME)
	private String name;// 名称
	@TreeNodeField(TreeNodeField.IS_PERSON)
	private String isPerson;// 是否人员 "true"/"false"
}
