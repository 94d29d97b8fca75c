/*
 * Callback contract reporting barcode decode success or failure; the inherited ResultPointCallback
 * also delivers result points.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

public interface DecodeListener extends ResultPointCallback {
	public void onDecodeSuccess(Result result, LuminanceSource source, Bitmap barcode);

	public void onDecodeFailed(LuminanceSource source);
}
