/*
 * Read-only description of the newest release: a numeric code for comparison, a display name and
 * the package download location.
 */
package com.zendebex.aide.main.model;

/**
 * 服务器上的最新版本（/client/get.action 的 apk.curVersion）
 */
public class Version {
	/** 版本号，与本应用的versionCode比较 */
	private int versionCode;
	private String versionName;
	/** 安装包地址 */
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}
}
