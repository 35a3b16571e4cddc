/*
 * Lists an account's completed trades in a pull-to-refresh, load-more XListView. initData reads
 * the arguments and then fetches page 1 from CombInfoDao. onRefresh resets to page 1 and
 * onLoadMore moves to the next page, and each answer replaces the list on page 1 or is appended on
 * later pages. initStock then builds a new adapter or notifies the existing one. Tapping a row
 * opens CombRecordActivity for that trade's stock.
 */
package com.daldafen.stock.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.TradeOrderAdapter;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 交易详情页--方案详情
 * 
 */
public class TradeOrderInfo extends QnFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private View view;

	public Handler mHandler;

	/**
	 * Defaults to 0 when no arguments are given, and is then sent to the DAO as is.
	 */
	private long accountId = 0l;

	private int accountType = 0;
	private String accountName;

	private XListView listView;

	private List<TradeOrderBean> orderBeans;
	private TradeOrderAdapter adapter;

	private UserInfo userInfo;
	private long userId;

	/**
	 * Pages start at 1, with 20 rows requested per page.
	 */
	private int page = 1;
	private int pageSize = 20;

	private boolean isSelf = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.trade_order_info, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		listView = (XListView) view.findViewById(R.id.lv_account_order);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The arguments must be read first, because the request uses accountId.
		initIntent();

		initDetailData();
	}

	/**
	 * 获取详情
	 */
	private void initDetailData() {
		initDealData();
	}

	/**
	 * 初始化Intent
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			isSelf = bundle.getBoolean("isSelf", false);
			// accountType defaults to 2 when missing and is passed to the adapter.
			accountType = bundle.getInt("accountType", 2);
			accountId = bundle.getLong("accountId", 0);
			accountName = bundle.getString("accountName");
			userInfo = (UserInfo) bundle.getSerializable("userInfo");
			userId = bundle.getLong("userId", 0);
		}
	}

	/**
	 * 获取已成交的交易
	 */
	private void initDealData() {
		CombInfoDao dao = new CombInfoImpl(mContext);
		dao.getTradeDealList(accountId, page, pageSize,
				new ResultListener<List<TradeOrderBean>>() {

					@Override
					public void onSucc(List<TradeOrderBean> result) {
						loadEnd(result, UtilTool.isExtNull(result));

						List<TradeOrderBean> info = result;

						// A non-empty page replaces the list on page 1 and is appended on later
						// pages. A non-null list that isExtNull rejects turns off load-more, as
						// the end has been reached; a null result leaves it on.
						if (!UtilTool.isExtNull(info)) {
							if (page == 1) {
								// orderBeans now holds the returned list itself, so later pages
								// are appended into that same list.
								orderBeans = info;
							} else {
								if (UtilTool.isExtNull(orderBeans)) {
									orderBeans = new ArrayList<TradeOrderBean>();
								}
								orderBeans.addAll(info);
							}
						} else if (info != null) {
							listView.setPullLoadEnable(false);
						}
						// initStock runs even when a page comes back empty, so the list always
						// ends up with an adapter.
						initStock();
						onLoad();
					}
				});
	}

	/**
	 * 初始化交易详情
	 */
	private void initStock() {
		if (UtilTool.isExtNull(orderBeans)) {
			orderBeans = new ArrayList<TradeOrderBean>();
		}
		// Later pages only notify, because the adapter already holds orderBeans; page 1 builds a
		// new adapter, since orderBeans was replaced.
		if (page != 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TradeOrderAdapter(mContext, orderBeans);
			adapter.setInfo(accountId, accountType, false);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Load-more is turned back on, because reaching the end on an earlier pass turned it off.
		listView.setPullLoadEnable(true);
		initDetailData();
	}

	@Override
	public void onLoadMore() {
		// The page number is increased before fetching: after a refresh, the first load-more asks
		// for page 2.
		page++;
		initDetailData();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	protected String getPageName() {
		return "TradeOrderInfo";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the XListView header, so a tap at position 3 opens orderBeans.get(2).
		if (arg2 >= 1 && !UtilTool.isExtNull(orderBeans)) {
			arg2 = arg2 - 1;
			if (arg2 < orderBeans.size()) {
				TradeOrderBean orderBean = orderBeans.get(arg2);
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", isSelf);
				bundle.putString("accountName", accountName);
				// With a userInfo, accountId goes into the bundle as a long; without one,
				// accountId and userId are sent as string extras. The bundle keys are merged in by
				// putExtras below.
				if (userInfo != null) {
					bundle.putLong("accountId", accountId);
					bundle.putSerializable("userInfo", userInfo);
				} else {
					i.putExtra("accountId", "" + accountId);
					i.putExtra("userId", "" + userId);
				}
				i.putExtra("stockCode", orderBean.getStockCode());
				i.putExtra("stockName", orderBean.getStockName());
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}
}
