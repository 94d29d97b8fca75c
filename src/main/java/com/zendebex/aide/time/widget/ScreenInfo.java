/*
 * Reads the display height in pixels once, at construction, from the activity's default display.
 */
package com.zendebex.aide.time.widget;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The height is not updated after rotation; build a new instance to read it again.
		height = metric.heightPixels;
	}

	/**
	 * @return 屏幕高度（像素）
	 */
	public int getHeight() {
		return height;
	}
}
