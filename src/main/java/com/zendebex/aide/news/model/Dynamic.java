/*
 * Serializable news list entry; its upper-case field names carry over into getID, getNAME and
 * getLOGOURL.
 */
package com.zendebex.aide.news.model;

import java.io.Serializable;

/**
 * 新闻文章（栏目文章列表中的一项）
 */
public class Dynamic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 文章ID
	 */
	private String ID;
	/**
	 * 标题
	 */
	private String NAME;
	/**
	 * 标题图片地址
	 */
	private String LOGOURL;

	public String getID() {
		return ID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getLOGOURL() {
		return LOGOURL;
	}
}
