/*
 * Contract for a touch-event detector that reports scaling and forwards gestures to a listener.
 */
package com.ixvebex.view.image.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
