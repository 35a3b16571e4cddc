/*
 * A plain View subclass that only passes its context, and optionally XML attributes, to View; it
 * adds no drawing, state or behavior.
 */
package com.daldafen.stock.ui.area;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel view. <br>
 * 滚轮：OnWheelChangedListener 与 OnWheelScrollListener 回调时交回的滚轮控件。
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
