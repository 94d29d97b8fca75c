/*
 * A serializable plenary speech record with read-only fields. The speech list adapter shows its
 * title, author and date.
 */
package com.zendebex.aide.committee.plenary.model;

import java.io.Serializable;

/**
 * 全会大会发言实体类
 */
public class Meeting implements Serializable {

	private static final long serialVersionUID = 5529016432870152270L;

	private String title; // 标题
	private String content; // 内容
	private String author; // 作者
	private String date; // 日期

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

}
