// Stand-in for the chat SDK chat manager: there are no local conversations to load.
package com.hyphenate.chat;

/**
 * 会话管理
 */
public class EMChatManager {

	/** 加载本地会话（无操作） */
	public void loadAllConversations() {
	}
}
