/*
 * Treats null, empty and whitespace-only text as empty, so "  " yields false.
 */
package com.zendebex.aide.util;

/**
 * 输入校验
 */
public class CheckUtil {
	/** 字符串有内容时为true */
	public static boolean ifNotNull(String value) {
		return value != null && value.trim().length() > 0;
	}
}
