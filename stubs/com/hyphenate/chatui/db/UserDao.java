// Stand-in for the chat demo app's contact DAO: keeps the last saved contact list in memory.
package com.hyphenate.chatui.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天联系人存储（内存）
 */
public class UserDao {

	private static List<EaseUser> contactList = new ArrayList<EaseUser>();

	public UserDao(Context context) {
	}

	/**
	 * 保存联系人，替换之前的列表
	 */
	public void saveContactList(List<EaseUser> users) {
		contactList = new ArrayList<EaseUser>(users);
	}
}
