/*
 * A clickable text span drawn in blue without an underline, switching to white text on a blue
 * background while pressed. onClick does nothing. Subclasses supply onViewClick and
 * onViewLongClick, which this class never calls itself.
 */
package com.daldafen.stock.wbtool;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class TouchableSpan extends ClickableSpan {
	private int mTxtNorColor;
	private int mTxtPreColor;
	private int mNorBgColor;
	private int mPreBgColor;
	private boolean mIsPressed;
	
	public TouchableSpan(){
		mTxtNorColor = Color.parseColor("#0171d0");
		mTxtPreColor = Color.WHITE;
		// An alpha of 00 makes the background fully transparent when the span is not pressed.
		mNorBgColor = Color.parseColor("#00000000");
		mPreBgColor = Color.parseColor("#0171d0");
	}
	
	public void setPressed(boolean isSelected) {
		mIsPressed = isSelected;
	}
	
	@Override 
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// The pressed flag is read only when the text is drawn, so setPressed takes effect on the
		// next redraw.
		ds.setColor(mIsPressed ? mTxtPreColor : mTxtNorColor);
		ds.bgColor = mIsPressed ? mPreBgColor : mNorBgColor;
		ds.setUnderlineText(false);
	}
	
	@Override
	public void onClick(View v) {
	   
	}
	protected abstract void onViewClick(View v);
	protected abstract void onViewLongClick(View v);
}
