// Stand-in for the chat SDK client: no chat server. login succeeds when user name and password
// are both non-empty (callback on a background thread); the nick is not kept.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * 聊天客户端
 */
public class EMClient {

	/** 用户名或密码为空时的错误码 */
	public static final int ERROR_INVALID_USER = 101;

	private static final EMClient instance = new EMClient();

	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * 登录：用户名和密码都不为空即成功
	 */
	public void login(final String user, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (user != null && user.length() > 0 && password != null && password.length() > 0) {
					callback.onSuccess();
				} else {
					callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
				}
			}
		}).start();
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	/**
	 * 更新当前用户昵称
	 */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}
}
