/*
 * Shows a stock's F10 valuation table. Either constructor inflates the layout and creates the
 * information DAO. setStockInfo then looks up the list view and, for a non-null code, fetches rows
 * on a worker thread and posts them to mHandler. On the main thread the handler hides the loading
 * indicator and binds the rows to a new adapter, unless UtilTool.isExtNull rejects the list.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldafen.stock.adapter.StockF10AnalysisAdapter;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 股票F10信息_估值分析
 */
public class StockF10Analysis extends LinearLayout {

	private Context mContext;
	private StockInformationDao siDao;
	private String stockCode;			//股票代码
	private ListView listView;
	/**
	 * Each element is one table row of strings, as returned by getStockF10Analysis.
	 */
	private List<String[]> list;
	private StockF10AnalysisAdapter adapter;
	
	public StockF10Analysis(Context context) {
		super(context);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stock_f10_analysis, this);
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	
	public StockF10Analysis(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stock_f10_analysis, this);
		mContext = context;
		siDao = new StockInformationImpl(context);
	}
	
	/**设置股票代码*/
	public void setStockInfo(String stockcode) {
		stockCode = stockcode;
		// initView runs before the thread starts, so listView is set when the result is bound.
		initView();
		// With a null code nothing is fetched, and the loading indicator stays visible.
		if (stockCode != null) {
			Thread f10AnalysisThread = new Thread() {
				public void run() {
					List<String[]> f10Analysis = siDao.getStockF10Analysis(stockCode);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = f10Analysis;
					mHandler.sendMessage(msg);
				}
			};
			f10AnalysisThread.start();
		}
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.stock_f10_analysis_list);
	}
	
	private void initData() {
		adapter = new StockF10AnalysisAdapter(mContext, list);
		listView.setAdapter(adapter);
	}
	
	/**关闭小圆圈*/
	protected void loadEnd() {
		LinearLayout root = (LinearLayout) findViewById(R.id.async_begin);
		// The indicator may be absent from the layout, hence the null check.
		if (root != null)
			root.setVisibility(View.GONE);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadEnd();
				// loadEnd runs first, so the indicator disappears even when the list is empty and
				// no adapter is made.
				list = (List<String[]>) msg.obj;
				if (!UtilTool.isExtNull(list))
					initData();
				break; 
			}
		}
	};
}
