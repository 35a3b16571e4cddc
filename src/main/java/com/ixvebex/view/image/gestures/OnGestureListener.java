/*
 * Callbacks for drags, flings and scale changes, with deltas, velocities and focus points.
 */
package com.ixvebex.view.image.gestures;

public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
