// Stand-in for the SMS verification SDK: callback that receives the result of an SMS event.
package cn.smssdk;

/**
 * 短信事件回调
 */
public abstract class EventHandler {

	/**
	 * 事件完成后回调（在后台线程）
	 *
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE 或 SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE 或 SMSSDK.RESULT_ERROR
	 * @param data   成功时的数据；失败时为 Throwable，其 message 为 JSON（含 detail）
	 */
	public abstract void afterEvent(int event, int result, Object data);
}
