/*
 * Wraps ZXing's RGB luminance source built from a Bitmap, for decoding codes in still images;
 * getRow and getMatrix delegate to it.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;

/**
 * 图片（Bitmap）的亮度数据
 */
public class RGBLuminanceSource extends LuminanceSource {

	private final com.google.zxing.RGBLuminanceSource source;

	public RGBLuminanceSource(Bitmap bitmap) {
		this(toSource(bitmap));
	}

	private RGBLuminanceSource(com.google.zxing.RGBLuminanceSource source) {
		super(source.getWidth(), source.getHeight());
		this.source = source;
	}

	private static com.google.zxing.RGBLuminanceSource toSource(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// Reads every pixel as an ARGB int with a stride equal to the width, so width*height ints
		// are held at once before ZXing converts them to luminance.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return new com.google.zxing.RGBLuminanceSource(width, height, pixels);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}

}
