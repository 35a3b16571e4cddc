/*
 * Shows a full ranking list chosen by Intent extras: stock rankings for type CR or TR, the stocks
 * of one trade for TRADE, or the trade ranking for TOP. onCreate reads type, order and the trade
 * fields, and initLayout sets the headers for that type and calls startTask. doInBackground asks
 * StockMarketDao for page "page" of 30 rows, and onPostExecute fills one of two adapters on the
 * same ListView. Tapping the percent header flips order and reloads; tapping a row opens stock
 * details or, for TOP, another instance of this screen in TRADE mode. A 9-second timer reloads
 * while the screen is resumed.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.adapter.MarketInfoAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.impl.StockMarketImpl;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨幅榜详情页面
 */
public class StockMarketInfo extends ActivityQNX implements AdapterView.OnItemClickListener {

	private ListView stockView;
	private TextView name;
	private TextView price;
	private TextView pctInfo;
	private TextView info;
	private ImageView pctOrder;
	private LinearLayout pctLayout;
	/**
	 * adapter serves every non-TOP type and mAdapter only TOP; type is assigned only in onCreate,
	 * so only one of the two is ever set.
	 */
	private MarketAdapter adapter;
	private MarketInfoAdapter mAdapter;

	private List<OptionalBean> stockInfos;
	private List<MarketTopBean> tradeInfos;
	
	private StockMarketDao dao;
	private ProgressDialog load;
	private SharedPreferences share;

	/**
	 * Page index sent to the DAO; it is only ever reset to 0 and never advanced, so each load asks
	 * for the first pageSize rows.
	 */
	private int page;
	private int pageSize = 30;
	private String type;
	/**
	 * Either 0 or 1, taken from the Intent; toPctOrder flips it, and pctOrder shows pct_up for 1.
	 */
	private int order;
	private String tradeCode;
	private String tradeName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_market_info);
		
		dao = new StockMarketImpl(mContext);
		share = getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE);
		// A type that UtilTool.isNull rejects falls back to CR.
		type = getIntent().getStringExtra("type");
		if (UtilTool.isNull(type)) {
			type = "CR";
		}
		tradeCode = getIntent().getStringExtra("tradeCode");
		tradeName = getIntent().getStringExtra("tradeName");
		// Defaults to 0 when the extra is absent, as in the TRADE launches from onItemClick.
		order = getIntent().getIntExtra("order", 0);
		initLayout();
	}
	
	private void initLayout() {
		name = (TextView)findViewById(R.id.stock_name);
		price = (TextView)findViewById(R.id.stock_price);
		pctInfo = (TextView)findViewById(R.id.pct_info);
		info = (TextView)findViewById(R.id.stock_info);
		pctLayout = (LinearLayout)findViewById(R.id.pct_layout);
		pctLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-sorting needs a fresh request, so it is refused with a toast when the device
				// is offline.
				if (UtilTool.checkNetworkState(mContext)) {
					toPctOrder();
				} else {
					Toast.makeText(mContext, "请检查您的网络连接！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pctOrder = (ImageView)findViewById(R.id.pct_order);
		if (order == 1) {
			pctOrder.setImageResource(R.drawable.pct_up);
		}
		stockView = (ListView)findViewById(R.id.stock_market_view);
		stockView.setOnItemClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.trade_title);
		if ("TOP".equals(type)) {
			title.setText("热门行业");
			name.setText("行业名称");
			price.setVisibility(View.GONE);
			info.setText("领涨股");
		} else if ("TR".equals(type)) {
			title.setText("换手率");
			pctInfo.setText("换手率");
		} else if ("CR".equals(type) && order == 0) {
			title.setText("涨幅榜");
		} else if ("CR".equals(type) && order == 1) {
			title.setText("跌幅榜");
		} else {
			// Reached by TRADE and by any unknown type: the plain title is hidden and the trade
			// name and code from the Intent are shown instead.
			title.setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.trade_info)).setVisibility(View.VISIBLE);
			TextView name = (TextView)findViewById(R.id.trade_name);
			TextView code = (TextView)findViewById(R.id.trade_code);
			name.setText(tradeName);
			code.setText(tradeCode);
		}
		// The first load runs without the progress dialog; only toPctOrder shows it.
		startTask();
	}
	
	private void load() {
		load = new ProgressDialog(mContext);
		load.setMessage("加载中...");
		load.setCancelable(true);
		load.show();
	}
	
	@Override
	protected Object doInBackground() {
		// TRADE lists the stocks of tradeCode, CR and TR request their stock ranking, and TOP
		// requests the "HY" trade ranking. Any other type returns null, which onPostExecute turns
		// into an empty stock list.
		if ("TRADE".equals(type)) {
			return dao.getStockQuotesByTrade(tradeCode, order, page, pageSize);
		} else if ("CR".equals(type)) {
			return dao.getStockQuotes("CR", order, page, pageSize);
		} else if ("TR".equals(type)) {
			return dao.getStockQuotes("TR", order, page, pageSize);
		} else if ("TOP".equals(type)) {
			return dao.getTradeQuotes("HY", order, page, pageSize);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		// load stays null until the first sort toggle, so the first load and timer loads may have
		// no dialog to close.
		if (load != null) {
			load.dismiss();
		}
		loadEnd();
		if ("TOP".equals(type)) {
			initTopTrade(result);
		} else {
			initStockList(result);
		}
	}
	
	private void initStockList(Object result) {
		// The unchecked cast relies on doInBackground returning OptionalBean lists for every
		// non-TOP type; a null result passes through it.
		List<OptionalBean> info = (List<OptionalBean>)result;
		// A non-empty result is copied into the existing list so the adapter can simply be
		// notified. An empty or null result replaces stockInfos, which then becomes a fresh empty
		// list. Example: a reload that returns nothing leaves the list empty, so the else branch
		// builds a new MarketAdapter over it and the view shows no rows.
		if (!UtilTool.isExtNull(info)) {
			if (stockInfos == null) {
				stockInfos = new ArrayList<OptionalBean>();
			}
			stockInfos.clear();
			stockInfos.addAll(info);
		} else {
			stockInfos = info;
		}
		if (UtilTool.isExtNull(stockInfos)) {
			stockInfos = new ArrayList<OptionalBean>();
		}
		if (adapter != null && !UtilTool.isExtNull(stockInfos)) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MarketAdapter(mContext, stockInfos, type);
			stockView.setAdapter(adapter);
		}
	}
	
	private void initTopTrade(Object result) { 
		// Follows the same refill rules as initStockList, applied to the trade rows of TOP.
		List<MarketTopBean> info = (List<MarketTopBean>)result;
		if (!UtilTool.isExtNull(info)) {
			if (tradeInfos == null) {
				tradeInfos = new ArrayList<MarketTopBean>();
			}
			tradeInfos.clear();
			tradeInfos.addAll(info);
		} else {
			tradeInfos = info;
		}
		if (UtilTool.isExtNull(tradeInfos)) {
			tradeInfos = new ArrayList<MarketTopBean>();
		}
		if (mAdapter != null && !UtilTool.isExtNull(tradeInfos)) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new MarketInfoAdapter(mContext, tradeInfos);
			stockView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes tradeInfos or stockInfos because each one backs the adapter used for
		// this type.
		if ("TOP".equals(type)) {
			if (!UtilTool.isExtNull(tradeInfos)) {
				Intent intent = new Intent();
				MarketTopBean top = tradeInfos.get(position);
				intent.setClass(mContext, StockMarketInfo.class);
				// Opens this same screen with type TRADE and no order extra, so the new instance
				// starts with order 0 and shows the trade name and code header.
				intent.putExtra("type", "TRADE");
				intent.putExtra("tradeCode", top.getTradeCode());
				intent.putExtra("tradeName", top.getTradeName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} else {
			if (!UtilTool.isExtNull(stockInfos)) {
				OptionalBean optional = stockInfos.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, StockInfoActivity.class);
				intent.putExtra("stockCode", optional.getStockCode());
				intent.putExtra("stockName", optional.getStockName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
	
	private void toPctOrder() {
		load();
		page = 0;
		// Example: order 0 becomes 1 with the pct_up icon, and a second tap returns to 0 with
		// pct_down; initLayout likewise sets pct_up only for order 1.
		if (order == 0) {
			order = 1;
			pctOrder.setImageResource(R.drawable.pct_up);
		} else {
			order = 0;
			pctOrder.setImageResource(R.drawable.pct_down);
		}
		// Only the CR titles depend on order; the TR, TOP and trade headers stay as they are.
		if ("CR".equals(type)) {
			((TextView) findViewById(R.id.trade_title)).setText(order == 0 ? "涨幅榜" : "跌幅榜");
		}
		startTask();
	}
	
	// ==========================重启数据更新自选股标记======begin==============
	@Override
	public void onRestart() {
		super.onRestart();
		// TRADE lists keep their flags. For the other stock lists, each row's optional flag is
		// recomputed from OpeStock.isOptional before the redraw. TOP never creates adapter, so it
		// is skipped as well.
		if (!"TRADE".equals(type) && adapter != null && !UtilTool.isExtNull(stockInfos)) {
			for (int index = 0; index < stockInfos.size(); index++) {
				OptionalBean nextBean = stockInfos.get(index);
				nextBean.setOptional(OpeStock.isOptional(nextBean.getStockCode()));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	//========================重启数据更新自选股标记======end================

	
	@Override
	public String GetInterfaceInfo() {
		return null;
	}
	
	public void toRefresh(View v) {
		// Resets to the first page and reloads, keeping the current order.
		loadStart();
		page = 0;
		startTask();
	}
	  @Override
	    public void onPause() {
		 super.onPause();
		 // Stopping here and starting in onResume keeps a single self-repeating chain for each
		 // resumed period.
		 closeTimer();
	    }
	  
		@Override
	    public void onResume() {
			super.onResume();
			// share is set in onCreate, which runs before onResume, so it is not null here.
			if (share.getBoolean("Local_IsStart_Timer", true)) {
				initTimer();
			}
	    }
		
		@Override
	    public void onDestroy() {
			super.onDestroy();
			// Drops any post still queued so the runnable cannot run after the activity is
			// destroyed.
			closeTimer();
		}
		//========================定时刷新数据======begin================
		private Handler handler = new Handler();
		private void initTimer() {
			handler.postDelayed(runnable, 9000L);
		}
		private void closeTimer() {
			handler.removeCallbacks(runnable);
		}
		private Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String dealState = "-1";
				QuoteBean indexQuote = OpeOption.getOptionOpe(mContext).getIndexQuote();
				if (indexQuote != null) {
					dealState = indexQuote.getDealState();
				}
				// Timer reloads use the current type, order and page and show no progress dialog.
				// They are skipped offline, or when dealState is neither 0 nor 2; it is -1 when no
				// index quote is cached.
				if (((UtilTool.checkNetworkState(mContext)) && (("0".equals(dealState)) || ("2".equals(dealState))))) {
					startTask();
				}
				// Re-posts every 9000 ms whether or not a reload ran, until closeTimer removes it.
				handler.postDelayed(this, 9000L);
			}
		};
		//========================定时刷新数据======end================
}
