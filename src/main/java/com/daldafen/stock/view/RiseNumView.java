/*
 * A TextView that animates its text from a start value to a target. withNumber sets the start
 * value, the target and integer or float mode, setDuration sets the length, and start launches a
 * ValueAnimator that rewrites the text on each frame. mPlayingState blocks a second start while an
 * animation runs. The update listener sets it back to stopped and calls the EndListener once the
 * animated fraction reaches 1.
 */
package com.daldafen.stock.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daldafen.stock.listener.RiseNumListener;

import java.text.DecimalFormat;

public class RiseNumView extends TextView implements RiseNumListener {

	public interface EndListener {
		public void onEndFinish();
	}

	private DecimalFormat fnum;
	/**
	 * The largest value with 1 to 10 digits, read by sizeOfInt.
	 */
	static final int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999,
			99999999, 999999999, Integer.MAX_VALUE };
	private final static int RUNNING = 1;
	private final static int STOPPED = 0;
	private int mPlayingState = STOPPED;
	/**
	 * Animation length in milliseconds, 1500 unless setDuration changes it.
	 */
	private long duration = 1500;
	/**
	 * 1 selects the integer animation and any other value the float one; the float one applies
	 * until withNumber(int, int) is called.
	 */
	private int numberType = 2;

	private float fromNumber;
	private float number;

	private EndListener mEndListener = null;

	public RiseNumView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public RiseNumView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public RiseNumView(Context context) {
		super(context);
	}

	public boolean isRunning() {
		return (mPlayingState == RiseNumView.RUNNING);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void runInt() {
		ValueAnimator va = ValueAnimator.ofInt((int) fromNumber, (int) number);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				RiseNumView.this.setText(animation.getAnimatedValue()
						.toString());
				if (animation.getAnimatedFraction() >= 1) {
					mPlayingState = RiseNumView.STOPPED;
					if (mEndListener != null) {
						mEndListener.onEndFinish();
					}
				}
			}
		});
		va.start();
	}

	private void runFloat() {
		ValueAnimator va = ValueAnimator.ofFloat(fromNumber, number);
		va.setDuration(duration);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated float goes through toString and back before the two-decimal format,
				// so 3.14159 is shown as "3.14".
				RiseNumView.this.setText(fnum.format(Float
						.parseFloat(animation.getAnimatedValue().toString())));
				if (animation.getAnimatedFraction() >= 1) {
					mPlayingState = RiseNumView.STOPPED;
					if (mEndListener != null) {
						mEndListener.onEndFinish();
					}
				}
			}
		});
		va.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// fnum is created only here, so the float path needs the view to have been inflated from a
		// layout.
		fnum = new DecimalFormat("##0.00");
	}

	/**
	 * Returns the digit count of a non-negative x: 115 first fits under 999 and gives 3. Any
	 * negative x gives 1.
	 */
	static int sizeOfInt(int x) {
		for (int i = 0;; i++)
			if (x <= sizeTable[i])
				return i + 1;
	}

	@Override
	public void start() {
		// Ignored while an animation runs; the mode set by the last withNumber picks the animator.
		if (!isRunning()) {
			mPlayingState = RiseNumView.RUNNING;
			if (numberType == 1)
				runInt();
			else
				runFloat();
		}
	}

	@Override
	public RiseNumView withNumber(int oldNumber, int number) {
		this.number = number;
		numberType = 1;

		// Math.pow(1, n) is always 1, so the start equals oldNumber: old 5 and new 120 give 5 - 1
		// + 1 = 5.
		fromNumber = oldNumber
				- (float) Math.pow(1, RiseNumView.sizeOfInt(number - oldNumber));
		fromNumber += 1;
		return this;
	}

	@Override
	public RiseNumView withNumber(float oldNumber, float number) {
		this.number = number;
		numberType = 2;
		fromNumber = oldNumber
				- (float) Math.pow(1, RiseNumView.sizeOfInt((int) (number - oldNumber)));
		fromNumber += 1;
		return this;
	}

	@Override
	public RiseNumView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

}
