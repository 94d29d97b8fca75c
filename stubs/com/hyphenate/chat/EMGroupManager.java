// Stand-in for the chat SDK group manager: there are no local groups to load.
package com.hyphenate.chat;

/**
 * 群组管理
 */
public class EMGroupManager {

	/** 加载本地群组（无操作） */
	public void loadAllGroups() {
	}
}
