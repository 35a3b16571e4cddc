/*
 * Draws a ring chart: a light grey full circle as the track, then one coloured arc per list value,
 * each value read as a fraction of 360 degrees. showData stores the list and requests a redraw,
 * which may be done from any thread. onDraw takes the centre's x and y both from half the width.
 */
package com.daldafen.stock.ui.achieve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daldafen.stock.tool.UtilTool;

import java.util.List;

public class RoundPie extends View{
	private Paint paint = new Paint();
	private float roundWidth;	// 表示圆环的宽度
	private List<Double> num;

	public RoundPie(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RoundPie(Context context) {
		this(context, null);
		init();
	}

	public RoundPie(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}
	
	/*
	 * 初始化数据
	 */
	private void init(){
		roundWidth = 40;
		paint.setColor(Color.parseColor("#f4f4f4"));
		paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);	// 设置圆环的宽度
        paint.setAntiAlias(true);  			 // 消除锯齿 
	}
	
	/**
	 * 顶层接口，调用显示数据的方法
	 * @param num
	 */
	public void showData(List<Double> num) {
		// A list that UtilTool.isExtNull rejects is ignored, so the earlier data stays on screen.
		if (!UtilTool.isExtNull(num)) {
			this.num = num;
			postInvalidate();			
		}
	}
	
	/**
	 * 显示所传的数据
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		/* 设置彩色圆环区域 */
		int centre = getWidth() / 2;		// 获取圆心的x坐标
        // The radius stops half a stroke inside the edge so the 40-pixel ring fits; for a
        // 200-pixel view the centre is 100 and the radius 80.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        canvas.drawCircle(centre, centre, radius, paint);
		if (num != null && num.size() > 0) {
			/* 设置环形 */
			RectF oval = new RectF(centre - radius, centre - radius, centre
					+ radius, centre + radius);
			int start = 0;
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(roundWidth);	// 设置圆环的宽度
	        paint.setAntiAlias(true);  			 // 消除锯齿 
			for (int i = 0; i < num.size(); i++) {
				paint.setColor(AchieveColor.getColor(i));
				// Each value is a share of the circle, so 0.25 sweeps 90 degrees and the next arc
				// starts where this one ends; the int cast truncates, so 0.333 sweeps 119.
				int end = (int) (360*num.get(i));
				canvas.drawArc(oval, start, end, false, paint);
				start += end;
			}
		}
	}

}
