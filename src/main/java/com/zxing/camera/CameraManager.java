/*
 * Owns one Camera. initCamera opens it, rotates for portrait, turns on continuous-picture focus
 * when offered and binds the preview to a SurfaceHolder; startPreview, requestPreviewFrameShot,
 * stopPreview and release are used in that order. A frame request installs a one-shot callback, so
 * each request yields at most one frame, which goes with its preview size to the
 * PreviewFrameShotListener. The previewing flag makes repeated start and stop calls harmless and
 * ignores frame requests while no preview runs. getPreviewFrameRect maps a screen rectangle into
 * preview-frame coordinates for cropping.
 */
package com.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 相机管理：打开/关闭相机、预览、闪光灯，以及按需取一帧预览数据
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private final Context context;
	private Camera camera;
	private boolean previewing = false;
	private PreviewFrameShotListener listener;

	/** 一次性预览回调：把这一帧交给监听者 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (listener != null && cam != null) {
				Camera.Size size = cam.getParameters().getPreviewSize();
				listener.onPreviewFrame(data, new Size(size.width, size.height));
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	public void setPreviewFrameShotListener(PreviewFrameShotListener listener) {
		this.listener = listener;
	}

	/**
	 * 打开相机并把预览显示到 holder 上；失败时相机不可用
	 */
	public void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera; the manager
			// then stays unavailable.
			if (camera == null) {
				return;
			}
			if (isPortrait()) {
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure releases a half-opened camera and clears the field, so isCameraAvailable
			// reports false afterwards.
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
	}

	public boolean isCameraAvailable() {
		return camera != null;
	}

	public boolean isFlashlightAvailable() {
		if (camera == null) {
			return false;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void enableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void disableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removing the one-shot callback first means a frame requested before stopping is not
			// delivered.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * 请求下一帧预览数据，结果交给 PreviewFrameShotListener
	 */
	public void requestPreviewFrameShot() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 把屏幕上的扫描框换算成预览帧中的矩形（竖屏时预览帧是横向的）
	 */
	public Rect getPreviewFrameRect(Rect frameRect) {
		// Requires an open camera. In portrait the preview frame is landscape, so screen top and
		// bottom map to frame left and right, and the screen's right edge maps to the frame's top.
		// Example: a 480x800 screen, an 800x480 preview and frame (96,256,384,544) give
		// (256*800/800, (480-384)*480/480, 544, 384) = (256,96,544,384). Multiplying before
		// dividing leaves integer truncation to the last step.
		Camera.Size size = camera.getParameters().getPreviewSize();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sw = metrics.widthPixels;
		int sh = metrics.heightPixels;
		if (isPortrait()) {
			return new Rect(frameRect.top * size.width / sh,
					(sw - frameRect.right) * size.height / sw,
					frameRect.bottom * size.width / sh,
					(sw - frameRect.left) * size.height / sw);
		}
		return new Rect(frameRect.left * size.width / sw,
				frameRect.top * size.height / sh,
				frameRect.right * size.width / sw,
				frameRect.bottom * size.height / sh);
	}

	private boolean isPortrait() {
		return context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
	}

}
