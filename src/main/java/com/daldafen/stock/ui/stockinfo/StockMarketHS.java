/*
 * Shows a market page with an index strip, a rising-stock list, a falling-stock list and a global
 * quote list. Each list is fetched through MarketHttp and bound to its own list view. initView
 * sets up the HTTP client, the preferences and the views; initData then shows the index strip and
 * schedules the three list loads at staggered delays. Each load's callback first hides its loading
 * view and shows or hides a tap-to-retry panel, then refills the backing list and attaches a new
 * adapter. A self-reposting timer reloads everything while the network is up, and the host starts
 * and stops it through onInitTimer and onCloseTimer.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.adapter.StockGlobalAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NoScrollListView;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockMarketHS extends QnFragment {
	private SharedPreferences share;
	private MarketAdapter upAdapter,downAdapter;
	private List<OptionalBean> upInfos,downInfos;
	private List<String[]> globalList;
	private LinearLayout line1,line2,line3,line4;
	private TextView more_pct_up,more_pct_down;
	private ImageView image2,image3,image4;
	private NoScrollListView globalView;
	private QnListView marketUpView,marketDownView;
	private MarketHttp http;
	private StockMarketIndex mIndex;
	private View view;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(what==0){
				if(upAdapter==null||UtilTool.isExtNull(upInfos))return;
				for(int i=0;i<upInfos.size();i++){
					OptionalBean bean = upInfos.get(i);
					bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
				}
				upAdapter.notifyDataSetChanged();
			} else if(what==1){
				if(downAdapter==null||UtilTool.isExtNull(downInfos))return;
				for(int i=0;i<downInfos.size();i++){
					OptionalBean bean = downInfos.get(i);
					bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
				}
				downAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initLayout and the loadEnd methods look up children
		// from it, and they return early while it is null.
		view = inflater.inflate(R.layout.stock_market_hs, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		http = new MarketHttp(mContext);
		// share is read later by onInitTimer; if initView has not run, share stays null and the
		// timer never starts.
		share = mContext.getSharedPreferences("Pref_Local_Data",Context.MODE_PRIVATE);
		initLayout();
	}

	@Override
	protected void initData() {
		// showData on the index view creates its data source, which its later refreshData calls
		// from initAllData depend on.
		if(mIndex!=null){
			mIndex.showData();
		}
		initList();
	}
	
	private void initList(){
		// Each load is posted on a new Handler on the calling thread's looper with its own delay:
		// up at 150 ms, down at 300 ms and global at 450 ms. The three requests therefore start
		// one after another.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initUpInfo();
			}
		}, 150);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initDownInfo();
			}
		}, 300);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initGlobalInfo();
			}
		}, 450);
	}
	
	/**
	 * Used by the timer and by refreshData. It asks the index view to re-fetch after that view's
	 * own short delay, then reloads all three lists.
	 */
	private void initAllData(){
		if(mIndex!=null){
			mIndex.refreshData();
		}
		initList();
	}
	
	private void initLayout(){
		if(view==null){
			return;
		}
		mIndex = (StockMarketIndex)view.findViewById(R.id.layout_index);
		more_pct_up = (TextView)view.findViewById(R.id.more_pct_up);
		more_pct_up.setOnClickListener(new MoreClickListener());
		more_pct_down = (TextView)view.findViewById(R.id.more_pct_down);
		more_pct_down.setOnClickListener(new MoreClickListener());
		
		marketUpView = (QnListView) view.findViewById(R.id.market_up_view);
		marketUpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// position indexes straight into upInfos, the same list the up adapter was built
				// over, so rows and beans line up.
				OptionalBean optional = upInfos.get(position);
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", optional.getStockCode());
				i.putExtra("stockName", optional.getStockName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		marketDownView = (QnListView) view.findViewById(R.id.market_down_view);
		marketDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				OptionalBean optional = downInfos.get(position);
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", optional.getStockCode());
				i.putExtra("stockName", optional.getStockName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
		globalView = (NoScrollListView) view.findViewById(R.id.global_stock_view);
		initClick();
	}
	
	/**
	 * Both "more" links open StockMarketActivity with type "HS". order is 0 for the up link and 1
	 * for the down link, matching the second argument used by initUpInfo and initDownInfo.
	 */
	private class MoreClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mContext, StockMarketActivity.class);
			if(v==more_pct_up){
				i.putExtra("type", "HS");
				i.putExtra("order", 0);
			} else if(v==more_pct_down){
				i.putExtra("type", "HS");
				i.putExtra("order", 1);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	private void initClick(){
		//line2
		line2 = (LinearLayout)view.findViewById(R.id.layout_line2);
		line2.setOnClickListener(new onClickListener());
		line3 = (LinearLayout)view.findViewById(R.id.layout_line3);
		line3.setOnClickListener(new onClickListener());
		line4 = (LinearLayout)view.findViewById(R.id.layout_line4);
		line4.setOnClickListener(new onClickListener());
		
		image2 = (ImageView)view.findViewById(R.id.image_view2);
		image3 = (ImageView)view.findViewById(R.id.image_view3);
		image4 = (ImageView)view.findViewById(R.id.image_view4);
	}
	
	private class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Starts from the collapsed state, GONE with the closed triangle. Only a section that
			// is currently GONE switches to VISIBLE with the open triangle, so each tap toggles
			// it. Expanding a section whose list is still empty also starts that section's load.
			int view = View.GONE;
			int res = R.drawable.triangle_market_close;
			if(v==line1){
				// line1 不做展开/收起
			} else if(v==line2){
				if(View.GONE==marketUpView.getVisibility()){
					view=View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(upInfos)){
						initUpInfo();
					}
				}
				image2.setImageResource(res);
				marketUpView.setVisibility(view);
			} else if(v==line3){
				if(View.GONE==marketDownView.getVisibility()){
					view=View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(downInfos)){
						initDownInfo();
					}
				}
				image3.setImageResource(res);
				marketDownView.setVisibility(view);
			} else if(v==line4){
				if(View.GONE==globalView.getVisibility()){
					view=View.VISIBLE;
					res = R.drawable.triangle_market_open;
					if(UtilTool.isExtNull(globalList)){
						initGlobalInfo();
					}
				}
				image4.setImageResource(res);
				globalView.setVisibility(view);
			} 
		}
	}
	
	private void initUpInfo(){
		if(http!=null){
			// The two list loads differ only in the second argument: 0 here and 1 in initDownInfo.
			// The callback always updates the loading and retry panels first. When the result is
			// empty, it leaves the current list and adapter untouched.
			http.getStockQuotes("CR", 0, 0, 10, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEndUp(result);
					if(UtilTool.isExtNull(result))return;
					if(UtilTool.isExtNull(upInfos)){
						// upInfos is created once and then refilled in place. A new adapter is set
						// on every success, and mHandler's message 0 then works on that adapter.
						upInfos = new ArrayList<>();
					}
					upInfos.clear();
					upInfos.addAll(result);
					upAdapter = new MarketAdapter(mContext, upInfos, "");
					marketUpView.setAdapter(upAdapter);
				}
			});
		}
	}
	
	private void initDownInfo(){
		if(http!=null){
			// Mirrors initUpInfo for the down list, filling downInfos and downAdapter.
			http.getStockQuotes("CR", 1, 0, 10, new ResultListener<List<OptionalBean>>() {
				@Override
				public void onSucc(List<OptionalBean> result) {
					loadEndDown(result);
					if(UtilTool.isExtNull(result))return;
					if(UtilTool.isExtNull(downInfos)){
						downInfos = new ArrayList<>();
					}
					downInfos.clear();
					downInfos.addAll(result);
					downAdapter = new MarketAdapter(mContext, downInfos, "");
					marketDownView.setAdapter(downAdapter);
				}
			});
		}
	}
	
	private void initGlobalInfo(){
		if(http!=null){
			http.getGlobalQuotes(new ResultListener<List<String[]>>() {
				@Override
				public void onSucc(List<String[]> result) {
					loadEndGlobal(result);
					if(UtilTool.isExtNull(result))return;
					if(UtilTool.isExtNull(globalList)){
						globalList = new ArrayList<>();
					}
					// initGlobalList assigns result directly to globalList, so the adapter is
					// bound to the list returned by the request.
					initGlobalList(result);
				}
			});
		}
	}
	
	private void initGlobalList(List<String[]> result) {
		globalList = result;
		StockGlobalAdapter globalAdapter = new StockGlobalAdapter(mContext, globalList);
		globalView.setAdapter(globalAdapter);
	}
	
	private void loadEndUp(List<OptionalBean> result){
		// Runs on every result, empty or not, so the loading view is hidden even when the request
		// yields nothing. When isExtNull reports the result empty, the no-network panel is shown
		// with a click that retries initUpInfo; otherwise the panel is hidden.
		if(view==null)return;
		LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_up);
		if(load!=null){
			load.setVisibility(View.GONE);
		}
		LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_up_no_network);
		if(UtilTool.isExtNull(result)){
			if(noNetWork!=null){
				noNetWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initUpInfo();
					}
				});
				noNetWork.setVisibility(View.VISIBLE);
			}
		} else {
			if(noNetWork!=null){
				noNetWork.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Same steps as loadEndUp, but it uses the down list's loading and no-network views and
	 * retries initDownInfo.
	 */
	private void loadEndDown(List<OptionalBean> result){
		if(view==null)return;
		LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_down);
		if(load!=null){
			load.setVisibility(View.GONE);
		}
		LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_down_no_network);
		if(UtilTool.isExtNull(result)){
			if(noNetWork!=null){
				noNetWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initDownInfo();
					}
				});
				noNetWork.setVisibility(View.VISIBLE);
			}
		} else {
			if(noNetWork!=null){
				noNetWork.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Same steps as loadEndUp, but it uses the global list's views and retries initGlobalInfo.
	 */
	private void loadEndGlobal(List<String[]> result){
		if(view==null)return;
		LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_global);
		if(load!=null){
			load.setVisibility(View.GONE);
		}
		LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_global_no_network);
		if(UtilTool.isExtNull(result)){
			if(noNetWork!=null){
				noNetWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initGlobalInfo();
					}
				});
				noNetWork.setVisibility(View.VISIBLE);
			}
		} else {
			if(noNetWork!=null){
				noNetWork.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 行情页面暂停后重启时刷新自选状态
	 */
	public void onRestartRefresh(){
		if(mHandler!=null){
			// The up list's optional flags refresh after 200 ms and the down list's after 360 ms.
			mHandler.sendEmptyMessageDelayed(0, 200);
			mHandler.sendEmptyMessageDelayed(1, 360);
		}
	}
	
	/**
	 * 关闭定时器
	 */
	public void onCloseTimer(){
		closeTimer();
	}
	
	/**
	 * 本地设置允许时开启定时器
	 */
	public void onInitTimer(){
		if(share!=null){
			// A missing key counts as true, so the timer runs unless the preference has been
			// stored as false.
			boolean isStart = share.getBoolean("Local_IsStart_Timer", true);
			if(isStart){
				initTimer();
			}
		}
	}

	// 执行定时器
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 获取推送的行情状态
			String state = "-1";// 未获取时为-1
			// The deal state comes from the stored index quote. Without a quote it stays "-1",
			// which never triggers a reload.
			QuoteBean bean = OpeOption.getOptionOpe(mContext).getIndexQuote();
			if (bean != null) {
				state = bean.getDealState();
			}
			// Reload only when the network is available and the state is "0" or "2". For example,
			// state "1" or "-1" skips the reload, but the next check is still scheduled.
			if(UtilTool.checkNetworkState(mContext)&&("0".equals(state)||"2".equals(state))){
				initAllData();
			}
			// Reposting itself every 9000 ms keeps the checks going until closeTimer removes the
			// pending callback.
			handler.postDelayed(this, 9000);
		}
	};

	private void initTimer() {
		// The first check runs 2000 ms after start. Each call posts another copy of the runnable,
		// so starting twice without closing gives two chains; removeCallbacks in closeTimer
		// removes every pending post of it.
		handler.postDelayed(runnable, 2000);
	}

	private void closeTimer() {
		handler.removeCallbacks(runnable);
	}

	@Override
	protected String getPageName() {
		return "StockMarketHS";
	}
	
	public void refreshData(){
		initAllData();
	}
}
