/*
 * Checked exception for failed requests; the int constructor records its code only in the message
 * text, so code 2 gives "network error 2".
 */
package com.zendebex.aide.common;

/**
 * 网络请求失败。code 1: 服务器返回非200状态; code 2: 请求出错。
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetException() {
	}

	public NetException(int code) {
		super("network error " + code);
	}
}
