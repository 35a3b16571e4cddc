/*
 * Shows one account's recent orders as a paged list inside a PageLinearLayout. Orders load in a
 * background task for a date window derived from a stored match date. Pull-to-refresh or
 * refreshData resets to page 1 and replaces the list, while onLoadMore moves to the next page and
 * appends to it. Tapping a row opens stock info, the footer button opens the full order screen,
 * and a price tapped in the adapter is passed to the BusinessBuyListener.
 */
package com.daldafen.stock.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.TradeOrderAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.listener.NetworkListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.view.NetworkLayout;
import com.daldafen.stock.view.PageLinearLayout;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TradeBusinessOrder extends PageLinearLayout implements XListView.IXListViewListener,AdapterView.OnItemClickListener,
 View.OnClickListener, TradeOrderAdapter.TradeBuyPriceListener{
	private XListView listView;

	private Button btuMore; 
	private Context mContext;
	private List<TradeOrderBean> orderBeans;
	private TradeOrderAdapter adapter;
	private TradeDao dao;
	
	/**
	 * Stays 0 until setAccountId is called; the activity calls it before showData and again from
	 * refreshData.
	 */
	private long accountId = 0;
	/**
	 * Pages count from 1, and page 1 means the fetched rows replace the list instead of being
	 * appended.
	 */
	private int page = 1;
	private int pageSize = 50;
	
	private int matchId;
	private String accountName;
	
	public TradeBusinessOrder(Context context) {
		super(context);
		mContext = context;
	}
	
	public TradeBusinessOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void setInfo(int matchId,String accountName){
		this.matchId = matchId;
		this.accountName = accountName;
	}
	
	public void setAccountId(long id) {
		this.accountId = id;
	}
	
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.txt_price_desc)).setText("委托价");
		listView = (XListView) findViewById(R.id.lv_account_order);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		View view = LayoutInflater.from(mContext).inflate(R.layout.trade_business_btn, null);
		btuMore = (Button) view.findViewById(R.id.btu_more);
		btuMore.setOnClickListener(this);
		// The footer is added as not selectable, so only order rows act on item clicks.
		listView.addFooterView(view, null, false);
		initNetwork();
		LinearLayout show = (LinearLayout) findViewById(R.id.ll_order_show);
		show.setVisibility(View.VISIBLE);
	}
	
	private NetworkLayout layout;
	
	private void initNetwork(){
		layout = (NetworkLayout) this.findViewById(R.id.NetworkLayout);
		layout.setListener(new NetworkListener() {
			@Override
			public void onRefresh() {
				onNetworkRefresh();
			}
			@Override
			public void onClick() {
			}
		});
	}
	
	@Override
	protected void initData() {
		dao = new TradeImpl(mContext);
		initOrderData();
	}
	
	private void initOrderData() {
		// Reads a stored match date; if none is stored, today is used, and otherwise only its
		// first 10 characters are kept.
		SharedPreferences tShare = mContext.getSharedPreferences(Preference.Pref_Match, Context.MODE_PRIVATE);
		String date = tShare.getString(Preference.Match_Date, "");
		if(UtilTool.isNull(date)){
			date = UtilTool.formatShortDate(new Date());
		}else{
			date = UtilTool.substring(date, 0, 10);
		}
		// Both bounds are final so that the background task can capture them; beginDate is worked
		// out from endDate, so the two move together.
		final String endDate = UtilTool.getLastDay(date, -1);
		final String beginDate = UtilTool.getLastDay(endDate, 5);
		MFrameTask<List<TradeOrderBean>> task = new MFrameTask<List<TradeOrderBean>>();
		task.setTaskListener(new TaskListener<List<TradeOrderBean>>() {
			@Override
			public List<TradeOrderBean> doInBackground() {
				// Reads page and pageSize at the moment the task runs, so it sees the page already
				// set by onRefresh or onLoadMore.
				return dao.getOrders(beginDate, endDate, accountId, pageSize, page);
			}

			@Override
			public void onPostExecute(List<TradeOrderBean> info) {
				if (layout != null)
					layout.loadEnd(info, UtilTool.isExtNull(info));
				if(!UtilTool.isExtNull(info)) {
					// Page 1 replaces the list, and later pages add to it; for example, page 2
					// returning 50 rows grows a 50-row list to 100.
					if(page == 1) {
						orderBeans = info;
					} else {
						if(UtilTool.isExtNull(orderBeans))
							orderBeans = new ArrayList<TradeOrderBean>();
						orderBeans.addAll(info);
					}
					if(btuMore != null)
						btuMore.setVisibility(View.VISIBLE);
				} else{
					// Only a non-null empty result turns load-more off; a null result leaves that
					// setting unchanged.
					if (info != null)
						listView.setPullLoadEnable(false);
				}
				// Runs even when nothing was fetched, so an empty list still gets an adapter.
				initStock();
				onLoad();
			}
		});
	}
	
	private void initStock() { 
		if(UtilTool.isExtNull(orderBeans))
			orderBeans = new ArrayList<TradeOrderBean>();
		// Page 1 may have put a new list object into orderBeans, so a fresh adapter is made for
		// it; later pages add to the same list, so notifying is enough.
		if(page != 1 && adapter != null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new TradeOrderAdapter(mContext,orderBeans);
			adapter.setListener(this);
			adapter.setInfo(accountId, 2, true);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		initOrderData();
	}
	
	@Override
	public void onLoadMore() {
		// The page is advanced before loading and is not stepped back if the load fails.
		page ++;
		initOrderData();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	/**
	 * Clears the rows, returns to page 1 and shows the loading state before fetching; the activity
	 * calls this after a change of account.
	 */
	public void refreshData(){
		orderBeans = new ArrayList<TradeOrderBean>();
		page = 1;
		this.loadStart();
		initOrderData();
	}

	/**
	 * Orders are loaded through initOrderData's own task, so these base-class hooks do no work.
	 */
	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!UtilTool.isExtNull(orderBeans)){
			// Subtracts 1 to skip the one row the list places before the orders.
			TradeOrderBean tradeOrderBean = orderBeans.get(position-1);
			Intent i = new Intent();
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", tradeOrderBean.getStockCode());
			i.putExtra("stockName", tradeOrderBean.getStockName());
			// NEW_TASK is set because mContext may not be an Activity, and starting an activity
			// from a non-Activity context requires this flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(mContext, TradeOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("accountId", this.accountId);
		bundle.putInt("accountType", 2);
		bundle.putBoolean("isSelf", true);
		bundle.putString("accountName", this.accountName);
		bundle.putLong("matchId", this.matchId);
		i.putExtra("userId", User.getUserId());
		i.putExtras(bundle);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	private void onNetworkRefresh() {
		this.initOrderData();
	}

	/**
	 * Called by the adapter when a price is tapped; if no listener is set, the price is dropped.
	 */
	@Override
	public void tradeBuy(double price) {
		if (listener != null)
			listener.businessBuy(price);
	}
	
	public interface BusinessBuyListener {
		void businessBuy(double price);
	}
	
	private BusinessBuyListener listener;
	
	public void setListener(BusinessBuyListener listener){
		this.listener = listener;
	}
}
