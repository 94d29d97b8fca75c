// Stand-in for the chat SDK: callback of an asynchronous chat call (login).
package com.hyphenate;

/**
 * 聊天接口回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
