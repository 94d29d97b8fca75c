/*
 * Immutable width and height, in pixels, of a camera preview frame.
 */
package com.zxing.camera;

/**
 * 预览帧的尺寸（宽、高，单位像素）
 */
public class Size {

	public final int width;
	public final int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

}
