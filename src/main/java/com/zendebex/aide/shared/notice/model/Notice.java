/*
 * Holds one notice: its title, body text, creation time as formatted text, the sender's details
 * and any attached files.
 */
package com.zendebex.aide.shared.notice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 通知
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 创建时间（yyyy-MM-dd HH:mm:ss）
	 */
	private String createTime;
	/**
	 * 发送人
	 */
	private UserDetail createUser;
	/**
	 * 附件
	 */
	private List<NoticeFile> noticeFiles;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The time stays as text; parse it with the pattern above before comparing dates.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public UserDetail getCreateUser() {
		return createUser;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<NoticeFile> getNoticeFiles() {
		return noticeFiles;
	}
}
