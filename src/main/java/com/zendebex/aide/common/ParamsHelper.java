/*
 * Collects form fields in one static list that doPost can send. init() starts a fresh list and
 * must run first, add() stores each value as text, and gainParams() returns that same list.
 */
package com.zendebex.aide.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsHelper {

	private static List<NameValuePair> valuePairs;

	public static void init() {
		valuePairs = new ArrayList<NameValuePair>();
	}

	public static void add(String key, Object value) {
		valuePairs.add(new BasicNameValuePair(key, value + ""));
	}

	public static List<NameValuePair> gainParams() {
		return valuePairs;
	}

}
