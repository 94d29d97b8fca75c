// Stand-in for the xUtils 2 library's text part: hands on to httpmime's StringBody
// (text/plain in the given charset).
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.nio.charset.Charset;

/**
 * 文本部分
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text, Charset charset) {
		super(text, ContentType.create("text/plain", charset));
	}
}
