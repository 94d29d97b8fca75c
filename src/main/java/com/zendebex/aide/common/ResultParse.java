/*
 * Parses a JSON reply in the constructor. When "success" is true the object goes to doSuccess;
 * otherwise the "msg" text is shown as a short toast on the activity's UI thread.
 */
package com.zendebex.aide.common;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 解析返回json
 * 
 * 
 */
public abstract class ResultParse {

	private String msgs;

	public ResultParse(String result, final Activity activity) {

		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(result).getAsJsonObject();

		// doSuccess runs inside this constructor, before the subclass's own field initializers.
		if (jsonObject.get("success").getAsBoolean()) {
			doSuccess(jsonObject);
		} else {
			msgs = jsonObject.get("msg").getAsString();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msgs, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 *  成功回调
	 * @param jsonObject
	 */
	protected abstract void doSuccess(JsonObject jsonObject);

}
