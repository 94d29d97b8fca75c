// Stand-in for the SMS verification SDK: no SMS is sent. getVerificationCode issues a random
// 4-digit code per phone and writes it to the log (tag "SMSSDK") and to System.out;
// submitVerificationCode checks the code against the one issued. Handlers are called on a
// background thread.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 短信验证码
 */
public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	/** 获取验证码 */
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	/** 提交验证码 */
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";
	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** 手机号 -> 已发出的验证码 */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final Random random = new Random();

	/**
	 * 初始化（appKey、appSecret 不使用）
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	/**
	 * 生成4位验证码并写入日志
	 */
	public static void getVerificationCode(String country, String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(phone, code);
		String text = "verification code for " + phone + ": " + code;
		System.out.println(text);
		Log.i(TAG, text);
		notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
	}

	/**
	 * 校验验证码
	 */
	public static void submitVerificationCode(String country, String phone, String code) {
		String issued = codes.get(phone);
		if (issued != null && issued.equals(code)) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
		}
	}

	private static void notifyHandlers(final int event, final int result, final Object data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
