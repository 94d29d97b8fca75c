/*
 * Carries only a display name; no id or other detail is modeled.
 */
package com.zendebex.aide.shared.notice.model;

import java.io.Serializable;

/**
 * 用户信息（通知发送人、接收人）
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 姓名
	 */
	private String name;

	public String getName() {
		return name;
	}
}
