/*
 * Fills seven text views with a stock's key indicators. setStockInfo resolves the views, then a
 * new thread asks the data access object for the values and posts them to mHandler as message 0.
 * On the UI thread the handler stores the list and, unless UtilTool.isExtNull flags it, initData
 * copies entries into the views by position. Unlike the list screens, no loading layout is hidden
 * here.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 个股->F10->重要指标
 */
public class StockF10Indicators extends LinearLayout {
	private String stockCode;
	
	/**
	 * Caps how many values are shown and also sizes the indicators array, so adding a view means
	 * raising this and adding a lookup in initView.
	 */
	private int textViewSize = 7;
	private TextView[] indicators = new TextView[textViewSize];
	private List<String> list;
	
	private StockInformationDao siDao;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	        switch(msg.what){
	        case 0:
	        	list = (List<String>) msg.obj;
	        	if(!UtilTool.isExtNull(list)){
	            	initData();
	            }
	        	break;
	        }
	    }
	};

	public StockF10Indicators(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_indicators, this);
		siDao = new StockInformationImpl(context);
	}
	public StockF10Indicators(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_indicators, this);
		siDao = new StockInformationImpl(context);
	}
	
	public void setStockInfo(String stockCode){
		this.stockCode = stockCode;
		
		initView();
		
		if(this.stockCode != null){
			new Thread(){
				public void run() {
					List<String> info = siDao.getStockF10Indicators(StockF10Indicators.this.stockCode);
					Message msg = new Message();
					msg.what=0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void initView(){
		indicators[0] = (TextView)findViewById(R.id.stock_f10_indicators1);
		indicators[1] = (TextView)findViewById(R.id.stock_f10_indicators2);
		indicators[2] = (TextView)findViewById(R.id.stock_f10_indicators3);
		indicators[3] = (TextView)findViewById(R.id.stock_f10_indicators4);
		indicators[4] = (TextView)findViewById(R.id.stock_f10_indicators5);
		indicators[5] = (TextView)findViewById(R.id.stock_f10_indicators6);
		indicators[6] = (TextView)findViewById(R.id.stock_f10_indicators7);
	}
	
	private void initData(){
		// Writes only min(list size, 7) views; for example, 9 values fill all seven views and drop
		// the last two, while 4 values leave views five to seven untouched.
		int size = list.size();
		if(size > textViewSize){
			size = textViewSize;
		}
		for(int i=0;i<size;i++){
			indicators[i].setText(list.get(i));
		}
	}
}
