/*
 * Loads an image downsampled by a power of two, with the factor chosen from the image's bounds
 * alone.
 */
package com.zendebex.aide.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 按目标尺寸采样读取图片：采样率取2的幂，宽高都不小于 size；读取失败返回 null
	 */
	public static Bitmap decodeFile(File file, int size) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Bounds-only decoding reads the size without allocating pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		// Example: 4000x3000 with size 700 halves twice to 1000x750, so scale is 4.
		while (width / 2 >= size && height / 2 >= size) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
