/*
 * Serializable, read-only member record of id, code and name; without setters or a constructor,
 * the class offers no public way to set them.
 */
package com.zendebex.aide.contacts.model;

import java.io.Serializable;

/**
 * 委员
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 4493403803286554867L;

	private String id;// 委员id
	private String code;// 编码
	private String name;// 姓名

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
