/*
 * Shows a stock's dividend records in a list. Construction inflates the layout and creates the
 * data access object, and setStockInfo finds the list view, then fetches rows for the given code
 * on a new thread. The rows come back through mHandler as message 0, which hides the async_begin
 * layout and binds the rows through a StockF10DividendsAdapter unless UtilTool.isExtNull flags
 * them. Nothing loads until setStockInfo is called after construction.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldafen.stock.adapter.StockF10DividendsAdapter;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 个股->F10->分红送配
 */
public class StockF10Dividends extends LinearLayout {
	private ListView listView;
	private String stockCode;
	private List<String[]> list;
	private StockF10DividendsAdapter adapter;
	
	private StockInformationDao siDao;
	private Context mContext;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	        switch(msg.what){
	        case 0:
	        	// Hides the loading layout before the result is checked, so it disappears even
	        	// when no rows came back.
	        	loadEnd();
	        	list = (List<String[]>) msg.obj;
	        	if(!UtilTool.isExtNull(list)){
	            	initData();
	            }
	        	break;
	        }
	    }
	};

	public StockF10Dividends(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_dividends, this);
		
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	public StockF10Dividends(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_dividends, this);
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	
	public void setStockInfo(String stockCode){
		this.stockCode = stockCode;
		
		// Runs first so listView is set before any result can reach initData; a null code still
		// resolves the view but loads nothing.
		initView();
		
		if(this.stockCode != null){
			new Thread(){
				public void run() {
					List<String[]> info = siDao.getStockF10Dividends(StockF10Dividends.this.stockCode);
					Message msg = new Message();
					msg.what=0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void initView(){
		listView  = (ListView)findViewById(R.id.stock_f10_dividends_list);
	}
	
	private void initData(){
		adapter = new StockF10DividendsAdapter(mContext, list);
		listView.setAdapter(adapter);
	}
	
	protected void loadEnd(){
		LinearLayout async_begin = (LinearLayout)findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.GONE);
		}
	}
}
