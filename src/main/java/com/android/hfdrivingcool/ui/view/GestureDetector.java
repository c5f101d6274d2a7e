/*
 * Touch handler contract: takes MotionEvents, reports to a listener, and tells whether scaling is
 * under way.
 */
package com.android.hfdrivingcool.ui.view;

import android.view.MotionEvent;

public interface GestureDetector {
  boolean onTouchEvent(MotionEvent event);

  void setOnGestureListener(OnGestureListener onGestureListener);

  boolean isScaling();
}
