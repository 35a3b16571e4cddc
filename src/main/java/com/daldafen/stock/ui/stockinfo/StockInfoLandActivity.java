/*
 * Hosts a full-screen chart. onCreate reads stockCode, stockName and index from the starting
 * intent and passes them to StockChartLand, which refreshes only between onResume and onPause.
 * onAppStart reports a view_open event with the activity name and stock code.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;

/**
 * 全屏图表
 */
public class StockInfoLandActivity extends ActivityQN {
	private StockChartLand chartLand;
	private String stockCode;
	private String stockName;
	private int index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_chart_land);
		
		// Extras must be read first because initView hands them to the chart.
		initIntent();
		initView();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		stockCode = intent.getStringExtra("stockCode");
		stockName = intent.getStringExtra("stockName");
		index = intent.getIntExtra("index", 0);
	}
	
	private void initView(){
		chartLand = (StockChartLand)findViewById(R.id.StockChartLand);
		// This null check, repeated in onResume and onPause, skips the chart calls if the layout
		// has no StockChartLand.
		if(chartLand != null){
			chartLand.setStockInfo(stockCode,stockName,index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(chartLand != null){
			chartLand.beginRefresh();
		}
	} 
	@Override
	protected void onPause() {
		super.onPause();
		if(chartLand != null){
			chartLand.stopRefresh();
		}
	}

	@Override
	protected void onAppStart() {
		String localClassName = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, localClassName, stockCode);
	}
}
