// Stand-in for the xUtils 3 library: the entry point. Ext.init keeps the Application;
// http() gives the HttpManager that runs requests on a background thread and reports on the
// main thread.
package org.xutils;

import android.app.Application;

/**
 * 入口
 */
public final class x {

	private static Application app;
	private static HttpManager httpManager;

	private x() {
	}

	public static synchronized HttpManager http() {
		if (httpManager == null) {
			httpManager = new HttpManager();
		}
		return httpManager;
	}

	public static class Ext {

		private Ext() {
		}

		public static void init(Application application) {
			app = application;
		}
	}
}
