// Stand-in for the chat UI kit's contact: user name, nick and the initial letter for sorting.
package com.hyphenate.easeui.domain;

/**
 * 聊天联系人
 */
public class EaseUser {

	private String username;
	private String nick;
	private String initialLetter;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}
}
