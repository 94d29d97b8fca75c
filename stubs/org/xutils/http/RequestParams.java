// Stand-in for the xUtils 3 library: the request URL plus query-string parameters, which are
// URL-encoded (UTF-8) and appended to the URL.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数
 */
public class RequestParams {

	private final String uri;
	private final List<String[]> queryParams = new ArrayList<String[]>();

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** 带查询参数的完整URL */
	public String buildUrl() {
		StringBuilder sb = new StringBuilder(uri);
		boolean first = uri.indexOf('?') < 0;
		try {
			for (String[] param : queryParams) {
				sb.append(first ? '?' : '&');
				first = false;
				sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					sb.append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
