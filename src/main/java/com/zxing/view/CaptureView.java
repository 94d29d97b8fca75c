/*
 * Draws the scanner overlay: a centred square scan frame, a translucent mask around it, and dots
 * for candidate result points reported during decoding. The frame is computed lazily from the view
 * size and reset on every size change. Points may be added from any thread and are cleared after
 * each draw.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描界面：居中的扫描框，框外半透明遮罩，以及解码时找到的可能结果点
 */
public class CaptureView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> points = new ArrayList<ResultPoint>();
	private Rect frameRect;

	public CaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		frameRect = null;
	}

	/**
	 * 扫描框：居中的正方形，边长为较短边的 3/5
	 */
	public Rect getFrameRect() {
		if (frameRect == null || frameRect.isEmpty()) {
			int width = getWidth();
			int height = getHeight();
			// Example: a 480x800 view gives side 288, left 96 and top 256, so the frame is
			// (96,256,384,544). Before layout the size is 0 and the rect is empty, so it is
			// recomputed on the next call.
			int side = Math.min(width, height) * 3 / 5;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			frameRect = new Rect(left, top, left + side, top + side);
		}
		return frameRect;
	}

	/**
	 * 解码线程找到的可能结果点（可在后台线程调用）
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (points) {
			points.add(point);
			// Keeps at most 20 points, dropping the oldest; postInvalidate lets this run off the
			// UI thread.
			if (points.size() > 20) {
				points.remove(0);
			}
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFrameRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff00c000);
		canvas.drawRect(frame, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xc0ffff00);
		synchronized (points) {
			for (ResultPoint point : points) {
				// Points are offset by the frame's top-left corner, so they are taken as relative
				// to the cropped frame. Points that land outside it are not drawn.
				float x = frame.left + point.getX();
				float y = frame.top + point.getY();
				if (frame.contains((int) x, (int) y)) {
					canvas.drawCircle(x, y, 6, paint);
				}
			}
			// Clearing after drawing shows each batch of points for one frame only.
			points.clear();
		}
	}

}
