/*
 * Draws a pie chart from up to four fractional values, each given a fixed color resource in index
 * order. Size is read on the first pre-draw pass with a non-zero width and height, and the radius
 * is half the shorter side minus the padding. drawPie sorts the input into one of three cases: all
 * zeros give a gray disc, a single non-zero value gives a disc in its color, and anything else
 * gives slices separated by one-degree gaps. It then recomputes the angles and calls
 * postInvalidate so that onDraw paints them.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class MyPieView extends View{
	
	private boolean noValue = false;
	private boolean onlyType = false;
	/**
	 * Set once, so later resizes do not recompute radius.
	 */
	private boolean isInit = false;
	private float totalAngel = 360f;
	private float marginAngel = 1.0f;
	/**
	 * Sweep angle per input index in degrees; zeros stay in the list so the index still matches
	 * its color in colors.
	 */
	private ArrayList<Float> angels = new ArrayList<Float>();
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	
	private Paint piePaint = null;
	private int radius = 0, width = 0, height = 0;
	private static final int PADDING = 8;  //pie margin
	public MyPieView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!isInit) {
					width = getWidth();
					height = getHeight();
					if (width != 0 && height != 0) {
						isInit = true;
						init(context);
						Logs.d("JWJTEST","height = "+height);
					}
				}
				// Returning true lets the current frame draw.
				return true;
			}
		});
		setWillNotDraw(false);
	}

	private void init(Context context) {
		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		if(width>height){
			// For example, with width 400, height 300 and density 2, the radius is 150 - 16 = 134
			// px.
			radius = height/2 - dip2px(context, PADDING);
		}else{
			radius = width/2 - dip2px(context, PADDING);
		}
		Logs.d("JWJTEST","radius = "+radius);
	}
	
	//长度为4，按照四个color的先后顺序进行绘画, 空值为0 
	public void drawPie(List<Float> pies){
		int size = pies.size();
		int i = 0;
		for (int j = 0; j < pies.size(); j++) {
			if(pies.get(j) == 0)
				i++;
		}
		noValue = false;
		onlyType = false;
		angels.clear();
		colors.clear();
		
		// Here i counts the zero values, so i == size means none are set and i == size - 1 means
		// exactly one is.
		if(i == size){ //if all 0
			noValue = true;
		}else if(i == size -1){  //if only one type
			onlyType = true;
			for (int j = 0; j < pies.size(); j++) {
				Float curAngle = pies.get(j) * totalAngel;
				angels.add(curAngle);
				switch (j) {
				case 0:
					colors.add(R.color.pie_redNew);
					break;
				case 1:
					colors.add(R.color.pie_drakGreenNew2);
					break;
				case 2:
					colors.add(R.color.pie_yellowNew);
					break;
				case 3:
					colors.add(R.color.pie_lightGreenNew);
					break;
				default:
					break;
				}
			} 
		}else{ //for 2 or more types
			// With four values, 4 - i is the number of non-zero slices, each followed by one
			// degree of gap. For [0.5, 0.25, 0.25, 0] this gives 357, with angles 178.5, 89.25 and
			// 89.25, which with three gaps add up to 360.
			float tempTotalAngel =totalAngel - marginAngel*(4-i);
			for (int j = 0; j < pies.size(); j++) {
				Float curAngle = pies.get(j) * tempTotalAngel;
				angels.add(curAngle);
				switch (j) {
				case 0:
					colors.add(R.color.pie_redNew);
					break;
				case 1:
					colors.add(R.color.pie_drakGreenNew2);
					break;
				case 2:
					colors.add(R.color.pie_yellowNew);
					break;
				case 3:
					colors.add(R.color.pie_lightGreenNew);
					break;
				default:
					break;
				}
			} 
			fixAngels();
		}
  		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);  
		RectF r = new RectF(
				width/2-radius, height/2-radius,
				width/2+radius, height/2+radius
				);
			
		if(noValue){
			Logs.d("JWJTEST", "noValue");
			// Color values are resolved from resource ids at draw time.
			piePaint.setColor(getResources().getColor(R.color.pie_text_gray));
			canvas.drawArc(r, -90, totalAngel, true, piePaint);
		}else if(onlyType){
			for (int i = 0; i < angels.size(); i++) {
				if(angels.get(i) != 0){
					piePaint.setColor(getResources().getColor(colors.get(i)));
					// A full 360-degree sweep draws a complete disc, so the start angle has no
					// visible effect.
					canvas.drawArc(r, 0, totalAngel, true, piePaint);	
				}
			}
		}else{
			// Slices start at the top (-90 degrees) and run clockwise, with each start moved past
			// the previous slice and its gap.
			float startAngel = -90;
			if(!UtilTool.isExtNull(angels)){
				for (int i = 0; i < angels.size(); i++) {
					if(angels.get(i) != 0){
						piePaint.setColor(getResources().getColor(colors.get(i)));
						canvas.drawArc(r, startAngel, angels.get(i), true, piePaint);	
						startAngel += angels.get(i)+marginAngel;
					}
				}
			}
				
		}
		
	}
	
	//the last non-zero angle absorbs the gap so that angles plus margins add up to 360
	private void fixAngels() {
		if(noValue || onlyType){
			return;
		}else{
			float total = 0;
			float temp = 0;
			int tempi = 0;
			for (int i = 0; i < angels.size(); i++) {
				if(angels.get(i) != 0){
					temp = angels.get(i);
					tempi = i;
					total+=angels.get(i)+marginAngel;
				}
			}
			
			// For [0.5, 0.49, 0, 0], the total is 179 + 1 + 175.42 + 1 = 356.42, so the last slice
			// grows by 3.58 to 179.
			if(total != totalAngel){
				temp+=totalAngel-total;
				angels.set(tempi, temp);
			}
		}
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
