/*
 * Shows a dialog for choosing the chart's MA, MACD and KDJ parameter presets from radio groups,
 * with a tab group showing one of them at a time. initData reads the stored preset codes from the
 * "Pref_Local_Data" preferences, checks the matching buttons and keeps the codes in fields. The
 * confirm button writes the checked choices back as codes. If any code changed, it deletes all
 * stored klines through the DAO, then closes the dialog.
 */
package com.daldafen.stock.ui.chart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.impl.StockChartImpl;
import com.dalvivex.stock.R;

public class KlineSettingsDialog extends Dialog{
	
	private RadioGroup radiosTab;
	private RadioGroup radiosMa;
	private RadioGroup radiosMacd;
	private RadioGroup radiosKdj;
	
	/**
	 * Codes as they were when the dialog opened. On confirm, the newly stored codes are compared
	 * with these to decide whether the stored klines are deleted.
	 */
	private String ma;
	private String macd;
	private String kdj;
	
	private SharedPreferences share;
	
	private StockChartDao dao;
	
	public KlineSettingsDialog(Context context) {
		super(context, R.style.AlertDialog);
		dao = new StockChartImpl(context);
		share = context.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_chart_kline_dialog);
		initView();
		initData();
	}
	
	/**
	 * Must run after setContentView and before initData, because initData calls check on the
	 * groups looked up here.
	 */
	public void initView(){
		radiosTab = (RadioGroup)findViewById(R.id.stock_chart_kline_tab);
		radiosTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// INVISIBLE rather than GONE, so the hidden groups still take up their layout
				// space.
				switch (checkedId) {
				case R.id.stock_ma_btn:
					radiosMa.setVisibility(View.VISIBLE);
					radiosMacd.setVisibility(View.INVISIBLE);
					radiosKdj.setVisibility(View.INVISIBLE);
					break;
				case R.id.stock_macd_btn:
					radiosMa.setVisibility(View.INVISIBLE);
					radiosMacd.setVisibility(View.VISIBLE);
					radiosKdj.setVisibility(View.INVISIBLE);
					break;
				case R.id.stock_kdj_btn:
					radiosMa.setVisibility(View.INVISIBLE);
					radiosMacd.setVisibility(View.INVISIBLE);
					radiosKdj.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		
		// The tab listener reads these fields only when a tab changes, which is after this method
		// has assigned them.
		radiosMa = (RadioGroup)findViewById(R.id.stock_chart_ma_group);
		radiosMacd = (RadioGroup)findViewById(R.id.stock_chart_macd_group);
		radiosKdj = (RadioGroup)findViewById(R.id.stock_chart_kdj_group);
		
		findViewById(R.id.stock_chart_kline_confirmbtn).setOnClickListener(confirmListener);
	}
	
	/**
	 * 读取参数配置
	 */
	private void initData(){
		//ma
		ma = share.getString("Local_MA_Config", "A0");
		// A default code such as "A0" makes no check call, so the group keeps whatever button the
		// layout marks as checked.
		if("A1".equals(ma)){
			radiosMa.check(R.id.stock_ma_config2);
		}else if("A2".equals(ma)){
			radiosMa.check(R.id.stock_ma_config3);
		}
		//macd
		macd = share.getString("Local_MACD_Config", "M0");
		if("M1".equals(macd)){
			radiosMacd.check(R.id.stock_macd_config2);
		}else if("M2".equals(macd)){
			radiosMacd.check(R.id.stock_macd_config3);
		}
		//kdj
		kdj = share.getString("Local_KDJ_Config", "K0");
		// KDJ has only two presets, so only "K1" needs a check.
		if("K1".equals(kdj)){
			radiosKdj.check(R.id.stock_kdj_config2);
		}
	}
	
	/**
	 * 点击确定保存到本地
	 */
	View.OnClickListener confirmListener = new View.OnClickListener() {
		
		// A group with no checked button returns -1, matches no case and leaves its stored code
		// unchanged. Each commit writes its edit before the comparison below reads the value back.
		@Override
		public void onClick(View v) {
			//ma
			switch (radiosMa.getCheckedRadioButtonId()) {
			case R.id.stock_ma_config1:
				share.edit().putString("Local_MA_Config", "A0").commit();
				break;
			case R.id.stock_ma_config2:
				share.edit().putString("Local_MA_Config", "A1").commit();
				break;
			case R.id.stock_ma_config3:
				share.edit().putString("Local_MA_Config", "A2").commit();
				break;
			}
			//macd
			switch (radiosMacd.getCheckedRadioButtonId()) {
			case R.id.stock_macd_config1:
				share.edit().putString("Local_MACD_Config", "M0").commit();
				break;
			case R.id.stock_macd_config2:
				share.edit().putString("Local_MACD_Config", "M1").commit();
				break;
			case R.id.stock_macd_config3:
				share.edit().putString("Local_MACD_Config", "M2").commit();
				break;
			}
			//kdj
			switch (radiosKdj.getCheckedRadioButtonId()) {
			case R.id.stock_kdj_config1:
				share.edit().putString("Local_KDJ_Config", "K0").commit();
				break;
			case R.id.stock_kdj_config2:
				share.edit().putString("Local_KDJ_Config", "K1").commit();
				break;
			}
			// Example: the dialog opened with ma "A0" and the user picks the second MA button.
			// "A1" is stored, which differs from ma, so the klines are deleted. If no selection
			// changed, they are kept.
			if(!share.getString("Local_MA_Config", "A0").equals(ma) ||
				!share.getString("Local_MACD_Config", "M0").equals(macd) ||
				!share.getString("Local_KDJ_Config", "K0").equals(kdj)){
				dao.deleteAllKlines();
			}
			dismiss();
		}
	};
	
}
