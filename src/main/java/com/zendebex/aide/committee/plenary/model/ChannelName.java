/*
 * A serializable plenary channel record with read-only fields. The plenary list shows only its
 * name.
 */
package com.zendebex.aide.committee.plenary.model;

import java.io.Serializable;

/**
 * 全会栏目实体类
 */
public class ChannelName implements Serializable {

	/**
	 * Fixes the serialized form's version so that compatible class changes can still read older
	 * data.
	 */
	private static final long serialVersionUID = 7712093364518725109L;

	private String channelid; // 栏目ID
	private String channelname; // 栏目名称
	private String path; // 栏目路径

	public String getChannelid() {
		return channelid;
	}

	public String getChannelname() {
		return channelname;
	}

	public String getPath() {
		return path;
	}

}
