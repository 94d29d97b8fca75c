/*
 * Contract for a detector that turns touch events into gesture callbacks.
 */
package com.bramerel.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	void setOnGestureListener(OnGestureListener listener);

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();
}
