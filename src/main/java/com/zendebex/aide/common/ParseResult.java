/*
 * Write-only holder for a parsed server reply: success flag, message, code, a payload given as a
 * collection, a single object or a map, and a total count.
 */
package com.zendebex.aide.common;

import java.util.Collection;
import java.util.Map;

/**
 * 服务器返回结果
 */
public class ParseResult {
	private boolean success;
	private String msg;
	private String code;
	private Collection<?> data;
	private Object obj;
	private Map<String, Object> map;
	/**
	 * Left unset, total stays 0 and success stays false, so a reply that never calls the setters
	 * reads as failed and empty.
	 */
	private int total;

	public void setSuccess(boolean success) { this.success = success; }
	public void setMsg(String msg) { this.msg = msg; }
	public void setCode(String code) { this.code = code; }
	public void setData(Collection<?> data) { this.data = data; }
	public void setObj(Object obj) { this.obj = obj; }
	public void setMap(Map<String, Object> map) { this.map = map; }
	public void setTotal(int total) { this.total = total; }
}
