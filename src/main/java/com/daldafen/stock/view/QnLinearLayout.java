/*
 * Abstract LinearLayout base whose subclasses build views and load data lazily. showData runs
 * initView and then initData, and each runs at most once because the isInitView and isInitData
 * flags latch after the first run. Helper methods show or hide a loading panel, set status text
 * and open the login dialog activity. Each helper looks its view up by id and does nothing when
 * the layout has no view with that id.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

public abstract class QnLinearLayout extends LinearLayout {
	protected Context mContext;

	/**
	 * Setting either flag back to false makes the next showData run that step again.
	 */
	protected boolean isInitView = false;

	protected boolean isInitData = false;

	protected int screenWidth = 0;

	protected int screenHeight = 0;

	public QnLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public QnLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public QnLinearLayout(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Fills screenWidth and screenHeight in pixels from the default display; both stay 0 until
	 * this is called.
	 */
	protected void display() {
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * Views are built before data is loaded, so initData can rely on what initView created.
	 */
	public void showData(Context context) {
		initView_();
		initData_();
	}

	public void showData() {
		showData(null);
	}

	private void initView_() {
		if (!isInitView) {
			initView();
			isInitView = true;
		}
	}

	private void initData_() {
		if (!isInitData) {
			initData();
			isInitData = true;
		}
	}

	protected abstract void initView();

	protected abstract void initData();
	
	protected void load(String text){
		TextView txt = (TextView)this.findViewById(R.id.txt_info);
		if(txt != null)
		txt.setText(text);
	}
	
	protected void loadStart(){
		LinearLayout async_begin = (LinearLayout)this.findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.VISIBLE);
		}
	}
	
	protected void loadEnd(){
		LinearLayout async_begin = (LinearLayout)this.findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A null result shows the "failed to get data" text, and any non-null result shows "no data
	 * yet".
	 */
	protected void loadFinish(Object obj){
		TextView txt = (TextView)this.findViewById(R.id.txt_no_data_title);
		if(txt != null){
			if(obj == null){
				txt.setText("获取数据失败");
			}else{
				txt.setText("暂无数据");
			}
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an Activity.
	 */
	protected void toLoginDialog(){
		Intent intent = new Intent();
		intent.setClass(mContext, LoginDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
}
