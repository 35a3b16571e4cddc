/*
 * Lists a stock's management members. Construction inflates the layout and creates the data access
 * object, and setStockInfo finds the list view and loads rows for the code on a new thread. The
 * rows come back to mHandler as message 0 on the thread that built the view. The handler hides
 * async_begin and, unless UtilTool.isExtNull flags the rows, binds them through a
 * StockF10ManagementAdapter.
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

import com.daldafen.stock.adapter.StockF10ManagementAdapter;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 个股->F10->公司管理层
 */
public class StockF10Management extends LinearLayout {
	private ListView listView;
	private String stockCode;
	private List<String[]> list;
	private StockF10ManagementAdapter adapter;
	
	private StockInformationDao siDao;
	private Context mContext;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
	    public void handleMessage(Message msg) {
	        switch(msg.what){
	        case 0:
	        	loadEnd();
	        	// The message carries the worker's list as is; this unchecked cast matches the
	        	// List<String[]> assigned in run.
	        	list = (List<String[]>) msg.obj;
	        	if(!UtilTool.isExtNull(list)){
	            	initData();
	            }
	        	break;
	        }
	    }
	};

	public StockF10Management(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_management, this);
		
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	public StockF10Management(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_management, this);
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	
	public void setStockInfo(String stockCode){
		this.stockCode = stockCode;
		
		initView();
		
		if(this.stockCode != null){
			// Each call spawns its own thread, so repeated calls can each post a result, and the
			// one handled last decides what the list shows.
			new Thread(){
				public void run() {
					List<String[]> info = siDao.getStockF10Management(StockF10Management.this.stockCode);
					Message msg = new Message();
					msg.what=0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void initView(){
		listView  = (ListView)findViewById(R.id.stock_f10_management_list);
	}
	
	private void initData(){
		// A new adapter is built for every result rather than updating an existing one.
		adapter = new StockF10ManagementAdapter(mContext, list);
		listView.setAdapter(adapter);
	}
	
	protected void loadEnd(){
		LinearLayout async_begin = (LinearLayout)findViewById(R.id.async_begin);
		if(async_begin != null){
			async_begin.setVisibility(View.GONE);
		}
	}
}
