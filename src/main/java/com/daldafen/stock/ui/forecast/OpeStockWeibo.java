/*
 * Fragment for the weibo tab. It loads the list of signal times for one user and stock through
 * ForecastHttp and passes it, with the preselected time from the arguments, to WeiboChart.
 * initView reads the arguments and sets up the client and views that initData then uses. The
 * no-data text shows when the request cannot be made, or when it returns no times and no time was
 * preselected.
 */
package com.daldafen.stock.ui.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.http.ForecastHttp;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.WeiboChart;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 操作股——微博
 *
 */
public class OpeStockWeibo extends QnFragment {
	private View view;
	private WeiboChart chart;
	private TextView noData;
	private ProgressBar pbarLoad;
	
	/***股票代码*/
	private String stockCode;
	/***用户ID*/
	private long userId;
	/***选中的微博信号时间*/
	private String time;
	/***预测接口*/
	private ForecastHttp http;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ope_stock_weibo, container, false);
		return super.onCreateView(view);
	}
	
	/***
	 * 获取intent信息
	 */
	private void initIntent() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			stockCode = bundle.getString("stockCode", "");
			userId = bundle.getLong("userId", 0);
			// A missing time becomes an empty string, which counts as no preselected time in
			// onSucc.
			time = bundle.getString("time", "");
		}
	}
	
	/***
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		initIntent();
		http = new ForecastHttp(mContext);
		noData = (TextView) view.findViewById(R.id.txt_no_data);
		chart = (WeiboChart) view.findViewById(R.id.rl_weibo_detail);
		pbarLoad = (ProgressBar) view.findViewById(R.id.pbar_weibo_load);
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
		// A request needs a stock code and a positive userId. When the activity had no userInfo,
		// userId is 0 here and the request is skipped.
		if(http != null && !UtilTool.isNull(stockCode) && userId > 0) {
			http.getWeiboTimeList(userId, stockCode, new ResultListener<List<String>>() {

				@Override
				public void onRequestEnd() {
					if(pbarLoad != null) {
						pbarLoad.setVisibility(View.GONE);
					}
				}

				@Override
				public void onSucc(List<String> result) {
					// The no-data text shows only when both the list and the preselected time are
					// empty. The chart is refreshed in every case, so a preselected time still
					// reaches it even with an empty list.
					if(UtilTool.isExtNull(result) && UtilTool.isNull(time)) {
						if(noData != null) {
							noData.setVisibility(View.VISIBLE);
						}
					}
					if(chart != null) {
						chart.refresh(result, time);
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
		return "OpeStockWeibo";
	}
}
