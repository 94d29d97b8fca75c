/*
 * Read-only holder of the signed-in user's profile, chat credentials and role code. It has only
 * getters, so its fields can be filled only by reflection or by code inside this class.
 */
package com.zendebex.aide.main.model;

/**
 * 登录用户（/mobile/newLogin.action 的 body.userDetail），保存在login.db
 */
public class User {
	private String id;
	private String name;
	/** 聊天账号 */
	private String userName;
	/** 聊天密码 */
	private String password;
	private int uid;
	private String memberCode;
	/** 0 机关干事, 1 协商委员, 2 常委, 6 管理单位, 8 履职 */
	private String operatorType;
	private String mobile;
	private String email;
	private String postcode;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getUid() {
		return uid;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public String getOperatorType() {
		return operatorType;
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
}
