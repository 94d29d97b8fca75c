// Stand-in for the xUtils 2 library's multipart entity: an org.apache.http.HttpEntity that hands
// on to httpmime's MultipartEntity (multipart/form-data, browser-compatible headers, UTF-8 for
// part names and file names).
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.entity.mime.HttpMultipartMode;

import java.nio.charset.Charset;

/**
 * 多部分请求体
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity() {
		super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
	}
}
