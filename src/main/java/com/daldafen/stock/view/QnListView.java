package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView measured at the full height of its rows, so it can sit inside a scrolling parent or
 * a list row without scrolling itself.
 */
public class QnListView extends ListView {

	public QnListView(Context context) {
		super(context);
	}

	public QnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds; AT_MOST lets every row
		// be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// With AT_MOST the ListView adds up the heights of all its rows, so it reports its full
		// height and the parent does the scrolling.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
