/*
 * Serializable special report record with id, title, issue numbers, issuing unit, release date and
 * HTML body, all kept as strings and read through getters only.
 */
package com.zendebex.aide.news.model;

import java.io.Serializable;

/**
 * 专项快报
 */
public class Construction implements Serializable {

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
	 * 当前期数
	 */
	private String currentTranche;
	/**
	 * 总期数
	 */
	private String totalTranche;
	/**
	 * 编发单位
	 */
	private String organ;
	/**
	 * 发布日期
	 */
	private String releaseDate;
	/**
	 * 内容（HTML）
	 */
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Issue numbers are strings, so comparing them needs parsing first.
	 */
	public String getCurrentTranche() {
		return currentTranche;
	}

	public String getTotalTranche() {
		return totalTranche;
	}

	public String getOrgan() {
		return organ;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getContent() {
		return content;
	}
}
