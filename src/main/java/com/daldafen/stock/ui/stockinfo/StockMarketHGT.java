/*
 * Shows an embedded index view and three collapsible lists of market quotes. The lists are fetched
 * through MarketHttp: two use getHGTStockQuotes with the keys "HGT" and "GGT", and one uses
 * getAHQuotes. initView creates the HTTP client and wires all views, then initData fills the index
 * and starts the three requests with staggered delays. Each callback hides its loading row and
 * either shows a tap-to-retry row on an empty result or refills its list and installs a new
 * adapter. A self-reposting runnable, started by onInitTimer, refetches everything while the
 * network is up and the index trade state allows it. onRestartRefresh re-marks favourites without
 * refetching.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.MarketAHAdapter;
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.MarketAHBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockMarketHGT extends QnFragment {
	private LinearLayout line1;
	private LinearLayout line2;
	private LinearLayout line3;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	
	private TextView more_pct_hgt;
	private TextView more_pct_ggt;
	private TextView more_pct_ah;
	private StockMarketIndexHKT mIndex;
	
	private MarketHttp http;
	private View view;
	private List<MarketAHBean> ahInfos;
	private QnListView marketAHView;
	private MarketAHAdapter ahAdapter;
	
	private List<OptionalBean> hgtInfos;
	private List<OptionalBean> ggtInfos;
	
	private QnListView marketHGTView;
	private MarketAdapter hgtAdapter;
	
	private QnListView marketGGTView;
	private MarketAdapter ggtAdapter;
	
	private SharedPreferences share;
	/**
	 * Message 3 re-checks the favourite flag of every HGT row against OpeStock by stock code, and
	 * message 0 does the same for GGT rows; either one then redraws through the existing adapter.
	 * A message is ignored while its adapter has not been created yet or its list is empty, so it
	 * never triggers a network call.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(ggtAdapter != null && !UtilTool.isExtNull(ggtInfos)){
					for (int i = 0; i < ggtInfos.size(); i++) {
						OptionalBean bean = (OptionalBean) ggtInfos.get(i);
						bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
					}
					ggtAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				if(hgtAdapter != null && !UtilTool.isExtNull(hgtInfos)){
					for (int i = 0; i < hgtInfos.size(); i++) {
						OptionalBean bean = (OptionalBean) hgtInfos.get(i);
						bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
					}
					hgtAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
	};
	
	/**
	 * Runs the refresh loop; closeTimer removes runnable from this handler only, which leaves the
	 * one-off Handlers created in initList untouched.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Starts at "-1" so a missing index quote counts as a state that never triggers a
			// refresh; only deal states "0" and "2" pass the check below.
			String state = "-1";
				QuoteBean bean = OpeOption.getOptionOpe(mContext).getIndexQuote();
				if(bean != null ){
					state = bean.getDealState();
				}
			if(UtilTool.checkNetworkState(mContext) && ("0".equals(state) || "2".equals(state))){
				initAllData();
			}
			// Reposts itself every 9000 ms whether or not a refresh ran, so a skipped tick still
			// keeps the loop alive; only closeTimer ends it.
			handler.postDelayed(this, 9000);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initLayout, initClick and the loadEnd methods all look up their
		// children through it.
		view = inflater.inflate(R.layout.stock_market_hgt, container, false);
		return super.onCreateView(view,false);
	}
	
	@Override
	protected void initView() {
		http = new MarketHttp(mContext);
		// Mode 0 is the private mode; onInitTimer reads the "Local_IsStart_Timer" flag from this
		// file.
		share = mContext.getSharedPreferences("Pref_Local_Data", 0);
		initLayout();
	}
	
	@Override
	protected void initData() {
		// mIndex stays null if initLayout never ran, so the index view is skipped while the lists
		// still load.
		if(mIndex != null){
			mIndex.showData();
		}
		initList();
	}
	
	/**
	 * Each fetch is posted with its own delay of 150, 300 and 450 ms, so the three requests start
	 * one after another rather than at the same moment.
	 */
	private void initList(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initHGTInfo();
			}
		}, 150);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initGGTInfo();
			}
		}, 300);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initAHInfo();
			}
		}, 450);
	}
	
	/**
	 * Same as initData except that the index calls refreshData instead of showData; used by the
	 * timer tick and by the public refreshData.
	 */
	private void initAllData(){
		if(mIndex != null){
			mIndex.refreshData();
		}
		initList();
	}
	
	private void initLayout(){
		if(view != null){
			mIndex = (StockMarketIndexHKT) view.findViewById(R.id.layout_index);
			
			more_pct_hgt = (TextView) view.findViewById(R.id.more_pct_hgt);
			more_pct_hgt.setOnClickListener(new MoreClickListener());
			more_pct_ggt = (TextView) view.findViewById(R.id.more_pct_ggt);
			more_pct_ggt.setOnClickListener(new MoreClickListener());
			more_pct_ah = (TextView) view.findViewById(R.id.more_pct_ah);
			more_pct_ah.setOnClickListener(new MoreClickListener());
			
			marketHGTView = (QnListView) view.findViewById(R.id.market_hgt_view);
			// Position arg2 indexes hgtInfos directly; this holds because the adapter is built on
			// that same list instance, which the fetch refills in place.
			marketHGTView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					OptionalBean optional = hgtInfos.get(arg2);
					Intent i = new Intent();
					i.setClass(mContext, StockInfoActivity.class);
					i.putExtra("stockCode", optional.getStockCode());
					i.putExtra("stockName", optional.getStockName());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});
			
			marketGGTView = (QnListView) view.findViewById(R.id.market_ggt_view);
			marketGGTView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					OptionalBean optional = ggtInfos.get(arg2);
					Intent i = new Intent();
					i.setClass(mContext, StockInfoActivity.class);
					i.putExtra("stockCode", optional.getStockCode());
					i.putExtra("stockName", optional.getStockName());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});
			
			marketAHView = (QnListView) view.findViewById(R.id.market_ah_view);
			marketAHView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MarketAHBean optional = ahInfos.get(arg2);
					Intent i = new Intent();
					i.setClass(mContext, StockInfoActivity.class);
					i.putExtra("stockCode", optional.getStockCode());
					i.putExtra("stockName", optional.getStockName());
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			});
			
			// initClick reads from view, so it must stay inside this non-null guard.
			initClick();
		}
	}
	
	/**
	 * Toggles one section, matched by reference to line1, line2 or line3. If its list is hidden,
	 * the list is shown with the open triangle and fetched only when it has no data yet; otherwise
	 * it is hidden with the closed triangle. Example: the first tap on line1 while the HGT list is
	 * GONE and hgtInfos is null calls initHGTInfo, sets triangle_market_open and makes the list
	 * VISIBLE.
	 */
	private class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v == line1){
				int view = View.GONE;
				int res = R.drawable.triangle_market_close;
				if(View.GONE == marketHGTView.getVisibility()){
					view = View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(hgtInfos)){
						initHGTInfo();
					}
				}
				image1.setImageResource(res);
				marketHGTView.setVisibility(view);
			}else if(v == line2){
				int view = View.GONE;
				int res = R.drawable.triangle_market_close;
				if(View.GONE == marketGGTView.getVisibility()){
					view = View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(ggtInfos)){
						initGGTInfo();
					}
				}
				image2.setImageResource(res);
				marketGGTView.setVisibility(view);
			}else if(v == line3){
				int view = View.GONE;
				int res = R.drawable.triangle_market_close;
				if(View.GONE == marketAHView.getVisibility()){
					view = View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(ahInfos)){
						initAHInfo();
					}
				}
				image3.setImageResource(res);
				marketAHView.setVisibility(view);
			}
		}
	}
	
	private void initClick(){
		// Each row gets its own listener instance, but onClick compares against these fields, so
		// they must be assigned before any click arrives.
		line1 = (LinearLayout) view.findViewById(R.id.layout_line1);
		line1.setOnClickListener(new onClickListener());
		line2 = (LinearLayout) view.findViewById(R.id.layout_line2);
		line2.setOnClickListener(new onClickListener());
		line3 = (LinearLayout) view.findViewById(R.id.layout_line3);
		line3.setOnClickListener(new onClickListener());
		
		image1 = (ImageView) view.findViewById(R.id.image_view1);
		image2 = (ImageView) view.findViewById(R.id.image_view2);
		image3 = (ImageView) view.findViewById(R.id.image_view3);
	}
	
	private void initHGTInfo(){
		if(http != null){
			// Only a success callback is handled here; loadEndHGT runs first so the loading row is
			// hidden even when the result is empty.
			http.getHGTStockQuotes("CR", 0, 0, 10, "HGT", new ResultListener<List<OptionalBean>>() {
				
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEndHGT(result);
					// On an empty result the old list and adapter are left as they are, so the
					// rows from the last load stay visible under the retry row.
					if (!UtilTool.isExtNull(result)) {
						if(UtilTool.isExtNull(hgtInfos))
							hgtInfos = new ArrayList<OptionalBean>();
						// The list is cleared and refilled instead of replaced, which keeps the
						// same instance that the item click handler and mHandler read.
						hgtInfos.clear();
						hgtInfos.addAll(result);
						hgtAdapter = new MarketAdapter(mContext, hgtInfos, "");
						marketHGTView.setAdapter(hgtAdapter);
					}
				}
			});
			
		}
	}
	
	private void initGGTInfo(){
		if(http != null){
			http.getHGTStockQuotes("CR", 0, 0, 10, "GGT", new ResultListener<List<OptionalBean>>() {
				
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEndGGT(result);
					if (!UtilTool.isExtNull(result)) {
						if(UtilTool.isExtNull(ggtInfos))
							ggtInfos = new ArrayList<OptionalBean>();
						ggtInfos.clear();
						ggtInfos.addAll(result);
						ggtAdapter = new MarketAdapter(mContext, ggtInfos, "");
						marketGGTView.setAdapter(ggtAdapter);
					}
				}
			});
			
		}
	}
	
	private void initAHInfo(){
		if(http != null){
			http.getAHQuotes(0, 0, 10, new ResultListener<List<MarketAHBean>>() {
				
				@Override
				public void onSucc(List<MarketAHBean> result) {
					loadEndAH(result);
					if (!UtilTool.isExtNull(result)) {
						if(UtilTool.isExtNull(ahInfos))
							ahInfos = new ArrayList<MarketAHBean>();
						ahInfos.clear();
						ahInfos.addAll(result);
						ahAdapter = new MarketAHAdapter(mContext, ahInfos);
						marketAHView.setAdapter(ahAdapter);
					}
				}
			});
			
		}
	}
	
	/**
	 * Always hides the HGT loading row. On an empty result it shows the no-network row, and a tap
	 * on that row reruns initHGTInfo; otherwise the row is hidden. The listener is set again after
	 * each empty load, which only replaces the previous one.
	 */
	private void loadEndHGT(List<OptionalBean> result){
		if(view != null){
			LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_hgt);
			if(load != null)
				load.setVisibility(View.GONE);
			LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_hgt_no_network);
			if(UtilTool.isExtNull(result)){
				if(noNetWork != null){
					noNetWork.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							initHGTInfo();
						}
					});
					noNetWork.setVisibility(View.VISIBLE);
				}
			}else{
				if(noNetWork != null)
					noNetWork.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Same flow as loadEndHGT for the GGT section; a retry tap reruns initGGTInfo.
	 */
	private void loadEndGGT(List<OptionalBean> result){
		if(view != null){
			LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_ggt);
			if(load != null)
				load.setVisibility(View.GONE);
			LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_ggt_no_network);
			if(UtilTool.isExtNull(result)){
				if(noNetWork != null){
					noNetWork.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							initGGTInfo();
						}
					});
					noNetWork.setVisibility(View.VISIBLE);
				}
			}else{
				if(noNetWork != null)
					noNetWork.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Same flow as loadEndHGT for the AH section; a retry tap reruns initAHInfo.
	 */
	private void loadEndAH(List<MarketAHBean> result){
		if(view != null){
			LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_ah);
			if(load != null)
				load.setVisibility(View.GONE);
			LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_ah_no_network);
			if(UtilTool.isExtNull(result)){
				if(noNetWork != null){
					noNetWork.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							initAHInfo();
						}
					});
					noNetWork.setVisibility(View.VISIBLE);
				}
			}else{
				if(noNetWork != null)
					noNetWork.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * 重新恢复刷新界面数据
	 */
	public void onRestartRefresh(){
		if(mHandler != null){
			// Because of the delays, GGT (message 0, 200 ms) is updated before HGT (message 3, 260
			// ms), even though HGT is posted first.
			mHandler.sendEmptyMessageDelayed(3, 260);
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

    /**
     * 关闭数据刷新定时器
     */
    public void onCloseTimer(){
    	closeTimer();
    }

    /**
     * 打开数据刷新定时器
     */
    public void onInitTimer(){
    	// The flag defaults to true, so the timer starts unless false was stored; the first tick
    	// runs 2000 ms later.
    	if(share != null && share.getBoolean("Local_IsStart_Timer", true))
    		initTimer();
    }

    private void initTimer(){
    	handler.postDelayed(runnable, 2000);
    }
    
    private void closeTimer(){
    	// Removes any pending tick; since the runnable only reposts itself when it runs, this
    	// stops the loop.
    	handler.removeCallbacks(runnable);
    }
	
    /**
     * Opens the full list for the tapped section with order 0: StockMarketActivity for "HGT" or
     * "GGT", and StockMarketAHActivity for "AH".
     */
    private class MoreClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			if(v == more_pct_hgt){
				i.setClass(mContext, StockMarketActivity.class);
				i.putExtra("type", "HGT");
				i.putExtra("order", 0);
			}else if(v == more_pct_ggt){
				i.setClass(mContext, StockMarketActivity.class);
				i.putExtra("type", "GGT");
				i.putExtra("order", 0);
			}else if(v == more_pct_ah){
				i.setClass(mContext, StockMarketAHActivity.class);
				i.putExtra("type", "AH");
				i.putExtra("order", 0);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
    	
    }

	@Override
	protected String getPageName() {
		return "StockMarketHGT";
	}

	/**
	 * Refreshes at once, without the network and trade-state checks that the timer tick applies.
	 */
	public void refreshData(){
		initAllData();
	}

}
