/*
 * Runs one QR-only ZXing decode of a LuminanceSource on a new thread for each execute call and
 * posts the outcome to the main looper. On success the listener gets onDecodeSuccess with the
 * result, the source and a greyscale rendering; on failure it gets onDecodeFailed with the source.
 * cancel only sets a volatile flag that the posted task checks on the main thread, so the decode
 * still finishes but no callback follows.
 */
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 在后台线程解码二维码，结果在主线程交给 DecodeListener；取消后不再回调
 */
public class DecodeThread {

	private final LuminanceSource source;
	private final DecodeListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	public DecodeThread(LuminanceSource source, DecodeListener listener) {
		this.source = source;
		this.listener = listener;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				decode();
			}
		}).start();
	}

	public void cancel() {
		cancelled = true;
	}

	private void decode() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		// The listener is also passed as the result-point callback, so ZXing can report candidate
		// points to it during decoding.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, listener);
		Result result = null;
		try {
			result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			// 没有识别到二维码
		}
		final Result rawResult = result;
		// The greyscale bitmap is built on the background thread and only on success; a failure
		// posts null.
		final Bitmap bitmap = result == null ? null : source.renderGreyscaleBitmap();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (rawResult != null) {
					listener.onDecodeSuccess(rawResult, source, bitmap);
				} else {
					listener.onDecodeFailed(source);
				}
			}
		});
	}

}
