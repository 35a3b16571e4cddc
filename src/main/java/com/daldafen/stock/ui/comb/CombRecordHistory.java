/*
 * Fragment for one stock in one account: a deal chart above a list of trade records. Arguments are
 * read into fields in onCreateView, and initView and initData, hooks of the QnFragment base, then
 * use the saved view to find the chart and list and to start loading. onRefresh reloads both.
 */
package com.daldafen.stock.ui.comb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.CombDealChart;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombRecordHistory extends QnFragment {
	private long accountId;
	private String stockCode;
	private String stockName;
	private CombInfoDao dao;
	private CombDealChart detail;
	private CombHistoryView recordView;
	private List<CombRecordBean> recordList;
	/**
	 * Only the first page of ten records is requested.
	 */
	private int recordPage = 1;
	private int recordPageSize = 10;
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_record_history, container, false);
		// Arguments are read before the view is handed to the base class, so the fields are set
		// for the hooks. Without arguments, the fields keep null codes and accountId 0.
		initIntent();
		return super.onCreateView(view);
	}
	
	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode", "");
			stockName = bundle.getString("stockName", "");
			accountId = bundle.getLong("accountId", 0);
		}
	}

	@Override
	protected void initView() {
		dao = new CombInfoImpl(mContext);
		detail=(CombDealChart)view.findViewById(R.id.rl_detail_chart);
		recordView=(CombHistoryView) view.findViewById(R.id.comb_trade_listview);
	}

	@Override
	protected void initData() {
		if (detail != null) {
			detail.getData(stockCode,stockName,accountId);
		}
		initCombRecordData();
	}
	
	/**
	 * A null or empty result becomes an empty list, so the list view is always initialised.
	 * loadEnd runs on request end whether or not data arrived.
	 */
	private void initCombRecordData() {
		if (dao != null) {
			dao.getCombTradeRecords(accountId,stockCode,recordPage,recordPageSize,new ResultListener<List<CombRecordBean>>() {
				@Override
				public void onSucc(List<CombRecordBean> result) {
					recordList = result;
					if (UtilTool.isExtNull(recordList)) {
						recordList = new ArrayList<CombRecordBean>();
					}
					recordView.init(mContext,recordList);
					recordView.setInfo(accountId, stockCode);
					recordView.showData();
				}
				@Override
				public void onRequestEnd() {
					loadEnd(view);
				}
			});
		}
	}

	/**
	 * Reloads the chart and the first page of records with the same arguments.
	 */
	public void onRefresh() {
		initData();
	}
}
