/*
 * Fragment for the forecast tab. It reads stockCode and userId from its arguments, loads that
 * user's forecasts for the stock through ForecastDao and draws them in ForecastChart. initView
 * must run before initData, which uses the dao and views set there. A missing stock code, a null
 * response or an empty forecast list each show the no-data text.
 */
package com.daldafen.stock.ui.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.dao.ForecastDao;
import com.daldafen.stock.dao.impl.ForecastImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 操作股——预测
 *
 */
public class OpeStockForecast extends QnFragment {
	private View view;
	private ForecastChart chart;
	private TextView noData;
	private ProgressBar pbarLoad;
	
	/***股票代码*/
	private String stockCode;
	/***用户ID*/
	private long userId;
	/***预测接口*/
	private ForecastDao dao;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ope_stock_forecast, container, false);
		return super.onCreateView(view);
	}
	
	/***
	 * 获取intent信息
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			// Falls back to an empty code and user 0 when the arguments lack these keys.
			stockCode = bundle.getString("stockCode", "");
			userId = bundle.getLong("userId", 0);
		}
	}
	
	/***
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		initIntent();
		dao = new ForecastImpl(mContext);
		noData = (TextView) view.findViewById(R.id.txt_no_data);
		chart = (ForecastChart) view.findViewById(R.id.rl_forecast_chart);
		pbarLoad = (ProgressBar) view.findViewById(R.id.pbar_forecast_load);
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
		// No request is made without a stock code; the no-data text shows at once instead.
		if(dao != null && !UtilTool.isNull(stockCode)) {
			dao.getForecastList(userId, stockCode, new ResultListener<ForecastBean>() {

				@Override
				public void onRequestEnd() {
					if(pbarLoad != null) {
						pbarLoad.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSucc(ForecastBean bean) {
					if(bean == null) {
						if(noData != null) {
							noData.setVisibility(View.VISIBLE);
						}
					} else {
						List<ForecastBean.ForecastInfo> list = bean.getForecastInfos();
						// Refreshes the chart only when the chart exists and the list has entries;
						// otherwise it shows the no-data text.
						if(chart != null && !UtilTool.isExtNull(list)) {
							chart.refresh(list);
						} else {
							if(noData != null) {
								noData.setVisibility(View.VISIBLE);
							}
						}
					}
				}});
		} else {
			if(noData != null) {
				noData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected String getPageName() {
		return "OpeStockForecast";
	}
}
