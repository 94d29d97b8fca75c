/*
 * Builds a wheel on NumberPicker whose value range is 0..count-1, so the picker value is an item
 * index. The adapter's texts, each followed by the label, become the displayed values. One
 * platform value listener passes each change on to every registered OnWheelChangedListener in the
 * order they were added.
 */
package com.zendebex.aide.time.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：显示适配器中的项目，上下滑动选择
 */
public class WheelView extends NumberPicker {

	/** 项目适配器 */
	private WheelAdapter adapter;
	/** 项目后面显示的标签，如"年" */
	private String label;
	/** 变化侦听器 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 只能滑动选择，不弹出输入法
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			// NumberPicker calls this for user scrolling but not for setValue, so setCurrentItem
			// does not notify listeners.
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				for (OnWheelChangedListener listener : changingListeners) {
					listener.onChanged(WheelView.this, oldVal, newVal);
				}
			}
		});
	}

	/**
	 * 设置适配器；当前位置超出新的项目数时停在最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setLabel(String label) {
		this.label = label;
		// The label and the adapter each trigger a rebuild, so either may be set first; without an
		// adapter, the label waits.
		refresh();
	}

	/**
	 * 是否循环滚动
	 */
	public void setCyclic(boolean isCyclic) {
		setWrapSelectorWheel(isCyclic);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 按适配器重建显示的文字
	 */
	private void refresh() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			// Example: item "03" with a month label becomes "03" followed by that label.
			values[i] = adapter.getItem(i) + (label == null ? "" : label);
		}
		// 先清空显示文字，避免范围和文字数组长度不一致
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(values);
	}
}
