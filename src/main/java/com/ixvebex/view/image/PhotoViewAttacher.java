/*
 * Every touch goes first to a framework tap detector and then to ScaleDragDetector, which calls
 * back onScale, onDrag and onFling on this object. Each callback changes mSuppMatrix, and
 * checkMatrixBounds then shifts it back into place and sets the product of mBaseMatrix and
 * mSuppMatrix on the view. The base matrix is rebuilt, and the user's matrix cleared, by update()
 * and by onGlobalLayout when the view's bounds change. A fling runs as a FlingRunnable posted to
 * the view, stepping mSuppMatrix frame by frame until it ends or a new touch cancels it.
 * mScrollEdge, rewritten by every bounds check, tells onDrag when to give the drag back to the
 * parent view.
 */
package com.ixvebex.view.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.ixvebex.view.image.gestures.GestureDetector;
import com.ixvebex.view.image.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: two fingers scale the photo between MIN_SCALE and MAX_SCALE around
 * their focus, one finger drags it and a fling lets it glide; the photo is kept fitted (centred when
 * smaller than the view, edge to edge when larger). The picture is drawn as the base matrix (fit
 * centre) followed by the user's matrix (zoom and pan). A single tap on the photo reports where it
 * hit, as fractions of the photo's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * MIN_SCALE is the fitted size. A pinch may shrink the photo below it, because onScale only
	 * caps enlarging, and onTouch snaps it back when the fingers lift.
	 */
	private static final float MIN_SCALE = 1.0f;
	/**
	 * Enlarging stops once getScale reaches this value, but one step can overshoot it: at 2.9, a
	 * factor of 1.1 gives 3.19.
	 */
	private static final float MAX_SCALE = 3.0f;

	/** Which horizontal edges of the photo are on the view's edges; a pager may take the drag there. */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private ImageView mImageView;
	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mTapDetector;

	/**
	 * Changes only in updateBaseMatrix; zoom and pan never touch it.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * Holds the user's uniform scale and translation, applied after the base matrix, so it works
	 * in view coordinates.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * A reused scratch matrix: each getDrawMatrix call overwrites it, so a returned reference
	 * changes with the next call.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Shared like mDrawMatrix: getDisplayRect always returns this same instance, so callers must
	 * read it before calling again.
	 */
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];

	/**
	 * Starts as EDGE_BOTH so drags go to the parent before the first bounds check.
	 */
	private int mScrollEdge = EDGE_BOTH;
	/**
	 * The view bounds seen at the last refit. They start at zero, so the first layout with real
	 * bounds triggers a refit.
	 */
	private int mIvTop, mIvRight, mIvBottom, mIvLeft;

	private FlingRunnable mFling;
	private OnPhotoTapListener mPhotoTapListener;

	/**
	 * x and y are where the photo was tapped, from 0 to 1 across its displayed width and height.
	 */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * update() runs at the end, after the scale type and detectors are set up; if the view has no
	 * size yet, onGlobalLayout refits later once the bounds differ from the stored ones.
	 */
	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				ViewTreeObserver observer = v.getViewTreeObserver();
				// Removing first keeps the listener from being registered twice on an observer
				// that already holds it.
				observer.removeOnGlobalLayoutListener(PhotoViewAttacher.this);
				observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Stops layout callbacks while the view is off the window.
				v.getViewTreeObserver().removeOnGlobalLayoutListener(PhotoViewAttacher.this);
			}
		});
		// The ImageView honours setImageMatrix only with the MATRIX scale type.
		imageView.setScaleType(ScaleType.MATRIX);

		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);

		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Only taps inside the displayed photo count; taps on the empty border return
				// false.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// Example: with rect.left 100 and a width of 400, a tap at x 300 gives 0.5.
					float x = (e.getX() - rect.left) / rect.width();
					float y = (e.getY() - rect.top) / rect.height();
					mPhotoTapListener.onPhotoTap(mImageView, x, y);
					return true;
				}
				return false;
			}
		});

		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/**
	 * Call after the ImageView's drawable changed: fits the new picture and drops the zoom.
	 */
	public void update() {
		updateBaseMatrix(mImageView.getDrawable());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false with no drawable lets the event go elsewhere, and neither detector sees
		// it.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Keep the gesture from a parent (a pager) until a drag reaches the photo's edge.
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running glide, so the finger catches the photo.
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pinched smaller than fitted: back to the fitted photo.
			if (getScale() < MIN_SCALE) {
				resetMatrix();
			}
			break;
		}
		// Both detectors see every event, and returning true keeps this view receiving the rest of
		// the gesture.
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// While a pinch is in progress, moves of the tracked finger are ignored, so only the scale
		// around the focus applies.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();

		// At an edge (or not zoomed at all) a drag further outwards goes to the parent, so a pager
		// can turn to the next photo.
		ViewParent parent = mImageView.getParent();
		if (parent != null) {
			// EDGE_LEFT with dx of at least 1 means the finger moves right while the photo's left
			// edge is already at the view's left, so the photo cannot follow. EDGE_RIGHT with,
			// say, dx -3 is the mirror case.
			if (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f) || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// Each fling makes a new runnable, and mFling then points to it; ACTION_DOWN cancels
		// whichever one mFling holds.
		mFling = new FlingRunnable(mImageView.getContext());
		mFling.fling((int) velocityX, (int) velocityY);
		mImageView.post(mFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Shrinking is always applied; enlarging is applied only while below MAX_SCALE.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void onGlobalLayout() {
		// Refit only when the view's bounds changed.
		int top = mImageView.getTop();
		int right = mImageView.getRight();
		int bottom = mImageView.getBottom();
		int left = mImageView.getLeft();
		if (top != mIvTop || bottom != mIvBottom || left != mIvLeft || right != mIvRight) {
			updateBaseMatrix(mImageView.getDrawable());
			mIvTop = top;
			mIvRight = right;
			mIvBottom = bottom;
			mIvLeft = left;
		}
	}

	/**
	 * The user's zoom, 1 when the photo is just fitted.
	 */
	private float getScale() {
		// Reads MSCALE_X only; mSuppMatrix gets only uniform scales and translations, so this
		// value is the zoom.
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		return getDisplayRect(getDrawMatrix());
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Mapping the drawable's intrinsic bounds through the matrix gives where the picture lies
		// in the view.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private Matrix getDrawMatrix() {
		// Base first, then the user's matrix, so zoom and pan act on the fitted picture in view
		// coordinates.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private int getViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	/**
	 * Fits the drawable into the view, centred, and drops the user's zoom and pan.
	 */
	private void updateBaseMatrix(Drawable d) {
		if (d == null) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());
		mBaseMatrix.reset();
		// CENTER keeps the aspect ratio and centres the picture. Example: 800x400 in a 400x400
		// view scales by 0.5 to 400x200, 100 from the top.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		resetMatrix();
	}

	private void resetMatrix() {
		mSuppMatrix.reset();
		// Runs even on reset, so mScrollEdge is refreshed for the fitted photo.
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void checkAndDisplayMatrix() {
		// Returns false only when there is no drawable, and then nothing is set on the view.
		if (checkMatrixBounds()) {
			mImageView.setImageMatrix(getDrawMatrix());
		}
	}

	/**
	 * Moves the photo back into place: centred on an axis where it is smaller than the view, with
	 * no gap at the view's edges where it is larger.
	 */
	private boolean checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;

		int viewHeight = getViewHeight();
		if (height <= viewHeight) {
			// Example: with a view height of 800 and a photo 600 high at top 50, deltaY is 100 -
			// 50 = 50, which moves the top to 100.
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			// A photo larger than the view but with a gap above is pulled up; the case below
			// mirrors this for a gap at the bottom.
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		int viewWidth = getViewWidth();
		// Only the horizontal check sets mScrollEdge; the vertical position has no effect on it.
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}

		// A post-translate, so the correction is in view pixels whatever the zoom.
		mSuppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	private void cancelFling() {
		if (mFling != null) {
			// forceFinished makes the next run() return at once, so the posted frames stop.
			mFling.cancel();
			mFling = null;
		}
	}

	/**
	 * Lets the photo glide on after a fling, as far as its edges allow.
	 */
	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller;
		/**
		 * The offset already applied; run() translates only by the difference from the scroller's
		 * new position.
		 */
		private int mCurrentX, mCurrentY;

		public FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		public void cancel() {
			mScroller.forceFinished(true);
		}

		public void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// The range is how far the photo may still move each way from where it is now.
			int minX = 0, maxX = 0, minY = 0, maxY = 0;
			int viewWidth = getViewWidth(), viewHeight = getViewHeight();
			if (viewWidth < rect.width()) {
				minX = Math.round(viewWidth - rect.right);
				maxX = Math.round(-rect.left);
			}
			if (viewHeight < rect.height()) {
				minY = Math.round(viewHeight - rect.bottom);
				maxY = Math.round(-rect.top);
			}
			mCurrentX = 0;
			mCurrentY = 0;
			// When neither axis can move, the scroller is not started.
			if (minX != maxX || minY != maxY) {
				mScroller.fling(0, 0, velocityX, velocityY, minX, maxX, minY, maxY);
			}
		}

		@Override
		public void run() {
			if (mScroller.isFinished()) {
				return;
			}
			// A false result means the glide has reached its end, so no further frame is posted.
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				mSuppMatrix.postTranslate(newX - mCurrentX, newY - mCurrentY);
				checkAndDisplayMatrix();
				mCurrentX = newX;
				mCurrentY = newY;
				// Schedules the next step on the next animation frame.
				mImageView.postOnAnimation(this);
			}
		}
	}

	/**
	 * Turns touch events into scale, drag and fling calls: pinch through ScaleGestureDetector,
	 * drag once a finger moved past the touch slop, fling when the lift is fast enough.
	 */
	private static class ScaleDragDetector implements GestureDetector {
		private static final int INVALID_POINTER_ID = -1;

		private final ScaleGestureDetector mDetector;
		private final float mTouchSlop;
		private final float mMinimumVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private boolean mIsDragging;
		private float mLastTouchX, mLastTouchY;
		private int mActivePointerId = INVALID_POINTER_ID;

		public ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			// Both values are scaled to the screen density, in pixels.
			mTouchSlop = configuration.getScaledTouchSlop();
			mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
			mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scaleFactor = detector.getScaleFactor();
					// A non-finite factor is skipped so the matrix never gets one. Returning false
					// means the detector does not consume this step, so the next factor is
					// measured from the last accepted span.
					if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
						return false;
					}
					if (mListener != null) {
						mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees the event first, so isScaling is current when onDrag asks.
			mDetector.onTouchEvent(ev);

			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = ev.getPointerId(0);
				// A fresh tracker for each gesture; it is recycled on up or cancel.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastTouchX = getActiveX(ev);
				mLastTouchY = getActiveY(ev);
				mIsDragging = false;
				break;

			case MotionEvent.ACTION_MOVE: {
				float x = getActiveX(ev);
				float y = getActiveY(ev);
				// Until dragging starts, the last position stays at the down point, so the slop is
				// measured from there. Example with a slop of 8: a move of (5,6) is about 7.8 and
				// does not start a drag; a later move of (6,6) is about 8.5, starts it, and is
				// delivered whole.
				float dx = x - mLastTouchX, dy = y - mLastTouchY;
				if (!mIsDragging) {
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					if (mListener != null) {
						mListener.onDrag(dx, dy);
					}
					mLastTouchX = x;
					mLastTouchY = y;
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				// When the tracked finger lifts, follow another one from where it is, so the photo
				// does not jump.
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == mActivePointerId) {
					// Picks the other of the first two pointers as the one to follow.
					int newIndex = index == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newIndex);
					mLastTouchX = ev.getX(newIndex);
					mLastTouchY = ev.getY(newIndex);
				}
				break;
			}

			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null) {
					mLastTouchX = getActiveX(ev);
					mLastTouchY = getActiveY(ev);
					mVelocityTracker.addMovement(ev);
					// 1000 gives pixels per second, the unit of the minimum fling velocity.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();
					// The faster axis decides whether this is a fling.
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity && mListener != null) {
						mListener.onFling(mLastTouchX, mLastTouchY, vX, vY);
					}
				}
				// fall through: the gesture is over
			case MotionEvent.ACTION_CANCEL:
				// Runs for both up and cancel, ending the gesture's tracking.
				mActivePointerId = INVALID_POINTER_ID;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}

		private float getActiveX(MotionEvent ev) {
			int index = ev.findPointerIndex(mActivePointerId);
			// findPointerIndex returns a negative value for a pointer that is gone; the first
			// pointer is used then.
			return ev.getX(index < 0 ? 0 : index);
		}

		private float getActiveY(MotionEvent ev) {
			int index = ev.findPointerIndex(mActivePointerId);
			return ev.getY(index < 0 ? 0 : index);
		}
	}
}
