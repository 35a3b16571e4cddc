/*
 * Abstract page base on QnLayoutCall with the same once-only setup: showData runs initView and
 * then initData, each guarded by its own flag. startTask runs the subclass's doInBackground on an
 * AsyncTask worker and hands its return value to onPostExecute on the main thread. The loading
 * helpers toggle optional views by id, and the lifecycle methods at the end are empty hooks for
 * subclasses to override.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.listener.CallBackListener;
import com.dalvivex.stock.R;

public abstract class PageRelativeLayout extends QnLayoutCall {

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

	public PageRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PageRelativeLayout(Context context, AttributeSet attrs) {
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
		// Widgets are initialized before data; the context argument is ignored.
		initView_();
		initData_();
	}
	
	/**
	 * 带回调的方式实例化view
	 * @param context
	 * @param cbl
	 */
	public void showData(Context context, CallBackListener cbl){
		// The callback is set after initData has already run.
		showData(context);
		setCallBackListener(cbl);
	}
	
	/**
	 * 自动显示数据
	 */
	public void showData(){
		// Passing null is fine because showData(Context) never reads its argument.
		showData(null);
	}
	
	private void initView_(){
		if(!isInitView){
			initView();
			// Set after initView returns, so a call that throws is retried next time.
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
		// Each call runs a fresh AsyncTask, because one instance cannot be executed twice.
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
		// A missing async_begin view makes this a no-op, so layouts without a loading panel still
		// work.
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
	
	/**
	 * Each hook does nothing unless a subclass overrides it.
	 */
	public void onRestart(){};
	
	public void onPause(){};
	
	public void onResume(){};
	
	public void onDestroy(){};
	
}
