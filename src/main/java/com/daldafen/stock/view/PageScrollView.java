/*
 * ScrollView base with the once-only page setup: showData runs initView and then initData, each at
 * most once because of its flag. The loading helpers set status text or show and hide an
 * async_begin panel, and do nothing when those views are missing from the layout. Unlike the
 * layout-based pages, it has no background task or callback.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvivex.stock.R;

public abstract class PageScrollView extends ScrollView {

	protected Context mContext;
	//是否已经初始化控件
	protected boolean isInitView = false;
	//是否已经初始化数据
	protected boolean isInitData = false;

	public PageScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 人工数据显示
	 * @param context
	 */
	public void showData(Context context){
		// The context argument is not used; the view comes first so that initData can use the
		// widgets.
		initView_();
		initData_();
	}
	
	private void initView_(){
		if(!isInitView){
			initView();
			// The flag is set only after initView returns, so a call that throws is retried.
			isInitView = true;
		}
	}

	/**
	 * 重写此处作为控件的初始化方法
	 */
	protected abstract void initView();
	
	private void initData_(){
		if(!isInitData){
			initData();
			isInitData = true;
		}
	}
	
	/**
	 * 重写此处作为类的主要实现功能方法
	 */
	protected abstract void initData();
	
	/**
	 * 简单版本加载数据
	 * @param message
	 */
	protected void load(String message){
		// findViewById searches this view's own children, so txt_info must be inside this
		// ScrollView.
		TextView info = (TextView) findViewById(R.id.txt_info);
		if(info != null){
			info.setText(message);
		}
	}
	
	/**
	 * 版本2显示方式
	 */
	protected void loadStart(){
		LinearLayout async_begin = (LinearLayout) findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载完方法
	 */
	protected void loadEnd(){
		LinearLayout async_begin = (LinearLayout) findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.GONE);
		}
	}
	
}
