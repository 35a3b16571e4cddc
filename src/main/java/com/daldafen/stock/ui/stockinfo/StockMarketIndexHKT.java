/*
 * Shows the prices of two indexes, fetched through MarketHttp for the codes in codes, in two text
 * views. showData creates the client, binds the text views and makes the first request.
 * refreshData repeats the request 100 ms later through the handler.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 显示指数控件--港股之港股通指数
 * */
public class StockMarketIndexHKT extends LinearLayout {
	private Context mContext;
	
	//设置指数
	private String codes = "HKCSCSHQ,HKCSCHHQ";
	
	private int[] priceIds = new int[] { R.id.index_price1, R.id.index_price2};
	//价格
	private TextView[] txtPrices = new TextView[priceIds.length];
	
	private MarketHttp http;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			initIndex();
		}
	};
	
	public StockMarketIndexHKT(Context context) {
		super(context);
		mContext = context;
	}
	
	public StockMarketIndexHKT(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Only codes is stored; names and nameStrs are ignored. A new value takes effect on the next
	 * request.
	 */
	public void setInfo(String codes, String[] names , String[] nameStrs){
		this.codes = codes;
	}
	
	public void showData() {
		http = new MarketHttp(mContext);
		initView();
		initIndex();
	}
	
	private void initView(){
		for(int i=0;i<priceIds.length;i++){
			txtPrices[i] = (TextView)findViewById(priceIds[i]);
		}
	}
	
	private void initIndex(){
		if(http!=null){
			// Does nothing until showData has created http. The empty onRequestEnd means nothing
			// happens when a request finishes apart from onSucc.
			http.getIndexQuotes(codes, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onSucc(List<OptionalBean> result) {
					initIndexData(result);
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}
	
	private void initIndexData(List<OptionalBean> infos) {
		if(UtilTool.isExtNull(infos))return;
		// Writes at most two prices, in the returned order, formatted by formatNumberStr. An empty
		// result leaves the previous text in place.
		for(int i=0;i<infos.size()&&i<2;i++){
			OptionalBean bean = infos.get(i); 
			double d = bean.getPrice();
			txtPrices[i].setText(UtilTool.formatNumberStr(d));
		}
	}
	
	/**
	 * 延时重新获取指数数据
	 */
	public void refreshData(){
		if(mHandler!=null){
			mHandler.sendEmptyMessageDelayed(0, 100);
		}
	}
	
}
