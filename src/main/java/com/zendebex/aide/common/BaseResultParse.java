/*
 * Turns a JSON reply string, an object with "head" and "body", into a ParseResult. The head
 * supplies success, msg and code. By its shape the body fills data (a list), obj (one object) or
 * map, plus total. Rows become objects of the given class by reflection, each field copied from
 * the map entry of the same name. A reply that is not a JSON object gives a ParseResult with
 * nothing set.
 */
package com.zendebex.aide.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BaseResultParse {

	/**
	 * 解析基础结果通用接口 {@link #parse(String, Class)}
	 * 
	 * @param jsonStr
	 *            json结果字符串
	 * @param classOfT
	 *            dto业务数据类(是指body中有效业务数据)
	 * @return ParseResult 分析结果
	 */
	public static <T> ParseResult parse(String jsonStr, Class<T> classOfT) {
		ParseResult parseResult = new ParseResult(); // 返回结果
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(jsonStr);
		// Json解析对象
		Gson gson = new GsonBuilder().create();

		if (jsonElement.isJsonObject()) {
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if (jsonObject.has("head")) {
				JsonObject head = jsonObject.get("head").getAsJsonObject();
				// success is read without a has check, so a head must carry it, unlike msg and
				// code.
				boolean success = head.get("success").getAsBoolean();
				parseResult.setSuccess(success);

				if (head.has("msg")) {
					String msg = head.get("msg").getAsString();
					parseResult.setMsg(msg);
				}

				if (head.has("code")) {
					String code = head.get("code").getAsString();
					parseResult.setCode(code);
				}
			}

			if (jsonObject.has("body")) {
				JsonElement ele = jsonObject.get("body");
				if (!ele.isJsonNull()) {
					// 按body的json结构进行分类
					if (ele.isJsonObject()) {

						JsonObject jsonObj = ele.getAsJsonObject();
						boolean f = jsonObj.has("rows");
						// 如果有rows属性则解析成dto分页信息
						if (f) {
							JsonElement je = jsonObj.get("rows");
							// Parsing into List<?> leaves each row as a Gson map, which the loop
							// below reads by field name.
							Collection<T> list = gson.fromJson(je,
									new TypeToken<List<?>>() {
									}.getType());
							List<Object> dataList = new ArrayList<Object>();
							if (classOfT != null) {
								for (Object obj : list) {
									@SuppressWarnings("unchecked")
									Map<String, Object> map = (Map<String, Object>) obj;
									Object dtoObj = null;
									try {
										dtoObj = classOfT.newInstance();
										Field[] fields = dtoObj.getClass()
												.getDeclaredFields();
										// Static and final fields such as serialVersionUID are
										// skipped. Every other declared field gets the row value
										// under its name, or null when the key is absent, with no
										// type conversion.
										for (Field field : fields) {
											int mod = field.getModifiers();
											if (Modifier.isStatic(mod)
													|| Modifier.isFinal(mod))
												continue;
											field.setAccessible(true);
											field.set(dtoObj,
													map.get(field.getName()));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									dataList.add(dtoObj);
								}
								parseResult.setData(dataList);
							} else {
								parseResult.setData(list);
							}
						} else {
							// A body object without rows is one object: Gson reads it straight
							// into classOfT, or into a plain map when no class is given.
							if (classOfT != null) {
								Object dto = gson.fromJson(ele, classOfT);
								parseResult.setObj(dto);
							} else {
								Map<String, Object> map = gson.fromJson(ele,
										new TypeToken<Map<String, Object>>() {
										}.getType());
								parseResult.setMap(map);
							}
						}

						// 数据记录总条数
						if (jsonObj.has("total")) {
							int total = jsonObj.get("total").getAsInt();
							parseResult.setTotal(total);
						}
					} else if (ele.isJsonArray()) {
						Collection<T> list = gson.fromJson(ele,
								new TypeToken<List<?>>() {
								}.getType());
						List<Object> dataList = new ArrayList<Object>();
						if (classOfT != null) {
							for (Object obj : list) {
								@SuppressWarnings("unchecked")
								Map<String, Object> map = (Map<String, Object>) obj;
								Object dtoObj = null;
								try {
									dtoObj = classOfT.newInstance();
									Field[] fields = dtoObj.getClass()
											.getDeclaredFields();
									for (Field field : fields) {
										int mod = field.getModifiers();
										if (Modifier.isStatic(mod)
												|| Modifier.isFinal(mod))
											continue;
										field.setAccessible(true);
										field.set(dtoObj,
												map.get(field.getName()));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								dataList.add(dtoObj);
							}
							parseResult.setData(dataList);
						} else {
							parseResult.setData(list);
						}
					}
				}
			}
		}
		return parseResult;
	}

}
