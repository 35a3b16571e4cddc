/*
 * Draws a pie chart of the values passed to showData, with one filled slice per value in
 * proportion to its share of the sum. The geometry and paints are fixed once in init, based on the
 * screen width, so showData only stores the array and asks for a redraw.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.daldafen.stock.tool.UtilTool;

public class CombPieChart extends View {
		
		private Context mContext;
	
		private float[] arrPer;
		private final String[] colors = {"#942b28","#6d9731","#c56417","#2a97b8",
				"#5f4284","#2f6fb9","#85a0cf", "#942b28","#6d9731","#c56417",};
			
		private int ScrWidth;
			private Path pathArc;
			private RectF arcRF0;
			// 图表资源画笔
			private Paint[] arrPaintArc;

			public CombPieChart(Context context, AttributeSet attrs, int defStyle) {
				super(context, attrs, defStyle);
				mContext = context;
				init();
			}

			public CombPieChart(Context context) {
				super(context);
				mContext = context;
				init();
			}

			public CombPieChart(Context context, AttributeSet attrs) {
				super(context, attrs);
				mContext = context;
				init();
			}
			public void showData(float[] arrPer) {
				this.arrPer = arrPer;
				invalidate();
			}
			private void init() {
			
				DisplayMetrics dm = getResources().getDisplayMetrics();
				ScrWidth = dm.widthPixels;
			
				BlurMaskFilter PaintBGBlur;
			
				PaintBGBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
			
				arrPaintArc = new Paint[colors.length];
					for (int i = 0; i < arrPaintArc.length; i++) {
					arrPaintArc[i] = new Paint();
					arrPaintArc[i].setColor(Color.parseColor(colors[i]));
					arrPaintArc[i].setStyle(Paint.Style.FILL);
					arrPaintArc[i].setStrokeWidth(4);
					arrPaintArc[i].setMaskFilter(PaintBGBlur);
					}
			
				// The circle has a 50dp radius, its centre at a quarter of the screen width and 30
				// pixels lower than the radius from the top.
				float radius = UtilTool.dip2px(mContext, 50);
		
				float cirX = ScrWidth / 4;
				float cirY = radius + 30;
		
				float arcLeft = cirX - radius;
				float arcTop = cirY - radius;
				float arcRight = cirX + radius;
				float arcBottom = cirY + radius;
		
				arcRF0 = new RectF(arcLeft, arcTop, arcRight, arcBottom);
		
				pathArc = new Path();
				pathArc.addCircle(cirX, cirY, radius, Path.Direction.CW);
			}
		
			@Override
			public void onDraw(Canvas canvas) {

			if (arrPer == null || arrPer.length <= 0) {
					return;
			}
			
			// A full circle in the first colour is painted first, so it alone shows when the total
			// is zero and every sweep stays 0.
			canvas.drawPath(pathArc, arrPaintArc[0]);
			
			float CurrPer = 0f, Percentage = 0;
			float total = 0;
			for (int i = 0; i < arrPer.length; i ++){
				total += arrPer[i];
			}
			
			// Each sweep is 360 * value / total, rounded to two decimals; slices start at angle 0
			// and each begins where the last ended. For example, values 1 and 3 sweep 90 and then
			// 270 degrees.
			for (int i = 0; i < arrPer.length; i ++){
				if (total != 0){
					float space = (float)arrPer[i]/(float)total;
					Percentage = (float)(360 * space);
				}
				
				Percentage = (float) (Math.round(Percentage *100))/100;
				// 扇区多于画笔时循环使用颜色
				canvas.drawArc(arcRF0, CurrPer, Percentage, true, arrPaintArc[i % arrPaintArc.length]);
				CurrPer += Percentage;
			}
				}
				
	}
