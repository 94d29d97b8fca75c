/*
 * Reads an image file at reduced resolution, re-encodes it as JPEG at quality 40 and returns the
 * bytes as Base64 text. getSmallBitmap first decodes only the bounds to choose a sample size, then
 * decodes the pixels.
 */
package com.zendebex.aide.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩工具
 */
public class PictureUtil {

	/** 压缩后的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	/** JPEG 压缩质量 */
	private static final int QUALITY = 40;

	/**
	 * 读取图片，缩小并压缩为 JPEG，返回 Base64 文本
	 */
	public static String bitmapToString(String filePath) {
		Bitmap bm = getSmallBitmap(filePath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 按最大宽高采样读取图片
	 */
	private static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Example: a 1080x1920 image gives heightRatio round(2.4)=2 and widthRatio round(2.25)=2,
		// so it decodes at 540x960. The smaller ratio is taken, so the result can stay above
		// 480x800. Images within both limits keep a sample size of 1.
		if (options.outHeight > MAX_HEIGHT || options.outWidth > MAX_WIDTH) {
			int heightRatio = Math.round((float) options.outHeight / (float) MAX_HEIGHT);
			int widthRatio = Math.round((float) options.outWidth / (float) MAX_WIDTH);
			inSampleSize = Math.min(heightRatio, widthRatio);
		}
		options.inSampleSize = inSampleSize;
		// Must be switched back, or the second decode would again fill in only the bounds.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
