/*
 * Builds one multipart body in a static field shared by the whole app. init() starts a new entity,
 * the add methods append text or file parts, and gainEntity() returns it, for example to
 * HttpTools.doUpload. init() must run before any add call.
 */
package com.zendebex.aide.common;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 创建一个multipartEntity类
 */

public class MultipartEntityHelper {

	private static MultipartEntity entity;

	public static void init() {
		entity = new MultipartEntity();
	}

	public static void addString(String key, Object value) throws Exception {
		// value + "" turns null into the text "null"; the text is sent as UTF-8.
		StringBody stringBody = new StringBody(value + "",
				Charset.forName("UTF-8"));
		entity.addPart(key, stringBody);
	}

	public static void addFile(String key, File file) {
		FileBody fileBody = new FileBody(file);
		entity.addPart(key, fileBody);
	}

	public static void addImageFile(String key, File file) {
		FileBody fileBody = new FileBody(file, "image/jpeg");
		entity.addPart(key, fileBody);
	}

	public static void addVideoFile(String key, File file) {
		FileBody fileBody = new FileBody(file, "video/mpeg");
		entity.addPart(key, fileBody);
	}

	public static MultipartEntity gainEntity() {
		return entity;
	}

}
