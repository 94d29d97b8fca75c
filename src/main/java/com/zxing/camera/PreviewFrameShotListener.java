package com.zxing.camera;

/**
 * Implement this listener to get frame shot of preview frame
 * 
 */
public interface PreviewFrameShotListener {
	/**
	 * Delivers one raw preview frame together with the camera resolution needed to interpret its
	 * bytes.
	 */
	public void onPreviewFrame(byte[] data, Size cameraResolution);
}
