/*
 * Displays a stock's share structure in nine text views. setStockInfo looks the views up, then
 * loads the values for the code on a new thread and sends them to mHandler as message 0. The
 * handler runs on the thread that built the view and stores the list, and unless
 * UtilTool.isExtNull flags it, initData copies the entries in order. A null code still resolves
 * the views but starts no load, leaving whatever the layout shows.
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
 * 个股->F10->股本结构
 */
public class StockF10Structure extends LinearLayout {
	/**
	 * Size of the structure array and upper bound on entries displayed; it must match the nine
	 * lookups in initView.
	 */
	private int textViewSize = 9;
	private TextView[] structure = new TextView[textViewSize];
	private String stockCode;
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

	public StockF10Structure(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_structure, this);
		siDao = new StockInformationImpl(context);
	}
	public StockF10Structure(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_structure, this);
		siDao = new StockInformationImpl(context);
	}
	
	public void setStockInfo(String stockCode){
		this.stockCode = stockCode;
		
		initView();
		
		// The thread reads stockCode through the outer instance when it runs, so a later call that
		// changes the field before that read makes this thread load the newer code.
		if(this.stockCode != null){
			new Thread(){
				public void run() {
					List<String> info = siDao.getStockF10Structure(StockF10Structure.this.stockCode);
					Message msg = new Message();
					msg.what=0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void initView(){
		structure[0] = (TextView)findViewById(R.id.stock_f10_structure1);
		structure[1] = (TextView)findViewById(R.id.stock_f10_structure2);
		structure[2] = (TextView)findViewById(R.id.stock_f10_structure3);
		structure[3] = (TextView)findViewById(R.id.stock_f10_structure4);
		structure[4] = (TextView)findViewById(R.id.stock_f10_structure5);
		structure[5] = (TextView)findViewById(R.id.stock_f10_structure6);
		structure[6] = (TextView)findViewById(R.id.stock_f10_structure7);
		structure[7] = (TextView)findViewById(R.id.stock_f10_structure8);
		structure[8] = (TextView)findViewById(R.id.stock_f10_structure9);
	}
	
	private void initData(){
		// For example, 12 entries fill all nine views and ignore the rest, while 5 entries fill
		// only the first five.
		int size = list.size();
		if(size > textViewSize){
			size = textViewSize;
		}
		for(int i=0;i<size;i++){
			structure[i].setText(list.get(i));
		}
	}
}
