/*
 * Shows a stock's code and name taken from the launching Intent. For codes that UtilTool.isIndex
 * does not treat as an index, it passes both values to the embedded StockInfoStockLayout; for an
 * index, that layout is hidden. initTitle must run before initView because it sets stockCode,
 * stockName and isIndex.
 */
package com.daldafen.stock.ui.stockdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.stockinfo.StockInfoStockLayout;
import com.dalvivex.stock.R;

public class StockInfoF10Activity extends ActivityQNX {
    private String stockCode, stockName;
    private boolean isIndex = false;
    private StockInfoStockLayout stockLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_info_f10_activity);
        initTitle();
        initView();
    }

    private void initTitle() {
        Intent it = getIntent();
        stockCode = it.getStringExtra("stockCode");
        stockName = it.getStringExtra("stockName");
        TextView code = (TextView) findViewById(R.id.stock_code);
        TextView name = (TextView) findViewById(R.id.stock_name);
        // The label shows the code as formatted by UtilTool.toStockCode, while the raw code is
        // what the layout receives.
        code.setText(UtilTool.toStockCode(stockCode));
        name.setText(stockName);
        isIndex = UtilTool.isIndex(stockCode);
    }

    private void initView() {
        stockLayout = (StockInfoStockLayout) findViewById(R.id.stock_info_stock_layout);
        if (isIndex) {
            initIndexView();
        } else {
            initStockView();
        }
    }

    private void initIndexView() {
        stockLayout.setVisibility(View.GONE);
    }

    private void initStockView() {
        stockLayout.setStockInfo(stockCode, stockName);
    }

    /**
     * The background-task hooks required by ActivityQNX do no work here and return null.
     */
    @Override
    public String GetInterfaceInfo() {
        return null;
    }

    @Override
    protected Object doInBackground() {
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

    }

}
