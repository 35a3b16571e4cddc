/*
 * Order-entry panel shared by the buy and sell pages and built from an inflated layout. Callers
 * set the type first and then call initView, which looks up the children, shows either the buy or
 * the sell button, and registers the panel as click listener on the price step controls and the
 * ten quote rows. Tapping a quote row copies that row's price into the price field. The up and
 * down controls move the price by 0.01 while keeping it above zero.
 */
package com.daldafen.stock.ui.secu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class SecuOpeView extends LinearLayout implements View.OnClickListener{

    private EditText edtPrice;
    /**
     * Row ids of the five buy and five sell quote levels; initViewFive registers a click listener
     * on each one, and onClick matches them by id.
     */
    private static final int[] rId = { R.id.tr_buy1, R.id.tr_buy2,
            R.id.tr_buy3, R.id.tr_buy4, R.id.tr_buy5,
            R.id.tr_sell1, R.id.tr_sell2,
            R.id.tr_sell3, R.id.tr_sell4, R.id.tr_sell5};
    /**
     * Price and quantity views for each quote level, looked up in initViewFive; onClick reads the
     * price view of the tapped row.
     */
    private TextView txtBuyPrice1;
    private TextView txtBuyNum1;
    private TextView txtBuyPrice2;
    private TextView txtBuyNum2;
    private TextView txtBuyPrice3;
    private TextView txtBuyNum3;
    private TextView txtBuyPrice4;
    private TextView txtBuyNum4;
    private TextView txtBuyPrice5;
    private TextView txtBuyNum5;
    private TextView txtSellPrice5;
    private TextView txtSellNum5;
    private TextView txtSellPrice4;
    private TextView txtSellNum4;
    private TextView txtSellPrice3;
    private TextView txtSellNum3;
    private TextView txtSellPrice2;
    private TextView txtSellNum2;
    private TextView txtSellPrice1;
    private TextView txtSellNum1;
    /**
     * 0 shows the sell button and any other value shows the buy button; it stays 0 unless setType
     * is called.
     */
    private int type;//0sell  ,1buy

    public SecuOpeView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    public SecuOpeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecuOpeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only initView reads this value, so setType must be called before initView to take effect.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Children are found with findViewById, so the layout must already contain them; the step
     * controls and both buttons are used without a null check.
     */
    public void initView() {
        TextView txtSecuName = (TextView) findViewById(R.id.txt_secu_name);
        TextView txtStockCode = (TextView) findViewById(R.id.txt_stock_code);
        TextView txtStockName = (TextView) findViewById(R.id.txt_stock_name);
        edtPrice = (EditText) findViewById(R.id.edt_price);
        LinearLayout llPriceUp = (LinearLayout) findViewById(R.id.ll_price_up);
        llPriceUp.setOnClickListener(this);
        LinearLayout llPriceDown = (LinearLayout) findViewById(R.id.ll_price_down);
        llPriceDown.setOnClickListener(this);
        TextView txtFall = (TextView) findViewById(R.id.txt_fall);
        TextView txtNewest = (TextView) findViewById(R.id.txt_newest);
        TextView txtRose = (TextView) findViewById(R.id.txt_rose);
        TextView txtNum = (TextView) findViewById(R.id.txt_num);
        TextView txtMaxNum = (TextView) findViewById(R.id.txt_max_num);
        TextView txtMoney = (TextView) findViewById(R.id.txt_money);
        Button btnTradeBuy = (Button) findViewById(R.id.btn_trade_buy);
        Button btnTadeSell = (Button) findViewById(R.id.btn_trade_sell);

        // For example, SecuOpeBuy sets type 1, which makes the buy button visible and the sell
        // button gone; type 0 gives the reverse.
        if (type == 0) {
            btnTradeBuy.setVisibility(View.GONE);
            btnTadeSell.setVisibility(View.VISIBLE);
        } else {
            btnTradeBuy.setVisibility(View.VISIBLE);
            btnTadeSell.setVisibility(View.GONE);
        }

        initViewFive();
    }

    /**
     * Caches the twenty quote views for onClick, then makes every row in rId clickable; each id
     * must exist in the layout, because the returned row is used without a check.
     */
    private void initViewFive() {
        txtBuyPrice1 = (TextView) findViewById(R.id.txt_buy_price1);
        txtBuyNum1 = (TextView) findViewById(R.id.txt_buy_num1);
        txtBuyPrice2 = (TextView) findViewById(R.id.txt_buy_price2);
        txtBuyNum2 = (TextView) findViewById(R.id.txt_buy_num2);
        txtBuyPrice3 = (TextView) findViewById(R.id.txt_buy_price3);
        txtBuyNum3 = (TextView) findViewById(R.id.txt_buy_num3);
        txtBuyPrice4 = (TextView) findViewById(R.id.txt_buy_price4);
        txtBuyNum4 = (TextView) findViewById(R.id.txt_buy_num4);
        txtBuyPrice5 = (TextView) findViewById(R.id.txt_buy_price5);
        txtBuyNum5 = (TextView) findViewById(R.id.txt_buy_num5);
        txtSellPrice5 = (TextView) findViewById(R.id.txt_sell_price5);
        txtSellNum5 = (TextView) findViewById(R.id.txt_sell_num5);
        txtSellPrice4 = (TextView) findViewById(R.id.txt_sell_price4);
        txtSellNum4 = (TextView) findViewById(R.id.txt_sell_num4);
        txtSellPrice3 = (TextView) findViewById(R.id.txt_sell_price3);
        txtSellNum3 = (TextView) findViewById(R.id.txt_sell_num3);
        txtSellPrice2 = (TextView) findViewById(R.id.txt_sell_price2);
        txtSellNum2 = (TextView) findViewById(R.id.txt_sell_num2);
        txtSellPrice1 = (TextView) findViewById(R.id.txt_sell_price1);
        txtSellNum1 = (TextView) findViewById(R.id.txt_sell_num1);

        for (int i = 0; i < rId.length; i++) {
            TableRow tab = (TableRow) findViewById(rId[i]);
            tab.setOnClickListener(this);
        }

    }
    @Override
    public void onClick(View v) {
        // A quote row copies its own price view into the price field (a tap on tr_sell3 copies
        // txtSellPrice3); the two step controls change the price, and any other id does nothing.
        switch (v.getId()) {
            case R.id.tr_buy1:
                String buyPrice1 = txtBuyPrice1.getText().toString().trim();
                setEditText(edtPrice, buyPrice1);
                break;
            case R.id.tr_buy2:
                String buyPrice2 = txtBuyPrice2.getText().toString().trim();
                setEditText(edtPrice, buyPrice2);
                break;
            case R.id.tr_buy3:
                String buyPrice3 = txtBuyPrice3.getText().toString().trim();
                setEditText(edtPrice, buyPrice3);
                break;
            case R.id.tr_buy4:
                String buyPrice4 = txtBuyPrice4.getText().toString().trim();
                setEditText(edtPrice, buyPrice4);
                break;
            case R.id.tr_buy5:
                String buyPrice5 = txtBuyPrice5.getText().toString().trim();
                setEditText(edtPrice, buyPrice5);
                break;
            case R.id.tr_sell1:
                String sellPrice1 = txtSellPrice1.getText().toString().trim();
                setEditText(edtPrice, sellPrice1);
                break;
            case R.id.tr_sell2:
                String sellPrice2 = txtSellPrice2.getText().toString().trim();
                setEditText(edtPrice, sellPrice2);
                break;
            case R.id.tr_sell3:
                String sellPrice3 = txtSellPrice3.getText().toString().trim();
                setEditText(edtPrice, sellPrice3);
                break;
            case R.id.tr_sell4:
                String sellPrice4 = txtSellPrice4.getText().toString().trim();
                setEditText(edtPrice, sellPrice4);
                break;
            case R.id.tr_sell5:
                String sellPrice5 = txtSellPrice5.getText().toString().trim();
                setEditText(edtPrice, sellPrice5);
                break;

            case R.id.ll_price_down:
                priceDown();
                break;
            case R.id.ll_price_up:
                priceUp();
                break;
        }

    }

    /**
     * Writes only when UtilTool.isStrNull rejects the string, so a row without a price leaves the
     * field as it was.
     */
    private void setEditText(EditText edt, String price) {
        if (!UtilTool.isStrNull(price)) {
            edt.setText(price + "");
        }
    }

    private void priceUp() {
        String text = edtPrice.getText().toString().trim();
        if (text.length() >= 0) {
            double buyPrice = UtilTool.toDouble(text) + 0.01;
            if (buyPrice > 0) {
                edtPrice.setText(UtilTool.formatNumber(buyPrice));
            }
        }
    }

    /**
     * Works like priceUp but subtracts 0.01, and the positive check sets a floor: from 0.01 the
     * result is 0.0, so the field stays at 0.01.
     */
    private void priceDown() {
        String text = edtPrice.getText().toString().trim();
        if (text.length() >= 0) {
            double buyPrice = UtilTool.toDouble(text) - 0.01;
            if (buyPrice > 0) {
                edtPrice.setText(UtilTool.formatNumber(buyPrice));
            }
        }
    }
}
