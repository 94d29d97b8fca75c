// Stand-in for the chat UI kit's helpers: network check and a contact's initial letter.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 通用工具
 */
public class EaseCommonUtils {

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设置首字母：昵称（无昵称用用户名）的第一个字母，大写；不是字母为 "#"
	 */
	public static void setUserInitialLetter(EaseUser user) {
		String name = user.getNick();
		if (name == null || name.length() == 0) {
			name = user.getUsername();
		}
		String letter = "#";
		if (name != null && name.length() > 0) {
			// A nick that starts with a Chinese character gets "#" in this stub, unlike EaseUI,
			// which takes its pinyin initial.
			char c = Character.toUpperCase(name.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				letter = String.valueOf(c);
			}
		}
		user.setInitialLetter(letter);
	}
}
