// Stand-in for the chat demo app's helper: no chat server, so it keeps nothing.
package com.hyphenate.chatui;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Map;

/**
 * 聊天帮助类
 */
public class DemoHelper {

	private static final DemoHelper instance = new DemoHelper();

	private final UserProfileManager userProfileManager = new UserProfileManager();

	public static DemoHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化（由 Application 调用）
	 */
	public void init(Context context) {
	}

	public void setCurrentUserName(String username) {
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 保存联系人
	 */
	public void setContactList(Map<String, EaseUser> contactList) {
	}

	/**
	 * 用户资料管理
	 */
	public static class UserProfileManager {

		/** 获取当前用户资料（无操作） */
		public void asyncGetCurrentUserInfo() {
		}
	}
}
