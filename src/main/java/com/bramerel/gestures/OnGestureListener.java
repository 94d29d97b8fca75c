package com.bramerel.gestures;

/**
 * 手势回调：拖动、甩动、缩放
 */
public interface OnGestureListener {
}
