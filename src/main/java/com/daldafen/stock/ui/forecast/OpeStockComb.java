/*
 * Fragment for the trade tab. It reads stockCode and userId from its arguments, asks ActiveDao for
 * the stock's sign info and gives the returned account id to CombDealChart. initView sets up the
 * dao, the arguments and the views that initData then uses, so it must run first. The chart
 * receives the stock code right away, but it gets fresh data only after a request that returns a
 * positive account id.
 */
package com.daldafen.stock.ui.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.ui.chart.CombDealChart;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

/***
 * 操作股——持仓分享
 *
 */
public class OpeStockComb extends QnFragment {
	private View view;
	private CombDealChart chart;
	private TextView noData;
	private ProgressBar pbarLoad;
	
	/***股票代码*/
	private String stockCode;
	/***用户ID*/
	private long userId;
	/***账户ID*/
	private long accountId;
	/***股票接口*/
	private ActiveDao dao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ope_stock_comb, container, false);
		return super.onCreateView(view);
	}
	
	/***
	 * 获取intent信息
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			// Missing arguments leave stockCode empty and userId 0.
			stockCode = bundle.getString("stockCode", "");
			userId = bundle.getLong("userId", 0);
		}
	}
	
	/***
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		dao = new ActiveImpl(mContext);
		initIntent();
		noData = (TextView) view.findViewById(R.id.txt_no_data);
		chart = (CombDealChart) view.findViewById(R.id.rl_comb_chart);
		pbarLoad = (ProgressBar) view.findViewById(R.id.pbar_comb_load);
	}

	/***
	 * 初始化业务
	 */
	@Override
	protected void initData() {
		if(chart != null) {
			chart.showData(stockCode);
		}
		initChart();
	}
	
	/***
	 * 通过接口初始化chart
	 */
	private void initChart() {
		// The request goes out whatever stockCode and userId hold, and the progress bar is hidden
		// when it ends.
		if(dao != null) {
			dao.getStockSignInfo(stockCode, userId, new ResultListener<StockSignBean>() {

				@Override
				public void onRequestEnd() {
					if(pbarLoad != null) {
						pbarLoad.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSucc(StockSignBean result) {
					if(result == null) {
						if(noData != null) {
							noData.setVisibility(View.VISIBLE);
						}
					} else {
						accountId = result.getAccountId();
						// A null result, or an account id of 0 or less, shows the no-data text
						// instead. For example, accountId 0 leaves the chart without fresh data.
						if(accountId <= 0) {
							if(noData != null) {
								noData.setVisibility(View.VISIBLE);
							}
						}  else {
							if(chart != null) {
								chart.freshData(accountId);
							}
						}
					}
				}
				
			});
		}
	}

	@Override
	protected String getPageName() {
		return "OpeStockComb";
	}
}
