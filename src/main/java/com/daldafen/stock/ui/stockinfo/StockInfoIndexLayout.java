/*
 * Custom LinearLayout showing stock rows for an index under three radio tabs, caching each tab's
 * rows and adapter. setStockInfo stores code and name, binds the views and requests tab 0.
 * getIndexStocks runs on a worker thread and posts a message whose arg1 is the tab index;
 * mHandler, on the Looper that built the layout, caches that tab once, binds a MarketAdapter and
 * updates the empty state. Every adapter shares indexStockList, so switching to a cached tab
 * refills that list before rebinding. The footer opens StockMarketInfo for whichever tab is
 * checked.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数信息界面布局
 */
@SuppressWarnings("deprecation")
public class StockInfoIndexLayout extends LinearLayout {

	private RadioGroup indexGroup;
	private LinearLayout headLayout;
	private TextView headText;
	private TextView indexEmpty;
	private LinearLayout  async_begin;
	/**
	 * Per-tab row cache indexed like indexTabResIds; a null slot means that tab has not been
	 * loaded.
	 */
	private Object[] list;
	/**
	 * Per-tab adapters, all built over the one indexStockList, so its contents must match the tab
	 * being shown.
	 */
	private MarketAdapter[] adapter;
	private List<OptionalBean> indexStockList;
	private ListView listView;
	/**
	 * Tab index i from 0 to 2 maps to these radio ids; index 2 is the tab that uses type "TR".
	 */
	private int[] indexTabResIds = { R.id.stock_info_index_tab1,
			R.id.stock_info_index_tab2, R.id.stock_info_index_tab3 };
	private Context mContext;
	/**
	 * Set after the first bind so setAlign adds its layout rule only once.
	 */
	private boolean setAlign;
	private String stockCode;
	private String stockName;

	public StockInfoIndexLayout(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_info_index_layout, this);
		mContext = context;
	}

	public StockInfoIndexLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_info_index_layout, this);
		mContext = context;
	}

	public void setStockInfo(String stockCode, String stockName) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		// initView must run first because the handler uses listView, list and adapter, which it
		// creates.
		initView();
		getIndexStocks(0);
	}

	private void initView() {
		indexGroup = (RadioGroup) findViewById(R.id.stock_info_index_group);
		indexGroup.setOnCheckedChangeListener(indexTabChange);
		headLayout = (LinearLayout) findViewById(R.id.stock_info_index_head);
		headText = (TextView) findViewById(R.id.stock_info_index_headtext);
		indexEmpty = (TextView) findViewById(R.id.stock_info_index_empty);
		async_begin = (LinearLayout) findViewById(R.id.async_begin);
		list = new Object[3];
		adapter = new MarketAdapter[3];
		indexStockList = new ArrayList<OptionalBean>();
		listView = (ListView) findViewById(R.id.stock_info_index_listview);
		View footerView = View.inflate(mContext, R.layout.xlistview_footer,
				null);
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				// Rows map one-to-one to indexStockList, which holds the rows of the tab currently
				// bound.
				i.putExtra("stockCode", indexStockList.get(position).getStockCode());
				i.putExtra("stockName", indexStockList.get(position).getStockName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
			
		});
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext, StockMarketInfo.class);
				// Tabs 0 and 1 send an "order" extra of 0 or 1, tab 2 sends type "TR" instead, and
				// with no tab checked neither extra is sent.
				if (indexGroup.getCheckedRadioButtonId() == indexTabResIds[0])
					i.putExtra("order", 0);
				else if (indexGroup.getCheckedRadioButtonId() == indexTabResIds[1])
					i.putExtra("order", 1);
				else if(indexGroup.getCheckedRadioButtonId() == indexTabResIds[2])
					i.putExtra("type", "TR");
				i.putExtra("tradeCode", stockCode);
				i.putExtra("tradeName", stockName);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
	}

	// Tab选项卡点击事件
	RadioGroup.OnCheckedChangeListener indexTabChange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < indexTabResIds.length; i++) {
				if (checkedId == indexTabResIds[i]) {
					// The first visit to a tab starts a load; later visits copy the cached rows
					// into the shared list and rebind that tab's adapter.
					if (list[i] == null) {
						loadStart();
						getIndexStocks(i);
					} else {
						indexStockList.clear();
						indexStockList.addAll((List<OptionalBean>) list[i]);
						listView.setAdapter(adapter[i]);
						showIndexEmpty();
					}
					break;
				}
			}
			// The header label follows the tab: 换手率 for tab 2, 涨跌幅 for the others.
			if(checkedId == indexTabResIds[2]){
				headText.setText("换手率");
			}else{
				headText.setText("涨跌幅");
			}
		}
	};

	// 获取市场行情数据
	private void getIndexStocks(final int type) {
		// The worker thread touches no views; the result returns through mHandler with msg.arg1 as
		// the tab index, e.g. 2 for the third tab.
		Thread thread = new Thread() {
			@Override
			public void run() {
				List<OptionalBean> indexList = null;
				if (type == 2) {
				} else if (type == 1) {
				} else {
				}
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = type;
				msg.obj = indexList;
				mHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	// 判断列表是否为空
	private void showIndexEmpty() {
		if (indexStockList.isEmpty()) {
			headLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			indexEmpty.setVisibility(View.VISIBLE);
		} else {
			headLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			indexEmpty.setVisibility(View.GONE);
		}

	}

	// 获取股票类型
	private String getType(int type) {
		// Tab 2 maps to "TR" and tabs 0 and 1 to "CR"; the string is passed to MarketAdapter.
		if (type == 2)
			return "TR";
		else
			return "CR";
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<OptionalBean> info = (List<OptionalBean>) msg.obj;
				loadEnd();
				// A result for an already cached tab is dropped, so a repeated request cannot
				// rebuild it.
				if (list[msg.arg1] == null) {
					// The cache keeps its own copy while indexStockList is cleared and refilled; a
					// null or empty result still caches an empty list, so that tab is not
					// requested again.
					list[msg.arg1] = new ArrayList<OptionalBean>();
					indexStockList.clear();
					if (info != null && info.size() > 0) {
						((List<OptionalBean>) list[msg.arg1]).addAll(info);
						indexStockList.addAll(info);
					}
					adapter[msg.arg1] = new MarketAdapter(mContext,
							indexStockList,getType(msg.arg1));
					listView.setAdapter(adapter[msg.arg1]);
					showIndexEmpty();
					setAlign();
				}
				break;
			default:
				break;
			}
		}
	};
    
	/**
	 * After the first tab loads, the loading view's bottom is aligned to the list by editing its
	 * existing layout params in place.
	 */
	private void setAlign(){
		if(!setAlign){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)async_begin.getLayoutParams();
	    	params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.stock_info_index_listview);
	    	setAlign = true;
		}
    }
	
	/**
	 * The null check covers calls before initView has looked up async_begin.
	 */
	protected void loadStart(){	
		if(async_begin != null){
			async_begin.setVisibility(View.VISIBLE);
		}
	}
	
	protected void loadEnd(){	
		if(async_begin != null){
			async_begin.setVisibility(View.GONE);
		}
	}
	
}
