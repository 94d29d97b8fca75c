/*
 * Article detail with title, HTML body and source, plus a publish time held as a millisecond long
 * that can feed a Date or formatter directly.
 */
package com.zendebex.aide.news.model;

/**
 * 新闻文章详情
 */
public class DynamicInfo {

	/**
	 * 标题
	 */
	private String name;
	/**
	 * 正文（HTML）
	 */
	private String content;
	/**
	 * 来源
	 */
	private String source;
	/**
	 * 发布时间（毫秒）
	 */
	private long pubdate;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getSource() {
		return source;
	}

	public long getPubdate() {
		return pubdate;
	}
}
