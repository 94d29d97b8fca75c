/*
 * Static helpers that build an Intent for a target activity, copy a map of extras into it and
 * start it, plus short toast messages.
 */
package com.zendebex.aide.common;

import java.io.Serializable;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 页面跳转与提示
 */
public class ActivityHelper {

	public static void switchTo(Context context, Class<?> target) {
		// Passes null params, which intent() treats as having no extras.
		switchTo(context, target, null);
	}

	/** 跳转页面，map中的值作为Intent参数 */
	public static void switchTo(Context context, Class<?> target, Map<String, Object> params) {
		context.startActivity(intent(context, target, params));
	}

	public static void switchForResult(Activity activity, Class<?> target, int requestCode, Map<String, Object> params) {
		// requestCode comes back to the caller's onActivityResult along with the result.
		activity.startActivityForResult(intent(activity, target, params), requestCode);
	}

	private static Intent intent(Context context, Class<?> target, Map<String, Object> params) {
		Intent intent = new Intent(context, target);
		// Starting an activity from a non-Activity context, such as an application or service
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each value is cast to Serializable: String or Integer values pass, null passes
				// the cast, and a non-serializable object throws ClassCastException here.
				intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
			}
		}
		return intent;
	}

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 请求失败的通用提示 */
	public static void showPrompt(Context context) {
		showMsg(context, "连接服务器失败，请稍后再试!");
	}
}
