/*
 * Shows a list of AH-share quotes fetched from MarketHttp.getAHQuotes, sorted by the current
 * order, and opens StockInfoActivity for a tapped row. initAHData is the single request path. The
 * sort toggle and the title refresh reset page to 0 and call it, and a 9-second timer calls it
 * with the current page. Its callback refills the shared stockInfos list that the adapter
 * displays. The timer runs only between onResume and onPause or onDestroy, and only when the
 * Local_IsStart_Timer preference allows it.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.MarketAHAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.MarketAHBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * AH股行情
 * 
 */
public class StockMarketAHActivity extends ActivityQN implements AdapterView.OnItemClickListener{

	private MarketHttp http;
	
	private ListView stockView;
	private MarketAHAdapter adapter;
	
	private ProgressDialog load;
	
	private SharedPreferences share;
	// 行情涨跌幅
	private LinearLayout pctLayout;
	/**
	 * Shows pct_up while order is 1 and pct_down after toggling back to 0.
	 */
	private ImageView pctOrder;
	// 行情排序
	private int order;
	/**
	 * Sent with every request; toPctOrder and toRefresh reset it to 0, while the timer reuses the
	 * current value.
	 */
	private int page;
	private int pageSize = 30;
	
	// 行情列表数据
	private List<MarketAHBean> stockInfos;
	
	/**
	 * Created while the activity is constructed, so runnable and the UI updates it triggers run on
	 * that thread's looper.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stock_market_ah_activity);
		
		// 网络通讯
		http = new MarketHttp(mContext);
		
		// 本地数据
		share = getSharedPreferences("Pref_Local_Data", 0);
		
		// 接收Intent传值
		order = getIntent().getIntExtra("order", 0);
		
		// 初始化布局
		this.initLayout();
	}
	
	private void initLayout() {
		
		// 行情涨跌幅
		pctLayout = (LinearLayout) findViewById(R.id.pct_layout);
		pctLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// 检查网络连接状态
				if (UtilTool.checkNetworkState(mContext)) {
					toPctOrder();
				} else {
					Toast.makeText(mContext, "请检查你的网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pctOrder = (ImageView) findViewById(R.id.pct_order);
		// Only order 1 changes the icon here; for order 0 the layout's own image is kept.
		if (order == 1) {
			pctOrder.setImageResource(R.drawable.pct_up);
		}

		// AH股数据
		stockView = (ListView) findViewById(R.id.stock_market_view);
		stockView.setOnItemClickListener(this);
		// The first request starts during onCreate, after stockView is assigned, because
		// initStockList sets the adapter on it.
		this.initStockData();
		
	}

	/**
	 * 股票数据
	 * */
	private void initStockData() {
		this.initAHData();
	}
	
	/**
	 * Each call replaces the field with a new dialog, and the request callback dismisses whichever
	 * one the field holds; cancelling closes the dialog but not the request.
	 */
	private void load() {
		load = new ProgressDialog(mContext);
		load.setMessage("加载中...");
		load.setCancelable(true);
		load.show();
	}
	
	/**
	 * AH股数据
	 * */
	private void initAHData() {
		if (http != null) {
			http.getAHQuotes(order, page, pageSize, new ResultListener<List<MarketAHBean>>() {
				@Override
				public void onRequestEnd() {
					// load stays null until toPctOrder first runs, so loads from onCreate, refresh
					// or the timer skip the dismiss.
					if (load != null) {
						load.dismiss();
					}
					loadEnd();
				}
				@Override
				public void onSucc(List<MarketAHBean> result) {
					initStockList(result);
				}
			});
		}
	}
	
	/**
	 * 行情列表
	 * */
	private void initStockList(List<MarketAHBean> info) {
		if (!UtilTool.isExtNull(info)) {
			if (stockInfos == null) {
				stockInfos = new ArrayList<MarketAHBean>();
			}
			// clear plus addAll keeps the same list instance the adapter already holds, so
			// notifyDataSetChanged below shows the new rows.
			stockInfos.clear();
			stockInfos.addAll(info);
		} else {
			stockInfos = info;
		}
		// A response flagged by isExtNull leaves an empty new list, which then forces a new
		// adapter because the branch below needs rows.
		if (UtilTool.isExtNull(stockInfos)) {
			stockInfos = new ArrayList<MarketAHBean>();
		}
		
		// Example: a second load with 30 rows and an existing adapter only notifies; a first load,
		// or any load with no rows, binds a new MarketAHAdapter.
		if (adapter != null && !UtilTool.isExtNull(stockInfos)) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MarketAHAdapter(mContext, stockInfos);
			stockView.setAdapter(adapter);
		}
	}
	/**
	 * 行情列表事件处理
	 * */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if (!UtilTool.isExtNull(stockInfos)) {
			// arg2 is the tapped position, used directly as the index into stockInfos.
			MarketAHBean optional = stockInfos.get(arg2);
			
			Intent i = new Intent();
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", optional.getStockCode());
			i.putExtra("stockName", optional.getStockName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
		
	}
	
	/**
	 * 涨跌幅排序
	 * */
	private void toPctOrder() {
		load();
		page = 0;
		// Flips order between 0 and 1, then reloads from page 0; for example 0 becomes 1 with the
		// pct_up icon.
		if (order == 0) {
			order = 1;
			pctOrder.setImageResource(R.drawable.pct_up);
		} else {
			order = 0;
			pctOrder.setImageResource(R.drawable.pct_down);
		}
		initStockData();
	}

	/**
	 * 标题刷新
	 * */
	public void toRefresh(View view) {
		loadStart();
		page = 0;
		initStockData();
		
	}
	
	/**
	 * 定时刷新行情（交易时段内）
	 * */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// "-1" is kept when no index quote exists; it never matches the refresh states, so
			// only the reschedule happens.
			String state = "-1";
			QuoteBean bean = OpeOption.getOptionOpe(mContext).getIndexQuote();
			if (bean != null) {
				state = bean.getDealState();
			}
			// Reloads only when the network is up and the deal state is "0" or "2".
			if (UtilTool.checkNetworkState(mContext) && ("0".equals(state) || "2".equals(state))) {
				initStockData();
			}
			
			// Reposts itself every time, so polling continues until closeTimer removes it.
			handler.postDelayed(this, 9000);
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		
		closeTimer();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The preference defaults to true, so the timer runs unless it is explicitly turned off.
		if (share.getBoolean("Local_IsStart_Timer", true)) {
			initTimer();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		closeTimer();
	}
	
	// 开启定时器
	private void initTimer() {
		// The first tick comes 9000 ms after resume, not immediately.
		handler.postDelayed(runnable, 9000);
	}
	
	// 关闭定时器
	private void closeTimer() {
		// Removing the pending post ends the loop, because run is the only thing that reposts it.
		handler.removeCallbacks(runnable);
	}
}
