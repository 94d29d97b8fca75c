// Stand-in for the xUtils 3 library: the callback types of x.http() requests.
package org.xutils.common;

/**
 * 请求回调
 */
public interface Callback {

	interface CommonCallback<ResultType> extends Callback {

		void onSuccess(ResultType result);

		/** isOnCallback：异常是否来自 onSuccess */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	class CancelledException extends RuntimeException {

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
