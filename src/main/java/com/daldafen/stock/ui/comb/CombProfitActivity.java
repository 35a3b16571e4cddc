/*
 * Shows one portfolio account's asset details and profit charts. onCreate reads an account id and
 * an optional serialized TradeAccountBean from the launching Intent. The bean fills the name,
 * assets, position and yield text, and the id is handed to both charts, which load their own data.
 * The zoom buttons call the profit chart's toSmall/toBig, and the chart's request-end callback
 * sets which zoom button is enabled. initView must run before initData, because initData writes
 * into the views and charts that initView looks up.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.ProfitChart;
import com.daldafen.stock.ui.chart.ProfitMonthChart;
import com.dalvivex.stock.R;

/**
 * 组合资产详情
 */
public class CombProfitActivity extends ActivityQN {
	private TextView txtName, txtTotalMoney, txtSpace, txtTotalProf;
	private ImageView imgBig, imgSmall;
	private ProfitChart profitChart;
	private ProfitMonthChart pmChart;
	/**
	 * May be null when the Intent carries no "accountInfo" extra; initData then leaves the text
	 * views as laid out but still loads both charts.
	 */
	private TradeAccountBean accountInfo;
	private long accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_profit_activity);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and that 0 is still passed to both charts'
		// setData.
		accountId = intent.getLongExtra("accountId", 0);
		accountInfo = (TradeAccountBean) intent.getSerializableExtra("accountInfo");
		initView();
		initData();
	}

	private void initView() {
		txtName = (TextView) findViewById(R.id.txt_comb_name);
		txtTotalMoney = (TextView) findViewById(R.id.txt_total_money);
		txtSpace = (TextView) findViewById(R.id.txt_total_space);
		txtTotalProf = (TextView) findViewById(R.id.txt_total_prof);

		profitChart = (ProfitChart) findViewById(R.id.comb_profit_chart);
		imgSmall = (ImageView) findViewById(R.id.img_zoom_out);
		imgSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chart is looked up before these listeners can fire, so the check only guards
				// a layout without the chart id.
				if (profitChart != null) {
					profitChart.toSmall();
				}
			}
		});
		imgBig = (ImageView) findViewById(R.id.img_zoom_in);
		imgBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (profitChart != null) {
					profitChart.toBig();
				}
			}
		});
		// Runs after each chart request. Progress 0 disables zoom-in; progress 4 or any successful
		// request disables zoom-out and enables zoom-in. Other failed requests re-enable both
		// buttons.
		profitChart.setListener(new ProfitChart.ProfitCharListener() {
			@Override
			public void requestEnd(int progress, boolean succ) {
				// Both buttons are made visible on every callback, whatever the outcome, before
				// their enabled state is chosen.
				imgBig.setVisibility(View.VISIBLE);
				imgSmall.setVisibility(View.VISIBLE);
				if (progress == 0) {
					// Each disabled button gets its "_click" drawable and each enabled one its
					// selector, so the image always matches whether it can be tapped.
					imgBig.setEnabled(false);
					imgBig.setImageResource(R.drawable.zoom_in_click);
					imgSmall.setEnabled(true);
					imgSmall.setImageResource(R.drawable.zoom_out_selector);
				} else if (progress == 4 || succ) {
					// smallest zoom level reached
					imgBig.setEnabled(true);
					imgBig.setImageResource(R.drawable.zoom_in_selector);
					imgSmall.setEnabled(false);
					imgSmall.setImageResource(R.drawable.zoom_out_click);
				} else {
					if (!succ) {
						imgBig.setEnabled(true);
						imgBig.setImageResource(R.drawable.zoom_in_selector);
						imgSmall.setEnabled(true);
						imgSmall.setImageResource(R.drawable.zoom_out_selector);
					}
				}
			}
		});
		pmChart = (ProfitMonthChart) findViewById(R.id.comb_profit_month);
	}

	private void initData() {
		if (accountInfo != null) {
			txtName.setText("组合【" + accountInfo.getAccountName() + "】");
			double asserts = accountInfo.getAccountAssets();
			// Values above 10000 are shown in units of ten thousand: 25000 becomes 2.5 and gets
			// the "万" suffix; exactly 10000 is not scaled.
			if (asserts > 10000) {
				asserts = asserts / 10000;
				txtTotalMoney.setText((UtilTool.formatNumber(asserts)) + "万");
			} else {
				txtTotalMoney.setText(UtilTool.formatNumber(asserts));
			}
			// The stored figure is divided by 100 before the percent sign is added, e.g. 4550 is
			// shown from 45.5; the yield below is treated the same way.
			double space = accountInfo.getShipmentSpace() / 100.0;
			txtSpace.setText(UtilTool.formatNumber(space) + "%");
			double totalProf = accountInfo.getYield() / 100.0;
			txtTotalProf.setText(UtilTool.formatNumber(totalProf) + "%");
		}
		profitChart.setData(accountId);
		pmChart.setData(accountId);
	}

}
