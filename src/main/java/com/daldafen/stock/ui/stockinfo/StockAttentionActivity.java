/*
 * Shows how much attention a stock gets. It loads a StockPV record for the stockCode extra, sets a
 * rating from it and draws five counts (news, messages, firm, forecast, page views). Each count is
 * shown as a number plus a vertical bar. Bar heights are scaled against the record's maximum
 * count, so maxCount has to be stored before any setTextView call.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.bean.stock.StockPV;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class StockAttentionActivity extends ActivityQNX{

	private Context mContext;
	private String stockCode;
	/**个股名称*/
	private String stockName;
	/**头部*/
	private TextView head;
	/**数据接口*/
	private StockInformationDao dao;
	/**个股信息*/
	private StockPV info;
	
	private RatingBar ratingBar;
	private TextView newsCount;
	private TextView newsBar;
	private TextView msgCount;
	private TextView msgBar;
	private TextView firmCount;
	private TextView firmBar;
	private TextView forecastCount;
	private TextView forecastBar;
	private TextView pvCount;
	private TextView pvBar;
	/**最大次数*/
	private int maxCount;
	/**最大的高度（像素）*/
	private int maxHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_attention_activity);
		
		// mContext is this class's own field, so it is assigned here before the DAO is built.
		mContext = this;
		dao = new StockInformationImpl(mContext);
		
		init();
		startTask();
	}
	/**
	 * 初始化
	 * */
	private void init(){
		
		Intent intent = getIntent();
		stockCode = intent.getStringExtra("stockCode");
		stockName = intent.getStringExtra("stockName");
		
		head = (TextView)findViewById(R.id.txt_stock_attention_head);
		head.setText(stockName + "的关注度");
		
		// Converted to pixels once; this is the height a bar reaches when its count equals
		// maxCount.
		maxHeight = UtilTool.dip2px(this, 200);
		
		ratingBar = (RatingBar)findViewById(R.id.ratingbar_stock_attention);
		newsCount = (TextView)findViewById(R.id.txt_stock_attention_newscount);
		newsBar = (TextView)findViewById(R.id.txt_stock_attention_newsbar);
		msgCount = (TextView)findViewById(R.id.txt_stock_attention_msgcount);
		msgBar = (TextView)findViewById(R.id.txt_stock_attention_msgbar);
		firmCount = (TextView)findViewById(R.id.txt_stock_attention_firmcount);
		firmBar = (TextView)findViewById(R.id.txt_stock_attention_firmbar);
		forecastCount = (TextView)findViewById(R.id.txt_stock_attention_forecastcount);
		forecastBar = (TextView)findViewById(R.id.txt_stock_attention_forecastbar);
		pvCount = (TextView)findViewById(R.id.txt_stock_attention_pvcount);
		pvBar = (TextView)findViewById(R.id.txt_stock_attention_pvbar);
	}
	
	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	@Override
	protected Object doInBackground() {
		return dao.getStockPV(stockCode);
	}

	@Override
	protected void onPostExecute(Object result) {
		info = (StockPV) result;
		
		// On a null result every view keeps its layout default.
		if(info != null){
			maxCount = info.getMaxCount();
			ratingBar.setRating(info.getRatingbar());
			setTextView(info.getNews(), newsCount, newsBar);
			setTextView(info.getMessage(), msgCount, msgBar);
			setTextView(info.getFirm(), firmCount, firmBar);
			setTextView(info.getForecast(), forecastCount, forecastBar);
			setTextView(info.getPV(), pvCount, pvBar);
		}
		
	}
	/**
	 * 设置填充个股信息
	 */
	private void setTextView(int num, TextView count, TextView bar){
		count.setText(String.valueOf(num));
		ViewGroup.LayoutParams params = bar.getLayoutParams();
		// Height is 1 dp plus a share of maxHeight equal to num / maxCount, using integer
		// arithmetic. For example, maxHeight 400 px, num 25 and maxCount 50 give 200 px plus 1 dp,
		// and num 1 with maxCount 3 gives 133 px plus 1 dp. When maxCount is 0 or below, the bar
		// stays at 1 dp and no division by zero happens.
		params.height = UtilTool.dip2px(this, 1) + (maxCount > 0 ? maxHeight * num / maxCount : 0);
		bar.setLayoutParams(params);
	}
	
}
