// Stand-in for the chat demo app's contact DAO: no chat server, so it keeps nothing.
package com.hyphenate.chatui.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 聊天联系人存储
 */
public class UserDao {

	public UserDao(Context context) {
	}

	/**
	 * 保存联系人
	 */
	public void saveContactList(List<EaseUser> users) {
	}
}
