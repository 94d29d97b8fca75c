package com.zendebex.aide.time.widget;

/**
 * 滚轮变化侦听器
 *
 */
public interface OnWheelChangedListener {
	/**
	 * 轮子发生变化
	 * @param wheel 已更改的轮子
	 * @param oldValue 轮子old位置
	 * @param newValue 轮子new位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
