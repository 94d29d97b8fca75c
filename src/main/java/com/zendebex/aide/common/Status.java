package com.zendebex.aide.common;

/**
 * Handler消息状态码
 */
public class Status {
	/** 网络不可用 */
	public static final int NETWORK_NOT_AVAILABLE = 2;
}
