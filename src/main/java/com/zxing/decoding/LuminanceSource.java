/*
 * Extends ZXing's luminance source with a way to turn its luminance bytes into a displayable
 * greyscale bitmap.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;

/**
 * 解码用的亮度数据源，可把亮度数据画成灰度图
 */
public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {

	protected LuminanceSource(int width, int height) {
		super(width, height);
	}

	/**
	 * 把亮度数据画成灰度图
	 */
	public Bitmap renderGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = matrix[i] & 0xff;
			// Copies the byte into red, green and blue with full alpha: grey 0x80 becomes
			// 0xff808080. Expects getMatrix to hold width*height bytes row by row.
			pixels[i] = 0xff000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
