package com.zendebex.aide.time.widget;

/**
 * 车轮项目适配器接口
 *
 */
public interface WheelAdapter {
	/**
	 * @return 车轮的项目数
	 */
	public int getItemsCount();
	/**
	 * @return 一个项目的最大长度
	 */
	public int getMaximumLength();

	/**
	 * @param index 项目的索引
	 * @return 车轮的项目在给定的索引
	 */
	public String getItem(int index);
}
