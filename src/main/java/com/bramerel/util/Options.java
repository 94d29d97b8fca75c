/*
 * Builds the image-loader display options shared by the grid adapter and the image pager.
 */
package com.bramerel.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示参数
 */
public class Options {

	/**
	 * 列表中图片的显示参数（内存、磁盘缓存）
	 */
	public static DisplayImageOptions getListOptions() {
		// Returns a new instance on each call. RGB_565 stores 2 bytes per pixel with no alpha,
		// against 4 for ARGB_8888, and EXIF orientation is applied when decoding.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
