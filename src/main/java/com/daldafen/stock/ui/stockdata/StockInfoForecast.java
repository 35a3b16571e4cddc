/*
 * Custom LinearLayout that shows a logged-in user's saved forecast on a stock: its start time and
 * start price, a direction label and the percent change since the start price. initView must be
 * called first, once the child views exist, because it looks up the text views that setInfo writes
 * to and installs both click handlers. setPrice, setData and refreshData all feed setInfo, which
 * draws at most once until refreshData clears the isInit flag. Tapping the layout opens
 * ForecastActivity while a forecast is showing, and the close icon collapses the view back to the
 * single line.
 */
package com.daldafen.stock.ui.stockdata;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.forecast.ForecastActivity;
import com.dalvivex.stock.R;

public class StockInfoForecast extends LinearLayout {

    private int down;
    private int up;
    private int flat;
    /**
     * -10000 marks "not set", both for price and for the pct argument of setInfo.
     */
    private double price = -10000;
    private StockSignBean info;
    private TextView txtLine, txtText, txtForecast, txtLook;
    private TextView txtForecasLook,txtWeight;
    private ImageView imgClose;
    /**
     * True once the forecast has been drawn or dismissed; setInfo does nothing while it is set.
     */
    private boolean isInit = false;
    private Context mContext;

    public StockInfoForecast(Context context) {
        super(context);
        mContext = context;
    }

    public StockInfoForecast(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StockInfoForecast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void initView(final String stockCode, final String stockName) {
        down = mContext.getResources().getColor(R.color.down);
        up = mContext.getResources().getColor(R.color.up);
        flat = mContext.getResources().getColor(R.color.flat);
        txtLine = (TextView) this.findViewById(R.id.txt_forecast_line);
        txtText = (TextView) this.findViewById(R.id.txt_forecast_text);
        txtForecast = (TextView) this.findViewById(R.id.txt_forecast_price);
        txtLook = (TextView) this.findViewById(R.id.txt_look);
        txtForecasLook = (TextView) this.findViewById(R.id.txt_forecas_look);
        txtWeight = (TextView) this.findViewById(R.id.txt_weight);
        imgClose = (ImageView) this.findViewById(R.id.img_forecast_close);
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isInit = true;
                txtLine.setVisibility(View.VISIBLE);
                txtText.setVisibility(View.GONE);
                txtForecast.setVisibility(View.GONE);
                imgClose.setVisibility(View.GONE);
                txtWeight.setVisibility(View.GONE);
                txtLook.setVisibility(View.GONE);
                txtForecasLook.setVisibility(View.GONE);
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtLine is hidden only while a forecast is drawn, so taps on the collapsed view
                // do nothing; taps while logged out do nothing too.
                if (txtLine.getVisibility() != View.VISIBLE) {
                    if (User.isLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), ForecastActivity.class);
                        intent.putExtra("stockCode", stockCode);
                        intent.putExtra("stockName", stockName);
                        // NEW_TASK lets startActivity work when the view's context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    public void setPrice(double price) {
        this.price = price;
        // Passes the "not set" value so setInfo derives the change from the current price itself.
        setInfo(-10000);
    }

    public void setData(StockSignBean info) {
        this.info = info;
        setInfo(-10000);
    }

    public void refreshData(int forecast, String time, double beginPrice, double pct) {
        if (info == null) {
            info = new StockSignBean();
        }
        info.setForecast(forecast);
        info.setForecastBeginPrice(beginPrice);
        info.setForecastBeginTime(time);
        // Clearing isInit lets the new forecast redraw even after an earlier draw or a close tap.
        isInit = false;
        setInfo(pct);
    }

    private void setInfo(double pct) {
        // Nothing is drawn until setPrice supplies a real price. If setData arrives first, it only
        // stores info, and the draw happens on the later setPrice.
        if (!(price == -10000)) {
            if (info != null && User.isLogin() && !isInit) {
                isInit = true;
                double cPrice = info.getForecastBeginPrice();
                int forecast = info.getForecast();
                // Requires a positive start price and a positive forecast code. Otherwise the
                // views are left as they are, but isInit is already true, so later setPrice or
                // setData calls do not try again.
                if (!(cPrice <= 0) && forecast > 0) {
                    txtLine.setVisibility(View.GONE);
                    txtText.setVisibility(View.VISIBLE);
                    txtForecast.setVisibility(View.VISIBLE);
                    txtWeight.setVisibility(View.VISIBLE);
                    txtLook.setVisibility(View.VISIBLE);
                    txtForecasLook.setVisibility(View.VISIBLE);
                    imgClose.setVisibility(View.VISIBLE);
                    String text;
                    String time = UtilTool.formatShortHttpDateString(info.getForecastBeginTime());
                    time = UtilTool.substring(time, 5);
                    text = time;
                    String priceStr = UtilTool.formatNumber(cPrice);
                    // A supplied pct is shown as given. Otherwise it is derived from the current
                    // price: price 11 with start price 10 gives (11 - 10) * 100 / 10 = 10, shown
                    // as "+", then formatNumber(10), then "%", in the up color. When the current
                    // price is 0, no percentage is written.
                    if (pct != -10000) {
                        txtColor(pct, txtForecast);
                    } else {
                        if (!(cPrice == 0) && !(price == 0)) {
                            pct = (price - cPrice) * 100 / cPrice;
                            txtColor(pct, txtForecast);
                        }
                    }
                    txtLookColor(forecast);
                    text = text + " 你在股价 " + priceStr + " 时";
                    txtText.setText(text);
                }
            }
        }
    }

    private void txtColor(double value, TextView textView) {
        String sign = "";
        int color = flat;
        // Negative values use the down color with no added sign, since the number already carries
        // its minus; positive values get the up color and a "+"; zero stays flat.
        if (value < 0) {
            color = down;
        } else if (value > 0) {
            color = up;
            sign = "+";
        }
        textView.setTextColor(color);
        textView.setText(sign + UtilTool.formatNumber(value) + "%");
    }

    private void txtLookColor(int forecast) {
        int color = flat;
        String look = "观望";
        // Forecast code 1 uses the up color, 2 the down color, and any other code the flat color
        // with the default label.
        if (1 == forecast) {
            color = up;
            look = "看涨";
        } else if (2 == forecast) {
            color = down;
            look = "看跌";
        }
        txtLook.setTextColor(color);
        txtLook.setText(look);
    }

}
