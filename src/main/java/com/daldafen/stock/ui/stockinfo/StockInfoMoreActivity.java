/*
 * Activity that shows more detail for one stock or index. It reads stockCode and stockName from
 * the launching intent and fills the title. It then shows StockInfoIndexLayout or
 * StockInfoStockLayout, as UtilTool.isIndex decides, and hides the other.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class StockInfoMoreActivity extends ActivityQNX {
	private StockInfoIndexLayout indexLayout;
	private StockInfoStockLayout stockLayout;
	private String stockCode;
	private String stockName;
	private boolean isIndex = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_info_more_activity);
		// initTitle must come first because it sets stockCode, stockName and isIndex, which
		// initView reads.
		initTitle();
		initView();
	}

	private void initTitle() {
		Intent intent = getIntent();
		this.stockCode = intent.getStringExtra("stockCode");
		this.stockName = intent.getStringExtra("stockName");
		TextView code = (TextView) this.findViewById(R.id.stock_code);
		TextView name = (TextView) this.findViewById(R.id.stock_name);
		code.setText(UtilTool.toStockCode(stockCode));
		name.setText(stockName);
		isIndex = UtilTool.isIndex(stockCode);

	}

	private void initView() {
		indexLayout = (StockInfoIndexLayout) this
				.findViewById(R.id.stock_info_index_layout);
		stockLayout = (StockInfoStockLayout) this
				.findViewById(R.id.stock_info_stock_layout);
		// Only the chosen layout receives setStockInfo, so only that one binds its views and
		// starts loading.
		if (isIndex) {
			initIndexView();
		} else {
			initStockView();
		}
	}

	private void initIndexView() {
		stockLayout.setVisibility(View.GONE);
		indexLayout.setStockInfo(stockCode, stockName);
	}

	private void initStockView() {
		indexLayout.setVisibility(View.GONE);
		stockLayout.setStockInfo(stockCode, stockName);
	}

	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	/**
	 * The base class background hooks stay empty here; loading happens inside the two layouts.
	 */
	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
	}
}
