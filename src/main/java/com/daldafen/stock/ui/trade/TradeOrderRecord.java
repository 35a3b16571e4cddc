/*
 * Lists an account's trade records in a pull-to-refresh, load-more XListView, 15 rows per page.
 * initView creates the DAO, and initData reads the arguments and then fetches page 1, which
 * happens only when accountId is positive. initRecord replaces the list on page 1, appends on
 * later pages, and turns off load-more once a page comes back empty. Tapping a row toggles its
 * show flag and opens CombRecordActivity with the account, matchId and stock.
 */
package com.daldafen.stock.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.TradeRecordAdapter;
import com.daldafen.stock.bean.trade.TradeRecordBean;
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
 * 交易详情页--成交记录
 * 
 */
public class TradeOrderRecord extends QnFragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private View view;

	private long accountId = 0l;

	/**
	 * Read as an int from the arguments and passed on as a long when a row is tapped.
	 */
	private int matchId = 0;

	private String accountName;
	private boolean isSelf;

	private CombInfoDao dao;

	private XListView listView;

	private List<TradeRecordBean> recordList;
	private TradeRecordAdapter adapter;

	private UserInfo userInfo;
	private long userId;

	private int page = 1;
	private int pageSize = 15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.trade_order_record, container, false);
		return super.onCreateView(view, false);
	}

	@Override
	protected void initView() {
		// Created here so that initRecordData, which requires a non-null dao, can run once
		// initData follows.
		dao = new CombInfoImpl(mContext);

		listView = (XListView) view.findViewById(R.id.lv_account_order);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		initIntent();
		initRecordData();
	}

	/**
	 * 初始化intent
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			accountId = bundle.getLong("accountId", 0);
			matchId = bundle.getInt("matchId", 0);
			// getBoolean falls back to false when the key is missing.
			isSelf = bundle.getBoolean("isSelf");
			accountName = bundle.getString("accountName");
			userInfo = (UserInfo) bundle.getSerializable("userInfo");
			userId = bundle.getLong("userId", 0);
		}
	}

	/**
	 * 初始化成交记录
	 */
	private void initRecordData() {
		// With no accountId argument it stays 0, and no request is made.
		if (accountId > 0 && dao != null) {
			dao.getTradeRecordList(accountId, page, pageSize,
					new ResultListener<List<TradeRecordBean>>() {

						@Override
						public void onSucc(List<TradeRecordBean> result) {
							loadEnd(result, UtilTool.isExtNull(result));
							initRecord(result);
							onLoad();
						}
					});
		}
	}

	private void initRecord(List<TradeRecordBean> info) {
		// Non-empty pages replace or append, as in the order list; a non-null but empty page turns
		// off load-more, and a null result changes nothing.
		if (!UtilTool.isExtNull(info)) {
			if (page == 1) {
				recordList = info;
			} else {
				if (UtilTool.isExtNull(recordList)) {
					recordList = new ArrayList<TradeRecordBean>();
				}
				recordList.addAll(info);
			}
		} else if (info != null) {
			listView.setPullLoadEnable(false);
		}
		// The adapter always gets a non-null list, even when no page has returned rows.
		if (UtilTool.isExtNull(recordList)) {
			recordList = new ArrayList<TradeRecordBean>();
		}
		// Later pages reuse the adapter that already holds recordList; page 1 binds a new adapter
		// to the replaced list.
		if (page != 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TradeRecordAdapter(mContext, recordList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Load-more is turned back on, because reaching the end on an earlier pass turned it off.
		listView.setPullLoadEnable(true);
		initRecordData();
	}

	@Override
	public void onLoadMore() {
		// The page number is increased before fetching, so the first load-more after a refresh
		// asks for page 2.
		page++;
		initRecordData();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	/**
	 * Fetches the current page without resetting it: after two load-mores it requests page 3, and
	 * those rows go through initRecord's append path.
	 */
	public void toRefresh() {
		initRecordData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the header, so position 1 maps to recordList.get(0), and the size check
		// guards the footer row.
		if (arg2 >= 1 && recordList != null && arg2 - 1 < recordList.size()) {
			TradeRecordBean bean = recordList.get(arg2 - 1);
			// The show flag is flipped and the list redrawn before the record screen opens.
			bean.setShow(bean.isShow() ? false : true);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			Intent i = new Intent();
			i.setClass(mContext, CombRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSelf", isSelf);
			// The int matchId is stored with putLong, so it arrives as a long.
			bundle.putLong("matchId", matchId);
			bundle.putString("accountName", accountName);
			if (userInfo != null) {
				bundle.putLong("accountId", accountId);
				bundle.putSerializable("userInfo", userInfo);
			} else {
				// Without a userInfo, accountId and userId are sent as strings, as TradeOrderInfo
				// does.
				i.putExtra("accountId", "" + accountId);
				i.putExtra("userId", "" + userId);
			}

			i.putExtra("stockCode", bean.getStockCode());
			i.putExtra("stockName", bean.getStockName());
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	@Override
	protected String getPageName() {
		return "TradeOrderRecord";
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}
}
