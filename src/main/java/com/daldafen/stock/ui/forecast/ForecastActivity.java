/*
 * Shows one stock's up, down or wait-and-see forecast, with a chart, a list of past forecasts and
 * the user's score. onCreate creates the dao before anything else, reads the extras, loads
 * colours, finds views, and then calls initData(true). On a first load, if there is no current
 * forecast and the state is 0, a dialog asks the user to choose; otherwise the three buttons are
 * styled with the current choice highlighted. A choice made through a button or the dialog's
 * setForecast callback reaches updateForecast. On success it redraws the buttons, shows a result
 * dialog, refetches with flag false so refreshForcast broadcasts the newest entry, and calls
 * uptForcast.
 */
package com.daldafen.stock.ui.forecast;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.ForecastAdapter;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.bean.forecast.ForecastBean.ForecastInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.ForecastDao;
import com.daldafen.stock.dao.impl.ForecastImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股预测主界面
 * 
 * */
public class ForecastActivity extends ActivityQN implements View.OnClickListener,
		ForecastOpeDialog.ForecastDialogListener {

	/**
	 * These are the backgrounds for an unselected button and a selected button.
	 */
	private int gray_border_radius = R.xml.gray_border_radius;
	private int round_bg_attend = R.xml.round_bg_black_d;
	/**
	 * 数据
	 */
	private List<ForecastInfo> infoList;
	/**
	 * 股票代码
	 */
	private String stockCode;
	/**
	 * 股票名称
	 */
	private String stockName;
	/**
	 * 数据处理
	 */
	private ForecastDao dao;
	/**
	 * 涨跌颜色
	 */
	private int red, green, black6, white;
	/**
	 * 预测Adapter
	 */
	private ForecastAdapter adapter;

	/**
	 * UI
	 */
	private ForecastChart chart;
	private QnListView infoView;
	private TextView tvRose, tvFall, tvWaitSee, txtIntegral;
	private LinearLayout noData;

	private ForecastOpeDialog forecastDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_activity);
		dao = new ForecastImpl(mContext);
		initIntent();
		resources();
		initNetwork();
		initLayout();
		initData(true);
	}

	/**
	 * 初始化传入的数据
	 * 
	 * */
	private void initIntent() {
		Intent i = getIntent();
		stockCode = i.getStringExtra("stockCode");
		stockName = i.getStringExtra("stockName");
	}

	/**
	 * 初始化一些资源颜色文件
	 * 
	 * */
	private void resources() {
		Resources res = getResources();
		red = res.getColor(R.color.btn_forecast_text_red);
		green = res.getColor(R.color.btn_forecast_text_green);
		black6 = res.getColor(R.color.textcolor_black_6);
		white = res.getColor(R.color.white);
	}

	/**
	 * 初始化视图
	 * 
	 * */
	private void initLayout() {
		TextView txtStock = (TextView) findViewById(R.id.txt_stock);
		txtStock.setText(stockName + "预测");
		tvRose = (TextView) findViewById(R.id.tv_rose);
		tvRose.setOnClickListener(this);
		tvFall = (TextView) findViewById(R.id.tv_fall);
		tvFall.setOnClickListener(this);
		tvWaitSee = (TextView) findViewById(R.id.tv_waitsee);
		tvWaitSee.setOnClickListener(this);
		chart = (ForecastChart) findViewById(R.id.rl_detail_chart);
		chart.showData(stockCode);
		txtIntegral = (TextView) findViewById(R.id.txt_integral);
		noData = (LinearLayout) findViewById(R.id.ll_no_data);
		infoView = (QnListView) findViewById(R.id.qn_forecast);
	}

	/**
	 * 初始化数据
	 * 
	 * @param flag
	 *            首次需要显示预测视图View
	 * */
	private void initData(final boolean flag) {
		if (dao != null) {
			dao.getForecastList(User.getUserId(), stockCode, new ResultListener<ForecastBean>() {
				@Override
				public void onSucc(ForecastBean bean) {
					loadEnd(bean);
					if (bean != null) {
						showChart(bean.getForecastInfos());
						initInfoData(bean.getForecastInfos());
						// The cast truncates the score, so 12.7 is shown as 12.
						int score = (int) bean.getForecastScore();
						txtIntegral.setText(new StringBuilder(String.valueOf(score)).toString());
						if (flag) {
							int state = bean.getCurrentForecast();
							boolean isForecast = UtilTool
									.formatShortHttpDateString(bean.getCurrentForecastBeginTime())
									.compareTo("2015-01-01") > 0;
							initShowView(state, isForecast);
						} else
							refreshForcast();
					}
				}
			});
		}
	}

	/**
	 * 显示预测图表
	 * 
	 * */
	private void showChart(List<ForecastInfo> list) {
		if (chart != null && !UtilTool.isExtNull(list))
			chart.refresh(list);
	}

	/**
	 * 判断显示提交按钮的状态
	 * 
	 * @param state
	 *            涨跌状态
	 * @param isForecast
	 *            当前是否已有预测
	 * 
	 * */
	private void initShowView(int state, boolean isForecast) {
		// The choose-a-forecast dialog appears only when there is no current forecast and the
		// state is 0. Any existing forecast falls through to button styling.
		if (!isForecast && state == 0) {
			forecastDialog = new ForecastOpeDialog(mContext);
			forecastDialog.setInfo(stockCode, stockName);
			forecastDialog.setListener(this);
			forecastDialog.show();
		} else {
			// All three buttons are reset to the unselected style first, so the previous selection
			// is cleared before the new one is marked.
			tvRose.setText(R.string.forecast_up);
			tvRose.setTextColor(red);
			tvRose.setBackgroundResource(gray_border_radius);
			tvRose.setClickable(true);
			tvFall.setText(R.string.forecast_down);
			tvFall.setTextColor(green);
			tvFall.setBackgroundResource(gray_border_radius);
			tvFall.setClickable(true);
			tvWaitSee.setText(R.string.forecast_waitsee);
			tvWaitSee.setTextColor(black6);
			tvWaitSee.setBackgroundResource(gray_border_radius);
			tvWaitSee.setClickable(true);
			// 标记当前选中的预测
			switch (state) {
			// 涨
			case 1:
				tvRose.setText(R.string.forecast_uped);
				tvRose.setTextColor(white);
				tvRose.setBackgroundResource(round_bg_attend);
				// The selected button is made unclickable so the same choice cannot be submitted
				// again.
				tvRose.setClickable(false);
				break;
			// 跌
			case 2:
				tvFall.setText(R.string.forecast_downed);
				tvFall.setTextColor(white);
				tvFall.setBackgroundResource(round_bg_attend);
				tvFall.setClickable(false);
				break;
			// 观望
			case 0:
				tvWaitSee.setText(R.string.forecast_waitseeed);
				tvWaitSee.setTextColor(white);
				tvWaitSee.setBackgroundResource(round_bg_attend);
				tvWaitSee.setClickable(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化下面详细预测数据
	 * 
	 * */
	private void initInfoData(List<ForecastInfo> reulst) {
		infoList = reulst;
		// A null or empty result is replaced with an empty list, so the adapter always gets a list
		// and the no-data view is shown.
		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<ForecastInfo>();
			if (noData != null)
				noData.setVisibility(View.VISIBLE);
		} else if (noData != null)
			noData.setVisibility(View.GONE);
		adapter = new ForecastAdapter(mContext, infoList);
		infoView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Codes are 1 for up, 2 for down and 0 for wait-and-see. Any other clicked id is also sent
		// as 0.
		int forecastType = 0;
		switch (v.getId()) {
		// 看跌
		case R.id.tv_fall:
			forecastType = 2;
			break;
		// 看涨
		case R.id.tv_rose:
			forecastType = 1;
			break;
		// 待观察
		case R.id.tv_waitsee:
			break;
		default:
			break;
		}
		updateForecast(forecastType);
	}

	/**
	 * 网络上传预测结果
	 * 
	 * @param typeForecast
	 *            预测类型
	 * */
	private void updateForecast(final int typeForecast) {
		if (dao != null) {
			dao.setForecast(stockCode, typeForecast, new ResultListener<MsgInfo>() {
				@Override
				public void onSucc(MsgInfo msgInfo) {
					if (msgInfo == null)
						Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					else if (msgInfo.getCode() != 0)
						Toast.makeText(mContext, msgInfo.getMsg(), Toast.LENGTH_SHORT).show();
					else {
						initShowView(typeForecast, true);
						// 成功之后弹框
						int signType = 103;
						if (typeForecast == 1)
							signType = 101;
						else if (typeForecast == 2)
							signType = 102;
						showDialogByType(signType);
						// Passing false makes initData call refreshForcast instead of
						// initShowView.
						initData(false);
						uptForcast(typeForecast);
					}

				}
			});
		}
	}

	/**
	 * 根据弹框类型显示对应弹框
	 * 
	 * */
	private void showDialogByType(int type) {
		ForecastDialog dialog = new ForecastDialog(mContext);
		dialog.setType(type);
		dialog.show();
	}

	@Override
	public void setForecast(int type) {
		updateForecast(type);
	}

	/**
	 * 更改预测结果
	 * 
	 * */
	private void uptForcast(int forecast) {
		// Type 0 broadcasts carry only the new choice. Type 1 broadcasts from refreshForcast carry
		// the latest entry's details.
		Intent i = new Intent("com.action.ACTION_FORECAST");
		i.putExtra("type", 0);
		i.putExtra("forecast", forecast);
		sendBroadcast(i);
		if (dao != null) {
			new ForecastUptThread(forecast).start();
		}
	}

	/**
	 * 计算百分比
	 */
	private double getPCTStr(double price, double closePrice) {
		double d = 0;
		// If either price is zero the result is 0, which avoids division by zero. For example,
		// price 11 and close 10 give (11 - 10) * 100 / 10 = 10.0.
		if (price != 0 && closePrice != 0) {
			double pctPrice = price - closePrice;
			d = pctPrice * 100 / closePrice;
		}
		return d;
	}

	/**
	 * 广播最新一条预测数据
	 * 
	 * */
	private void refreshForcast() {
		if (!UtilTool.isExtNull(infoList)) {
			// Index 0 is treated as the newest forecast.
			ForecastInfo info = infoList.get(0);
			String time = UtilTool.formatShortHttpDateString(info.getBeginTime());
			int forecast = info.getForecast();
			double beginPrice = info.getBeginPrice();
			double bPrice = info.getBeginPricePreRight();
			double ePrice = info.getEndPrice();
			// The percentage compares the end price with the pre-adjusted begin price, not with
			// beginPrice, which is broadcast separately.
			double pct = getPCTStr(ePrice, bPrice);
			Intent i = new Intent("com.action.ACTION_FORECAST");
			i.putExtra("type", 1);
			i.putExtra("forecast", forecast);
			i.putExtra("time", time);
			i.putExtra("beginPrice", beginPrice);
			i.putExtra("pct", pct);
			sendBroadcast(i);
		}
	}

	/**
	 * 更改预测的子线程
	 * 
	 * */
	private class ForecastUptThread extends Thread {
		private int forecast;

		public ForecastUptThread(int forecast) {
			this.forecast = forecast;
		}

		@Override
		public void run() {
			// This runs off the main thread and uses the outer activity's dao and stockCode.
			dao.uptStockForecast(stockCode, forecast);
		}
	}

	@Override
	protected void onAppStart() {
		// This logs a page-open event to both analytics agents, and the stock code is attached to
		// the second one.
		MobclickAgent.onEvent(mContext, "dakaiyucexiangqingye");
		String name = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, name, stockCode);
	}

	/**
	 * It takes a View so it can act as a click handler, and it shows the help dialog.
	 */
	public void toShowDialog(View view) {
		ForecastHelpDialog dialog = new ForecastHelpDialog(mContext);
		dialog.show();
	}

	@Override
	protected void onNetworkRefresh() {
		// A network refresh reloads the screen as a first load, so the choose dialog may appear
		// again.
		initData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The prompt dialog is dismissed so its window is not left attached to the destroyed
		// activity.
		if (forecastDialog != null)
			forecastDialog.dismiss();
	}

}
