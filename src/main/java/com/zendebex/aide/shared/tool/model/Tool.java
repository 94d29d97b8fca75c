/*
 * Describes one downloadable app entry by name, package, upload time, remark and two server
 * addresses. Unlike the meeting and notice models, it is not Serializable, so it cannot be passed
 * as a Serializable extra.
 */
package com.zendebex.aide.shared.tool.model;

/**
 * 常用工具（可下载安装的应用）
 */
public class Tool {

	/**
	 * 应用名称
	 */
	private String name;
	/**
	 * 应用包名
	 */
	private String pkg;
	/**
	 * 上传时间
	 */
	private String uploadTime;
	/**
	 * 说明
	 */
	private String remark;
	/**
	 * 图标地址（相对于服务器地址）
	 */
	private String iconUrl;
	/**
	 * 安装包下载地址
	 */
	private String downloadUrl;

	public String getName() {
		return name;
	}

	public String getPkg() {
		return pkg;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public String getRemark() {
		return remark;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
