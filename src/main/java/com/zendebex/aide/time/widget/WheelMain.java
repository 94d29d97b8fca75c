/*
 * Drives the date-time picker. initDateTimePicker must run before getTime, because it looks up the
 * five wheels, gives each a numeric adapter and a selection, and links the year and month wheels
 * to the day wheel. Each wheel index maps to a value by a fixed offset: year plus 1990, month plus
 * 1, day plus 1, and hour and minute as they are. getTime reverses those offsets into text.
 */
package com.zendebex.aide.time.widget;

import android.view.View;

import com.zendebex.aide.R;

import java.util.Calendar;

/**
 * 日期时间选择：把布局 timepicker 中的年、月、日、时、分滚轮组合起来
 */
public class WheelMain {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** 屏幕高度，由调用者设置 */
	public int screenheight;
	/** 是否选择时、分 */
	private boolean hasTime;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	/**
	 * 初始化滚轮
	 * @param year 年
	 * @param month 月（从0开始）
	 * @param day 日
	 * @param h 时
	 * @param m 分
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setLabel("年");
		// The index is the offset from 1990, so 2024 becomes 34; the range 1990..2100 holds 111
		// years.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
		wv_month.setLabel("月");
		wv_month.setCyclic(true);
		// The month arrives zero-based, which already equals the index of the value month + 1 in
		// the range 1..12.
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setAdapter(new NumericWheelAdapter(1, daysOfMonth(year, month), "%02d"));
		wv_day.setLabel("日");
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(day - 1);

		// 年、月变化时，日的范围跟着变
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Example: year index 34 and month index 1 give February 2024, so the day wheel is
				// rebuilt with 29 items.
				int y = wv_year.getCurrentItem() + START_YEAR;
				int mon = wv_month.getCurrentItem();
				wv_day.setAdapter(new NumericWheelAdapter(1, daysOfMonth(y, mon), "%02d"));
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		// Both wheels are looked up even when hidden, but getTime reads them only when hasTime is
		// true.
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasTime) {
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
			wv_hours.setLabel("时");
			wv_hours.setCyclic(true);
			wv_hours.setCurrentItem(h);

			wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
			wv_mins.setLabel("分");
			wv_mins.setCyclic(true);
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	/**
	 * 选中的时间：有时分时为"yyyy-MM-dd HH:mm:ss"（秒为00），否则为"yyyy-MM-dd"
	 */
	public String getTime() {
		int year = wv_year.getCurrentItem() + START_YEAR;
		int month = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;
		if (hasTime) {
			// Example: indices 34, 2, 4, 8 and 30 give "2024-03-05 08:30:00".
			return String.format("%d-%02d-%02d %02d:%02d:00", year, month, day,
					wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		}
		return String.format("%d-%02d-%02d", year, month, day);
	}

	/**
	 * 某年某月（从0开始）的天数
	 */
	private static int daysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first drops the current time fields. Setting day 1 keeps a lenient Calendar
		// from rolling into the next month, as a 31st would do in February.
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
