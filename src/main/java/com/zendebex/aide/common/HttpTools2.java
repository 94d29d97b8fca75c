/*
 * Sends POST requests and returns the reply as text, an entity, a stream or bytes. doPost builds
 * its address from the string resource gentleCMS, while doUpload and DownLoadFile use requesthttp;
 * each is followed by "/" and a relative path. The Context constructor creates the client through
 * getHttpClient(), and the request methods share it along with the strResult and contentLength
 * fields. doPost and doUpload shut the connection manager down in their finally blocks, so a
 * further request on the same instance needs getHttpClient() first. DownLoadFile keeps the client
 * open because the caller reads the entity it returns.
 */
package com.zendebex.aide.common;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.zendebex.aide.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpTools2 {

	private Context context;

	private DefaultHttpClient httpClient;

	private HttpParams httpParams;

	/**
	 * Static, so every instance uses it. Attempts are counted so far, so the < 3 check permits
	 * three executions in total. A server that sent no response is retried and a failed SSL
	 * handshake is not. Any other error is retried only for requests without an enclosed entity,
	 * which excludes the HttpPost requests this class builds.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 不重试状态
			boolean retry = false;
			// 最多重试三次
			if (executionCount < 3) {
				if (exception instanceof NoHttpResponseException) {
					retry = true;
				}
				// ssl异常不再重试
				else if (!(exception instanceof SSLHandshakeException)) {
					HttpRequest request = (HttpRequest) context
							.getAttribute(ExecutionContext.HTTP_REQUEST);
					boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
					// 不带请求体的请求才重试
					if (!idempotent) {
						retry = true;
					}
				}
			}
			return retry;
		}

	};

	/**
	 * Holds the last successful body from doPost or doUpload, or the error text from a failed
	 * DownLoadFile.
	 */
	private String strResult = "";

	private long contentLength;

	/**
	 * context and httpClient stay null here, and every request method needs both.
	 */
	public HttpTools2() {

	}

	public HttpTools2(Context context) {

		this.context = context;
		this.getHttpClient();
	}

	/**
	 * Each call makes a new BasicHttpParams and DefaultHttpClient: 20-second connect and socket
	 * timeouts, an 8192-byte buffer and redirects on.
	 */
	public DefaultHttpClient getHttpClient() {

		httpParams = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 20);
		HttpConnectionParams.setSoTimeout(httpParams, 1000 * 20);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// 设置重定向
		HttpClientParams.setRedirecting(httpParams, true);

		httpClient = new DefaultHttpClient(httpParams);

		httpClient.setHttpRequestRetryHandler(requestRetryHandler);

		return httpClient;
	}

	/**
	 * Posts params as a UTF-8 form to the gentleCMS address and returns the 200 body, also stored
	 * in strResult.
	 */
	public String doPost(String value, List<NameValuePair> params)
			throws NetException {

		String REQUEST_URL = context.getResources().getString(
				R.string.gentleCMS)
				+ "/" + value;
		// 新建HttpPost对象
		HttpPost httpRequest = new HttpPost(REQUEST_URL);
		httpRequest.setHeaders(getHeader());

		try {
			// 设置请求体
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 取得HTTP response
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取出响应字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new NetException(1);
			}
		} catch (NetException e) {
			throw e;
		} catch (Exception e) {
			throw new NetException(2);
		} finally {
			// Both steps run whether the call succeeded or threw, leaving this client unable to
			// send until getHttpClient() is called.
			httpRequest.abort();
			this.shutDownClient();
		}
		return strResult;
	}

	/**
	 * Uses the requesthttp address and sends the given multipart entity as the body; errors map to
	 * NetException(1) and (2) as in doPost.
	 */
	public String doUpload(String value, MultipartEntity params)
			throws NetException {

		String REQUEST_URL = context.getResources().getString(
				R.string.requesthttp)
				+ "/" + value;
		// 新建HttpPost对象
		HttpPost httpRequest = new HttpPost(REQUEST_URL);
		httpRequest.setHeaders(getHeader());

		try {
			// 设置请求体
			httpRequest.setEntity(params);
			// 取得HTTP response
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 取出响应字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				throw new NetException(1);
			}
		} catch (NetException e) {
			throw e;
		} catch (Exception e) {
			throw new NetException(2);
		} finally {
			httpRequest.abort();
			this.shutDownClient();
		}
		return strResult;
	}

	/**
	 * Posts to the requesthttp address with a form body only if params has entries. On status 200
	 * it returns the unread entity and records its length. Otherwise it stores an error text in
	 * strResult, zeroes contentLength and returns null.
	 */
	public HttpEntity DownLoadFile(String value, ArrayList<NameValuePair> params) {
		String REQUEST_URL = context.getResources().getString(
				R.string.requesthttp)
				+ "/" + value;
		HttpUriRequest httpRequest = new HttpPost(REQUEST_URL);
		httpRequest.setHeaders(getHeader());

		if (params != null && !params.isEmpty()) {
			UrlEncodedFormEntity requestentity;
			try {
				requestentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				((HttpPost) httpRequest).setEntity(requestentity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 检验状态码，如果成功,则开始下载
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				contentLength = httpResponse.getEntity().getContentLength();
				return httpResponse.getEntity();
			} else {
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
				// Reads and discards a non-200 body so its connection is released before null is
				// returned.
				if (httpResponse.getEntity() != null)
					httpResponse.getEntity().consumeContent();
			}
		} catch (ClientProtocolException e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		} catch (IOException e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		} catch (Exception e) {
			strResult = e.getMessage().toString();
			e.printStackTrace();
		}
		contentLength = 0;
		return null;
	}

	public InputStream getStreamByUrl(String urlstr) throws IOException {
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return conn.getInputStream();
	}

	/**
	 * Null result means the download failed; a failure to open the content throws NetException(1)
	 * or (2).
	 */
	public InputStream getStream(String pageurl, ArrayList<NameValuePair> params)
			throws NetException {
		InputStream in = null;
		HttpEntity _entity = DownLoadFile(pageurl, params);

		if (_entity != null) {
			Log.i("", _entity.toString());
			try {
				in = _entity.getContent();
			} catch (IllegalStateException e1) {
				throw new NetException(1);
			} catch (IOException e1) {
				throw new NetException(2);
			}
		}
		return in;
	}

	public static InputStream getStream(HttpEntity entity)
			throws IllegalStateException, IOException {
		if (entity != null)
			return entity.getContent();
		return null;
	}

	public byte[] getByte(String pageurl, ArrayList<NameValuePair> params)
			throws Exception {
		byte[] _bytes = null;

		HttpEntity _entity = DownLoadFile(pageurl, params);

		if (_entity != null) {
			_bytes = EntityUtils.toByteArray(_entity);
		}
		return _bytes;
	}

	/**
	 * Decodes the entity as UTF-8; this overload leaves Object.toString untouched.
	 */
	public String toString(String pageurl, ArrayList<NameValuePair> params)
			throws Exception {

		HttpEntity _entity = DownLoadFile(pageurl, params);

		if (_entity != null)
			return EntityUtils.toString(_entity, "utf-8");

		return null;
	}

	public long getContentLength() {
		return contentLength;
	}

	/**
	 * Reads until -1 in 1024-byte chunks, then closes the stream; after an IOException it returns
	 * the partial bytes and does not close it.
	 */
	public byte[] readStream(InputStream is) {

		ByteArrayOutputStream bout = null;

		try {
			bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bout.write(buffer, 0, len);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}

	private Header[] getHeader() {
		return null;
	}

	public static String nullToString(Object value) {
		if (value == null) {
			return "";
		} else {
			return value.toString();
		}
	}

	/**
	 * Needs a non-null httpClient, which only the Context constructor or getHttpClient() provides.
	 */
	public void shutDownClient() {
		httpClient.getConnectionManager().shutdown();
	}

}
