// Stand-in for the xUtils 2 library's file part: hands on to httpmime's FileBody (file name =
// the file's name; content type application/octet-stream unless given).
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.io.File;

/**
 * 文件部分
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}

	public FileBody(File file, String mimeType) {
		super(file, ContentType.create(mimeType));
	}
}
