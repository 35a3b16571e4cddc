package com.daldafen.stock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring chart of PieItems: each item a slice in its colour, sized by its share of the total and
 * labelled on the ring, drawn clockwise from the top in list order. The hole shows a title over a
 * value and is clickable. Before the first drawPie (or with an all-zero total) the ring is grey.
 */
public class PieChartView extends View {

	/** drawPie model: the slices sweep in from the top. */
	public static final int MODEL_ANIMATE = 256;

	private static final long ANIM_DURATION = 800;
	/** Inner radius of the ring, as a share of the outer one. */
	private static final float HOLE = 0.6f;

	private List<PieItem> items = new ArrayList<PieItem>();
	private int total = 0;
	private float progress = 1f;// 动画进度 0..1
	private String centerTitle = "";
	private String centerValue = "";
	private OnTextClickListener listener;
	private boolean isTextDown = false;

	private Paint arcPaint, textPaint;
	private RectF rect = new RectF();
	private float density;
	private ValueAnimator animator;

	public interface OnTextClickListener {
		public void onTextClick();
	}

	public PieChartView(Context context) {
		super(context);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCenterText(String title, String value) {
		centerTitle = title;
		centerValue = value;
		invalidate();
	}

	public void setOnTextClickListener(OnTextClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows these items; model MODEL_ANIMATE sweeps them in, any other model draws them at once.
	 */
	public void drawPie(List<PieItem> pieItems, int model) {
		// The list is copied, so later changes to the caller's list do not change the chart; the
		// items themselves are shared.
		items = new ArrayList<PieItem>(pieItems);
		total = 0;
		for (int i = 0; i < items.size(); i++) {
			total += items.get(i).getAmount();
		}
		if (animator != null) {
			// A sweep still running would otherwise keep setting progress over the new one.
			animator.cancel();
		}
		if (model == MODEL_ANIMATE) {
			// Progress starts at 0, so the first frame shows no slices.
			progress = 0f;
			animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(ANIM_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					progress = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			progress = 1f;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wants a 160dp square; the smaller side sets the radius.
		int want = (int) (160 * density);
		setMeasuredDimension(resolveSize(want, widthMeasureSpec), resolveSize(want, heightMeasureSpec));
	}

	private float getCenterX() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
	}

	private float getCenterY() {
		return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private float getRadius() {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.min(w, h) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getCenterX(), cy = getCenterY(), r = getRadius();
		if (r <= 0) {
			return;
		}
		// The ring is drawn as a stroke along the middle of the band between hole and outer edge.
		float band = r * (1 - HOLE);
		float mid = r - band / 2;
		// Example: r=100 gives a band of 40 and mid 80; a 40px stroke along 80 covers 60 to 100,
		// so the hole's radius is r*HOLE.
		rect.set(cx - mid, cy - mid, cx + mid, cy + mid);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(band);

		// A total of zero or less shows a grey ring only.
		if (total <= 0) {
			arcPaint.setColor(Color.parseColor("#dddddd"));
			canvas.drawArc(rect, -90, 360, false, arcPaint);
		} else {
			// Each sweep is scaled by the animation's progress, so together they grow to 360.
			float start = -90;
			// Labels grow with the band but are never under 10dp.
			textPaint.setTextSize(Math.max(10 * density, band * 0.3f));
			textPaint.setColor(Color.WHITE);
			for (int i = 0; i < items.size(); i++) {
				PieItem item = items.get(i);
				// Items with zero or negative amount take no angle and have no label.
				if (item.getAmount() <= 0) {
					continue;
				}
				// Example: amounts 30 and 10 make a total of 40, so at full progress 270 and 90
				// degrees.
				float sweep = 360f * item.getAmount() / total * progress;
				// colorId must be a colour resource id.
				arcPaint.setColor(getResources().getColor(item.getColorId()));
				canvas.drawArc(rect, start, sweep, false, arcPaint);
				// The label sits in the middle of its slice once the sweep is complete.
				if (progress >= 1f) {
					double angle = Math.toRadians(start + sweep / 2);
					float lx = cx + (float) (mid * Math.cos(angle));
					// Moves the baseline so the text's middle sits on the point of the ring.
					float ly = cy + (float) (mid * Math.sin(angle)) - (textPaint.ascent() + textPaint.descent()) / 2;
					canvas.drawText(item.getLabel(), lx, ly, textPaint);
				}
				start += sweep;
			}
		}

		// Title above the middle, value below it.
		float hole = r * HOLE;
		textPaint.setColor(Color.parseColor("#999999"));
		textPaint.setTextSize(hole * 0.22f);
		canvas.drawText(centerTitle, cx, cy - hole * 0.12f, textPaint);
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(hole * 0.45f);
		canvas.drawText(centerValue, cx, cy + hole * 0.45f, textPaint);
	}

	/**
	 * A tap that goes down and up inside the hole is a click on the centre text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTextDown = inHole(event.getX(), event.getY());
			// Outside the hole the down is not taken, so the rest of that gesture goes to the
			// parents.
			return isTextDown;
		case MotionEvent.ACTION_UP:
			if (isTextDown && inHole(event.getX(), event.getY())) {
				isTextDown = false;
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				if (listener != null) {
					listener.onTextClick();
				}
				return true;
			}
			isTextDown = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			isTextDown = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean inHole(float x, float y) {
		float dx = x - getCenterX(), dy = y - getCenterY();
		float hole = getRadius() * HOLE;
		// Distances are compared squared, with no square root.
		return dx * dx + dy * dy <= hole * hole;
	}
}
