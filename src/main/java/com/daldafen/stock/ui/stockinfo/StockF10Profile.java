/*
 * Shows a company profile in twelve text views. setStockInfo resolves the views and two row
 * layouts, then a new thread fetches the values for the code and posts them to mHandler as message
 * 0. On the thread that built the view, the handler keeps the list and, unless UtilTool.isExtNull
 * flags it, calls initData. initData hides the release-date or website row when its value is
 * blank, then copies up to twelve entries into the views by position.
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
import android.widget.TextView;

import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 个股->F10->公司简介
 */
public class StockF10Profile extends LinearLayout {
	/**
	 * Limits how many entries are shown and sizes the profile array.
	 */
	private int textViewSize = 12;
	private TextView[] profile = new TextView[textViewSize];
	/**
	 * Containers around the release date and website fields, hidden by initData when those values
	 * are missing.
	 */
	private LinearLayout releaseDate, website;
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

	public StockF10Profile(Context context) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_profile, this);
		siDao = new StockInformationImpl(context);
	}
	public StockF10Profile(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.stock_f10_profile, this);
		siDao = new StockInformationImpl(context);
	}
	
	public void setStockInfo(String stockCode){
		this.stockCode = stockCode;
		
		initView();
		
		if(this.stockCode != null){
			new Thread(){
				public void run() {
					List<String> info = siDao.getStockF10Profile(StockF10Profile.this.stockCode);
					Message msg = new Message();
					msg.what=0;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void initView(){
		profile[0] = (TextView)findViewById(R.id.stock_f10_profile1);
		profile[1] = (TextView)findViewById(R.id.stock_f10_profile2);
		profile[2] = (TextView)findViewById(R.id.stock_f10_profile3);
		profile[3] = (TextView)findViewById(R.id.stock_f10_profile4);
		profile[4] = (TextView)findViewById(R.id.stock_f10_profile5);
		profile[5] = (TextView)findViewById(R.id.stock_f10_profile6);
		profile[6] = (TextView)findViewById(R.id.stock_f10_profile7);
		profile[7] = (TextView)findViewById(R.id.stock_f10_profile8);
		profile[8] = (TextView)findViewById(R.id.stock_f10_profile9);
		profile[9] = (TextView)findViewById(R.id.stock_f10_profile10);
		profile[10] = (TextView)findViewById(R.id.stock_f10_profile11);
		profile[11] = (TextView)findViewById(R.id.stock_f10_profile12);
		
		releaseDate = (LinearLayout)findViewById(R.id.ll_stock_f10_release_date);
		website = (LinearLayout)findViewById(R.id.ll_stock_f10_website);
	}
	
	private void initData(){
		int size = list.size();
		
		if(size > textViewSize){
			size = textViewSize;
		}

		// Entry 1 controls the release date row and entry 10 the website row; reading index 10
		// expects at least eleven entries, regardless of the size cap above.
		if(UtilTool.isNull(list.get(1))){
			releaseDate.setVisibility(View.GONE);
		}
		
		if(UtilTool.isNull(list.get(10))){
			website.setVisibility(View.GONE);
		}
		
		// With 15 entries only the first 12 are shown; with 11 the twelfth view keeps whatever
		// text it already had.
		for(int i=0;i<size;i++){
			profile[i].setText(list.get(i));
		}
	}
}
