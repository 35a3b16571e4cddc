/*
 * Landscape stock chart screen with four tabs: intraday, daily, weekly and monthly, each backed by
 * its own chart view in the layout. Only the intraday chart is loaded in initView. The others are
 * looked up and asked for data the first time their tab is checked, and view[] plus currentIndex
 * track which one is visible. Only the intraday chart refreshes in real time, and only while the
 * stored Local_IsStart_Timer flag is true. It starts on its tab and on resume, and stops on the
 * other tabs and on pause. Each chart receives mHandler so it can hide or show the header bar.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.KlineChartLand;
import com.daldafen.stock.ui.chart.TimingChartLand;
import com.dalvivex.stock.R;

/**
 * 个股行情横屏界面
 */
public class StockChartLandActivity extends ActivityQNX {
	
	//-------------------变量
	/**上下文*/
	private Context mContext;
	/**个股代码*/
	private String stockCode;
	/**个股名称*/
	private String stockName;
	/**股票名称*/
	private TextView name;
	/**股票代码*/
	private TextView code;
	/**行情切换的radio*/
	private RadioGroup radioGroup;
	/**当前显示的内容页下标*/
	private int currentIndex = 0;
	/**内容页数组,0：分时，1：日线，2：周线，3：月线*/
	private View[] view = new View[4];
	/**最顶层的layout*/
	private RelativeLayout headLayout;
	/**分时数据显示*/
	private TimingChartLand time;
	/**日线数据显示*/
	private KlineChartLand day;
	/**周线数据显示*/
	private KlineChartLand week;
	/**月线数据显示*/
	private KlineChartLand month;
	/**本地配置中“Local_IsStart_Timer”的值*/
	private boolean isRefresh;
	
	//---------------------Handler相关变量
	/**隐藏最顶层的layout*/
	private final int Hide_Upper_Button = 400;
	/**显示最顶层的layout*/
	private final int Show_Upper_Button = 401;
	//--------------------事件监听
	/**行情切换的radio的监听事件 */
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// The chart shown before is hidden first. view[0] is filled in initView, so the
			// starting index 0 always points at a view.
			view[currentIndex].setVisibility(View.GONE);
			
			switch (checkedId) {
			case R.id.stock_time_btn://分时数据
				// Lazy setup: the chart is found, given its data request and the handler once,
				// then reused on later visits.
				if(time == null){
					time = (TimingChartLand)findViewById(R.id.stock_chart_time);
					time.getData(mContext, stockCode);
					time.setLandHandler(mHandler);
					view[0] = time;
				}
				time.setVisibility(View.VISIBLE);
				currentIndex = 0;
				//若当前获取的数据是实时数据
				if(time != null && isRefresh){
					time.beginRefresh();
				}
				break;
			case R.id.stock_day_btn://日线数据
				if(day == null){
					day = (KlineChartLand)findViewById(R.id.stock_chart_day);
					day.getData(mContext, stockCode, ChartType.DAY, ChartType.FT_ZB1);
					day.setLandHandler(mHandler);
					view[1] = day;
				}
				day.setVisibility(View.VISIBLE);
				currentIndex = 1;
				// Leaving the intraday tab stops its timer so it does not keep refreshing while
				// hidden.
				if(time != null && isRefresh){
					time.stopRefresh();
				}
				break;
			case R.id.stock_week_btn://周线数据
				if(week == null){
					week = (KlineChartLand)findViewById(R.id.stock_chart_week);
					week.getData(mContext, stockCode, ChartType.WEEK, ChartType.FT_ZB1);
					week.setLandHandler(mHandler);
					view[2] = week;
				}
				week.setVisibility(View.VISIBLE);
				currentIndex = 2;
				if(time != null && isRefresh){
					time.stopRefresh();
				}
				break;
			case R.id.stock_month_btn://月线数据
				if(month == null){
					month = (KlineChartLand)findViewById(R.id.stock_chart_month);
					month.getData(mContext, stockCode, ChartType.MONTH, ChartType.FT_ZB1);
					month.setLandHandler(mHandler);
					view[3] = month;
				}
				month.setVisibility(View.VISIBLE);
				currentIndex = 3;
				if(time != null && isRefresh){
					time.stopRefresh();
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_chart_land);
		
		mContext = this;
		stockCode = this.getIntent().getStringExtra("StockCode");
		stockName = this.getIntent().getStringExtra("StockName");
		
		//若“Local_IsStart_Timer”的值为true时，需要实时刷新数据
		isRefresh = getSharedPreferences("Pref_Local_Data", 0).getBoolean("Local_IsStart_Timer", true);
		
		initView();
	}
	
	/**
	 * 初始化View
	 */
	protected void initView() {
		name = (TextView)findViewById(R.id.stock_chart_name);
		name.setText(stockName);
		
		code = (TextView)findViewById(R.id.stock_chart_code);
		code.setText(UtilTool.toStockCode(stockCode));
		
		headLayout = (RelativeLayout)findViewById(R.id.stock_chart_layout);
		
		radioGroup = (RadioGroup)findViewById(R.id.stock_chart_tab);
		radioGroup.setOnCheckedChangeListener(tabChangeListener);
		
		if(time == null){
			time = (TimingChartLand)findViewById(R.id.stock_chart_time);
			time.getData(mContext, stockCode);
			time.setLandHandler(mHandler);
			view[0] = time;
		}
	}
	
	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(time != null && isRefresh){
			time.stopRefresh();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//若当前获取的数据是实时数据
		if(time != null && isRefresh && radioGroup.getCheckedRadioButtonId() == R.id.stock_time_btn){
			time.beginRefresh();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning back to portrait closes this screen.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back does not close this screen; the portrait
		// check above does.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			//显示或者隐藏最顶层的layout
			case Hide_Upper_Button:
				// INVISIBLE, unlike GONE, keeps the header's space in the layout while hiding it.
				headLayout.setVisibility(View.INVISIBLE);
				break;
			case Show_Upper_Button:
				headLayout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
}
