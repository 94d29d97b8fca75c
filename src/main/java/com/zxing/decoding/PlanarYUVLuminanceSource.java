/*
 * Wraps ZXing's planar YUV source for a camera preview frame, cropped to the scan rectangle;
 * getRow and getMatrix delegate to it.
 */
package com.zxing.decoding;

import android.graphics.Rect;

import com.zxing.camera.Size;

/**
 * 相机预览帧（YUV）中扫描框部分的亮度数据
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {

	private final com.google.zxing.PlanarYUVLuminanceSource source;

	public PlanarYUVLuminanceSource(byte[] data, Size dataSize, Rect crop) {
		// A static helper builds the ZXing source first, because the superclass needs the cropped
		// width and height before this constructor's body runs.
		this(toSource(data, dataSize, crop));
	}

	private PlanarYUVLuminanceSource(com.google.zxing.PlanarYUVLuminanceSource source) {
		super(source.getWidth(), source.getHeight());
		this.source = source;
	}

	/** 扫描框限制在帧内；不相交时取整帧 */
	private static com.google.zxing.PlanarYUVLuminanceSource toSource(byte[] data,
			Size dataSize, Rect crop) {
		// Works on a copy so the caller's crop is not changed. Example: crop (700,100,900,300) on
		// an 800x480 frame clamps to (700,100,800,300), width 100. A crop entirely outside the
		// frame falls back to the whole frame.
		Rect rect = new Rect(crop);
		if (!rect.intersect(0, 0, dataSize.width, dataSize.height)) {
			rect.set(0, 0, dataSize.width, dataSize.height);
		}
		return new com.google.zxing.PlanarYUVLuminanceSource(data, dataSize.width,
				dataSize.height, rect.left, rect.top, rect.width(), rect.height(), false);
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
