/*
 * Turns the integer range minValue..maxValue into wheel items, mapping index i to minValue + i and
 * formatting each item when it is asked for.
 */
package com.zendebex.aide.time.widget;

/**
 * 数字滚轮适配器（从 minValue 到 maxValue）
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	/** 格式，如"%02d"；为空时直接显示数字 */
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Uses plain decimal text, so 1990..2100 gives 4, and any padding added by the format is
		// not counted.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}

	@Override
	public String getItem(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
