/*
 * Parses a JSON object string into a Map, using an anonymous TypeToken to keep the generic type;
 * under Gson's default rules, numbers come back as Double.
 */
package com.zendebex.aide.common;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson工具
 */
public class GsonHelper {
	/** json字符串转Map */
	public static Map<String, Object> json2map(String json) {
		return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
