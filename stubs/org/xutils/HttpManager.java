// Stand-in for the xUtils 3 library: post() sends an HTTP POST with HttpURLConnection on a
// background thread (query-string parameters URL-encoded into the URL, empty body) and calls
// back on the main Looper: onSuccess(body text) for a 2xx status, otherwise onError(IOException,
// false); an exception thrown by onSuccess is passed to onError(e, true); onFinished always last.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP请求
 */
public final class HttpManager {

	private static final int TIMEOUT = 15000;
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	HttpManager() {
	}

	/**
	 * Returns nothing in this stub, so a request cannot be cancelled and onCancelled is never
	 * called; in xUtils 3, post is generic in its result type and returns a Callback.Cancelable.
	 */
	public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				try {
					body = request("POST", params.buildUrl());
				} catch (Throwable e) {
					error = e;
				}
				final String result = body;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (failure == null) {
								try {
									callback.onSuccess(result);
								} catch (Throwable e) {
									callback.onError(e, true);
								}
							} else {
								callback.onError(failure, false);
							}
						} finally {
							callback.onFinished();
						}
					}
				});
			}
		});
	}

	private static String request(String method, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(0);
			connection.getOutputStream().close();
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			String charset = "UTF-8";
			String contentType = connection.getContentType();
			if (contentType != null) {
				Matcher m = CHARSET.matcher(contentType);
				if (m.find()) {
					charset = m.group(1).replace("\"", "");
				}
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString(charset);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
