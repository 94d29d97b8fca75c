// Stand-in for the chat demo app's database manager: there is no chat database to close.
package com.hyphenate.chatui.db;

/**
 * 聊天数据库管理
 */
public class DemoDBManager {

	private static final DemoDBManager instance = new DemoDBManager();

	public static DemoDBManager getInstance() {
		return instance;
	}

	/** 关闭数据库（无操作） */
	public void closeDB() {
	}
}
