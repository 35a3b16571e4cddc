/*
 * Abstract base for page views built on QnLinearCall that sets itself up only once: showData calls
 * initView and then initData, and each step is guarded by a flag so later calls skip it.
 * Subclasses supply the background work and the handling of its result; startTask runs
 * doInBackground on an AsyncTask worker thread and passes its return value to onPostExecute on the
 * main thread. The loading and status helpers look up optional views by id and do nothing when the
 * layout lacks them.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.listener.CallBackListener;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

public abstract class PageLinearLayout extends QnLinearCall {

	protected Context mContext;
	//是否已经初始化控件
	protected boolean isInitView = false;
	//是否已经初始化数据
	protected boolean isInitData = false;
	/**
	 * These stay 0 until display() is called.
	 */
	protected int screenWidth = 0;
	protected int screenHeight = 0;

	public PageLinearLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	protected void display(){
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * 人工数据显示
	 * @param context
	 */
	public void showData(Context context){
		// The view is built first so that initData can use the widgets; the context argument is
		// not used.
		initView_();
		initData_();
	}
	
	/**
	 * 带回调的方式实例化view
	 * @param context
	 * @param cbl
	 */
	public void showData(Context context, CallBackListener cbl){
		// The callback is attached only after initData has run, so initData cannot rely on it.
		showData(context);
		setCallBackListener(cbl);
	}
	
	/**
	 * 自动显示数据
	 */
	public void showData(){
		showData(null);
	}
	
	private void initView_(){
		if(!isInitView){
			initView();
			// The flag is set after initView returns, so if initView throws, the next call tries
			// again.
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
	 * 开始运行任务
	 */
	protected void startTask(){
		// A new task is made on each call, since an AsyncTask instance can only be executed once.
		StockTask task = new StockTask();
		task.execute();
	}
	
	/**
	 * 简单版本加载数据
	 * @param message
	 */
	protected void load(String message){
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
	
	/**
	 * 加载完成
	 * @param result 为null时显示获取失败
	 */
	protected void loadFinish(Object result){
		TextView txt = (TextView) findViewById(R.id.txt_no_data_title);
		if(txt != null){
			// A null result shows the failure text, and any non-null result shows the "no data"
			// text.
			if(result == null){
				txt.setText("获取数据失败");
			}else{
				txt.setText("暂无数据");
			}
		}
	}
	
	class StockTask extends AsyncTask<Object, Integer, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			return doInBackground_();
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostExecute_(result);
		}
		
	}
	
	private Object doInBackground_(){
		return doInBackground();
	}

	protected abstract Object doInBackground();
	
	private void onPostExecute_(Object result){
		onPostExecute(result);;
	}
	
	protected abstract void onPostExecute(Object result);
	
	protected void toLoginDialog(){
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start even when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
}
