package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Column of index letters (A-Z and others) beside a list: touching or sliding over it reports the
 * letter under the finger by its position in the letter array, each time it changes.
 */
public class LetterIndexBar extends View {

	private String[] letters = new String[0];
	private IndexChangeListener listener;
	private Paint paint;
	/**
	 * -1 is no letter pressed; it is reset on lift, on cancel and on new letters.
	 */
	private int choose = -1;// 当前按下的字母
	private float density;

	public interface IndexChangeListener {
		/**
		 * @param index position in the letter array
		 */
		public void onIndexChanged(int index);
	}

	public LetterIndexBar(Context context) {
		super(context);
		init(context);
	}

	public LetterIndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LetterIndexBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
	}

	/**
	 * Must not be null: measure, draw and touch read its length.
	 */
	public void setIndexLetter(String[] letters) {
		this.letters = letters;
		choose = -1;
		// The wanted height depends on the number of letters, so a new layout is asked for.
		requestLayout();
		invalidate();
	}

	public void setIndexChangeListener(IndexChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wanted size: one text line per letter, 24dp wide; the layout may give it more or less.
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Example: a 14px line and 26 letters want 364px plus padding.
		int wantHeight = (int) ((fm.descent - fm.ascent) * letters.length) + getPaddingTop() + getPaddingBottom();
		int wantWidth = (int) (24 * density) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float top = getPaddingTop();
		float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#e84338") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// ascent is negative, so this baseline puts the middle of the glyph box at the middle
			// of the cell.
			float y = top + cellHeight * i + (cellHeight - fm.ascent - fm.descent) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no letters, touches are not taken and pass on.
		if (letters.length == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(Color.parseColor("#20000000"));
			changeIndex(event.getY());
			// Taking the down makes the following moves and the lift come here.
			return true;
		case MotionEvent.ACTION_MOVE:
			changeIndex(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The letter under y; a finger above or below the bar counts as the first or last letter.
	 */
	private void changeIndex(float y) {
		float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
		// Example: 520px without padding and 26 letters give 20px cells, so y=65 is letter 3.
		int index = (int) ((y - getPaddingTop()) / cellHeight);
		index = Math.max(0, Math.min(letters.length - 1, index));
		// The listener hears of a letter once, however long the finger slides within its cell.
		if (index != choose) {
			choose = index;
			invalidate();
			if (listener != null) {
				listener.onIndexChanged(index);
			}
		}
	}
}
