/*
 * Shows one ranked quote list whose source is chosen by the "type" extra (HS, MAIN, GEM, HGT, GGT
 * or AH, with AH as the default) and sorted by the "order" extra, then opens StockInfoActivity for
 * a tapped row. initStockData routes to one of three MarketHttp calls by type. Each callback
 * dismisses the progress dialog, passes the rows to loadEnd and rebuilds or refreshes the adapter
 * through initStockList. The sort toggle, the title refresh and the network-refresh hook all reset
 * page to 0 and go through the same route. onRestart re-marks which rows are optional stocks.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 行情列表(沪深，主板，创业板，沪股通，港股通，AH股)
 * 
 */
public class StockMarketActivity extends ActivityQN implements AdapterView.OnItemClickListener{

	private MarketHttp http;
	
	private ListView stockView;
	private MarketAdapter adapter;
	
	private ProgressDialog load;
	
	private SharedPreferences share;
	// 行情涨跌幅
	private LinearLayout pctLayout;
	private ImageView pctOrder;
	// 标题刷新
	private ImageView imgRefresh;
	/**
	 * imgRefresh and imgLoad swap visibility: loadImgStart shows the spinning imgLoad, and
	 * loadImgEnd restores imgRefresh.
	 */
	private ImageView imgLoad;
	// 行情排序
	private int order;
	// 行情类型
	private String type;
	/**
	 * Every reload path here sets it to 0, which decides how initStockList updates the adapter.
	 */
	private int page;
	private int pageSize = 30;
	
	// 行情列表数据
	private List<OptionalBean> stockInfos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stock_market_activity);
		
		// 网络通讯
		http = new MarketHttp(mContext);
		
		// 本地数据
		share = getSharedPreferences("Pref_Local_Data", 0);
		
		// 接收Intent传值
		type = getIntent().getStringExtra("type");
		// A type flagged by isNull falls back to "AH", so initStockData always has a known route.
		if (UtilTool.isNull(type)) {
			type = "AH";
		}
		// Extras are read before initLayout because the title text depends on both type and order.
		order = getIntent().getIntExtra("order", 0);
		
		// 初始化网络
		this.initNetwork();
		
		// 初始化布局
		this.initLayout();
		
		// 初始化数据
		this.initStockData();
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
		if (order == 1) {
			pctOrder.setImageResource(R.drawable.pct_up);
		}

		// 行情列表
		stockView = (ListView) findViewById(R.id.stock_market_view);
		stockView.setOnItemClickListener(this);
		
		//标题
		TextView title = (TextView) findViewById(R.id.trade_title);
		// Only HS titles depend on order: 0 gives 涨幅榜 and 1 gives 跌幅榜; the other types get a fixed
		// title.
		if ("HS".equals(type)) {
			if (order == 0) {
				title.setText("涨幅榜");
			} else if (order == 1) {
				title.setText("跌幅榜");
			}
		} else if ("MAIN".equals(type)) {
			title.setText("主板涨幅榜");
		} else if ("GEM".equals(type)) {
			title.setText("创业板涨幅榜");
		} else if ("HGT".equals(type)) {
			title.setText("沪股通");
		} else if ("GGT".equals(type)) {
			title.setText("港股通");
		} else if ("AH".equals(type)) {
			title.setText("AH股");
		}
		
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);
		imgLoad = (ImageView) findViewById(R.id.img_load);
		
	}

	private void load() {
		load = new ProgressDialog(mContext);
		load.setMessage("加载中...");
		load.setCancelable(true);
		load.show();
	}
	
	/**
	 * 股票数据
	 * */
	private void initStockData() {
		// MAIN and GEM share getHKStockQuotes; HGT, GGT and AH share getHGTStockQuotes. Any other
		// type sends no request and leaves the list untouched.
		if ("HS".equals(type)) {
			this.initHSData();
		} else if ("MAIN".equals(type) || "GEM".equals(type)) {
			this.initHKData(type);
		} else if ("GEM".equals(type)) {
			this.initHKData(type);
		} else if ("HGT".equals(type) || "GGT".equals(type) || "AH".equals(type)) {
			this.initHGTData(type);
		}
	}
	
	/**
	 * 沪深股数据
	 * */
	private void initHSData() {
		if (http != null) {
			// Unlike the AH screen, onRequestEnd here only dismisses the dialog, and loadEnd runs
			// only on success, receiving the rows.
			http.getStockQuotes("CR", order, page, pageSize, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onRequestEnd() {
					if (load != null) {
						load.dismiss();
					}
				}
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEnd((result));
					initStockList(result);
				}
			});
		}
	}
	
	/**
	 * 主板/创业板数据
	 * */
	private void initHKData(String type) {
		if (http != null) {
			// type is forwarded so the one request serves both MAIN and GEM.
			http.getHKStockQuotes("CR", order, page, pageSize, type, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onRequestEnd() {
					if (load != null) {
						load.dismiss();
					}
				}
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEnd(result);
					initStockList(result);
				}
			});
		}
	}
	
	/**
	 * 沪股通/港股通/AH股数据
	 * */
	private void initHGTData(String market) {
		if (http != null) {
			// The type string itself is sent as the market, for example "HGT".
			http.getHGTStockQuotes("CR", order, page, pageSize, market, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onRequestEnd() {
					if (load != null) {
						load.dismiss();
					}
				}
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEnd(result);
					initStockList(result);
				}
			});
		}
	}
	
	/**
	 * 行情列表
	 * */
	private void initStockList(List<OptionalBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// Tests with isExtNull rather than null, so an existing list that isExtNull flags is
			// also replaced before filling.
			if (UtilTool.isExtNull(stockInfos)) {
				stockInfos = new ArrayList<OptionalBean>();
			}
			stockInfos.clear();
			stockInfos.addAll(info);
		} else {
			// When the response is flagged, the list becomes a fresh empty one below rather than
			// keeping old rows.
			stockInfos = info;
		}
		if (UtilTool.isExtNull(stockInfos)) {
			stockInfos = new ArrayList<OptionalBean>();
		}
		
		// Example: page 0 always binds a new MarketAdapter built with the current type; only a
		// later page with an adapter and rows just notifies.
		if (page != 0 && adapter != null && !UtilTool.isExtNull(stockInfos)) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MarketAdapter(mContext, stockInfos, type);
			stockView.setAdapter(adapter);
		}
	}
	/**
	 * 行情列表事件处理
	 * */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if (!UtilTool.isExtNull(stockInfos)) {
			// arg2 is the tapped row position, used as the index into stockInfos.
			OptionalBean optional = stockInfos.get(arg2);
			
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
		if (order == 0) {
			order = 1;
			pctOrder.setImageResource(R.drawable.pct_up);
		} else {
			order = 0;
			pctOrder.setImageResource(R.drawable.pct_down);
		}
		// The HS title is updated here because initLayout set it only once, from the starting
		// order.
		if ("HS".equals(type)) {
			((TextView) findViewById(R.id.trade_title)).setText(order == 0 ? "涨幅榜" : "跌幅榜");
		}
		initStockData();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		
		// For every type except "TRADE", each row's optional flag is re-read from OpeStock by
		// stock code, so returning to this screen shows current optional status without a network
		// reload.
		if (!"TRADE".equals(type)) {
			if (adapter != null && !UtilTool.isExtNull(stockInfos)) {
				for (int i = 0; i < stockInfos.size(); i++) {
					OptionalBean bean = stockInfos.get(i);
					bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 网络状态刷新
	 * */
	@Override
	protected void onNetworkRefresh() {
		// Hook from ActivityQN; it reloads from page 0 through the same type route.
		page = 0;
		initStockData();
	}
	/**
	 * 标题刷新
	 * */
	public void toRefresh(View view) {
		loadImgStart();
		page = 0;
		initStockData();
		// The icon swap is undone after a fixed 2000 ms, regardless of when the request actually
		// finishes.
		loadImgEnd();
	}
	
	private void loadImgStart() {
		if (imgRefresh != null) {
			imgRefresh.setVisibility(View.GONE);
		}
		if (imgLoad != null) {
			imgLoad.setVisibility(View.VISIBLE);
			// The linear interpolator keeps the tip animation at constant speed while the load
			// icon is shown.
			Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
	        LinearInterpolator lin = new LinearInterpolator();
	        operatingAnim.setInterpolator(lin);
	        imgLoad.setAnimation(operatingAnim);
		}
	}
	
	private void loadImgEnd() {
		// A new Handler on the calling thread runs the restore 2000 ms later. Clearing the
		// animation before hiding imgLoad detaches it from the view.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (imgRefresh != null) {
					imgRefresh.setVisibility(View.VISIBLE);
				}
				if (imgLoad != null) {
					imgLoad.setAnimation(null);
					imgLoad.setVisibility(View.GONE);
				}
			}
		}, 2000);
	}

}
