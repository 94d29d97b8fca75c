package com.zendebex.aide.time.widget;

/**
 * 车轮滚动监听器接口
 *
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时调用的回调方法
	 * @param wheel 车轮视图开始滚动
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 滚动完成时调用的回调方法
	 * @param wheel 滚动的轮子视图
	 */
	void onScrollingFinished(WheelView wheel);
}
