/*
 * Each draw rebuilds one reused path as a circle from the current size and clips the ImageView's
 * normal drawing to it between a canvas save and restore.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * <p>
 * Draws its image clipped to the largest circle that fits the view, centred.
 */
public class RoundedImageView extends ImageView {

	private Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no size or no drawable, nothing at all is drawn.
		if (width == 0 || height == 0 || getDrawable() == null) {
			return;
		}
		// The shorter side sets the circle: a 100x60 view gets radius 30, centred at (50, 30).
		float radius = Math.min(width, height) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
		// The save and restore keep the clip from applying to anything drawn after this view.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
