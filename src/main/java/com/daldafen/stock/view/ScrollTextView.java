package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that runs from right to left through the view and starts again when it has
 * left it (a notice line). Until startScroll it shows as a plain TextView; init must follow each
 * setText so the running text is measured.
 */
public class ScrollTextView extends TextView {

	/** Distance the text moves per frame, in dp. */
	private static final float STEP_DP = 1.0f;

	private String text = "";
	private float textLength = 0f;// 文本长度
	private float viewWidth = 0f;// 控件宽度，未布局时用传入的宽度
	private float step = 0f;// 文字已移动的距离
	private float speed;
	private boolean isStarting = false;

	public ScrollTextView(Context context) {
		super(context);
		// Example: at density 2 the text moves 2px per frame.
		speed = STEP_DP * context.getResources().getDisplayMetrics().density;
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		speed = STEP_DP * context.getResources().getDisplayMetrics().density;
	}

	public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		speed = STEP_DP * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Measures the current text. width is used while the view has no width yet (the screen width,
	 * as the callers pass). The run starts over only when the text changed, so binding the same
	 * text again does not jump it back.
	 */
	public void init(int width) {
		String newText = getText().toString();
		if (!newText.equals(text)) {
			step = 0f;
		}
		text = newText;
		textLength = getPaint().measureText(text);
		viewWidth = getWidth() > 0 ? getWidth() : width;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isStarting) {
			// Drawn as a plain TextView while stopped; step is kept, so startScroll goes on from
			// where it was.
			super.onDraw(canvas);
			return;
		}
		if (getWidth() > 0) {
			viewWidth = getWidth();
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline that centres the line vertically.
		float y = (getHeight() - fm.ascent - fm.descent) / 2;
		// The text starts with its left end at the right edge and moves left; gravity and padding
		// are not used.
		canvas.drawText(text, viewWidth - step, y, paint);

		step += speed;
		// Once the whole text has left on the left, it comes in again from the right.
		if (step > viewWidth + textLength) {
			step = 0f;
		}
		// Each frame asks for the next, so the text runs until stopScroll.
		invalidate();
	}
}
