/*
 * Shows a full-screen dialog with three choices for one stock, passes the chosen forecast type to
 * ForecastDialogListener, then closes. Callers set the listener and call setInfo before the dialog
 * is first shown. onCreate reads stockName for the heading and stockCode for the analytics event
 * it sends each time the dialog is created. The hosting context must be an Activity, because
 * setDisplay casts it to read the screen size. A tap on any choice, or on the outer layout,
 * dismisses the dialog.
 */
package com.daldafen.stock.ui.forecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.HashMap;
import java.util.Map;

public class ForecastOpeDialog extends Dialog{
	
	/**
	 * Ids of the three choice views, in the order up, down and waitsee; onCreate gives each one
	 * its own click handler.
	 */
	private int[] tvIds = {R.id.tv_forecast_up,
						   R.id.tv_forecast_down,
						   R.id.tv_forecast_waitsee
						   };
	private TextView tv;
	private Context mContext;
	private String stockCode;
	private String stockName;
	private ForecastDialogListener listener;
	
	public ForecastOpeDialog(Context context) {
		super(context, R.style.FullDialog);
		mContext = context;
	}
	
	public ForecastOpeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	protected ForecastOpeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}
	
	public void setListener(ForecastDialogListener listener) {
		this.listener = listener;
	}
	
	public void setInfo(String stockCodes, String stockNames) {
		stockCode = stockCodes;
		stockName = stockNames;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forecast_ope_dialog);
		setDisplay();
		
		TextView txtStockName = (TextView) findViewById(R.id.txt_stock_name);
		txtStockName.setText("关注" + stockName + "这么久");
		
		for(int i=0; i<tvIds.length; i++) {
			tv = (TextView) findViewById(tvIds[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(listener != null) {
						
						// Maps the tapped view to the value given to setForecast: up gives 1, down
						// gives 2, and waitsee or any other id gives 0.
						int ft = 0;
						switch (view.getId()) {
						case R.id.tv_forecast_up:
							ft = 1;
							break;
						case R.id.tv_forecast_down:
							ft = 2;
							break;
						case R.id.tv_forecast_waitsee:
							ft = 0;
							break;

						default:
							break;
						}
						listener.setForecast(ft);
					}
					// Runs whether or not a listener is set, so every tap on a choice closes the
					// dialog.
					dismiss();
				}
			});
		}
		
		onEvent(stockCode);
	}
	
	/**
	 * Stretches the root layout to the display's width and height and makes a tap on it close the
	 * dialog. The layout's params must be FrameLayout.LayoutParams, or the cast fails.
	 */
	private void setDisplay(){
		Display mDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
    	int w = mDisplay.getWidth();
    	int h = mDisplay.getHeight();
    	
    	LinearLayout ll = (LinearLayout) findViewById(R.id.ll_forecast);
    	ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
    	
    	FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ll.getLayoutParams();
    	p.width = w;
    	p.height = h;
    	ll.setLayoutParams(p);
	}
	
	/***
	 * 自定义事件
	 * @param stockCode
	 */
	private void onEvent(String stockCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("StockCode", stockCode);
		map.put("UserId", User.getUserId());
		QnStatAgent.onEvent(mContext, "ForecastOpeDialog", map);
	}
	
	/***
	 * 设置预测
	 * @param forecastType
	 */
	public interface ForecastDialogListener {
		void setForecast(int forecastType);
	}
}
