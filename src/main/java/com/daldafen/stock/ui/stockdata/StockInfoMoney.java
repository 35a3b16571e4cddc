/*
 * Fragment that shows a stock's money flow split into four amounts, both as text and as a pie
 * chart. initData creates the percent list and reads cached data on a background thread. The
 * result goes to mHandler, which draws it if present and then always requests fresh data through
 * StockDataDao.getStockMoney, whose success callback redraws. onNetworkRefresh repeats only the
 * network request. Both click targets open StockF10Activity with the name and code from the
 * fragment arguments.
 */
package com.daldafen.stock.ui.stockdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.stock.StockMoneyBean;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.f10.StockF10Activity;
import com.daldafen.stock.view.MyPieView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StockInfoMoney extends QnFragment implements View.OnClickListener {

    private View view;
    private MyPieView pieView;
    private TextView mainBuyingText, mainSellingText, singleBuyingText, singleSellingText;
    private TextView mainBuyingAmountText, mainSellingAmountText, singleBuyingAmountText, singleSellingAmountText;
    private LinearLayout layout_pieContainer, layout_moreJump;
    /**
     * Created in onCreateView; both loaders check it for null before use.
     */
    private StockDataDao dao;
    /**
     * Pie slice fractions; initPercents replaces the list with a new one on every render.
     */
    private List<Float> percents;
    private String stockCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stock_info_money, container, false);
        dao = new StockDataImpl(getActivity());
        Bundle b = getArguments();
        stockCode = b.getString("stockCode");
        return super.onCreateView(view);
    }

    @Override
    protected void initView() {
        pieView = (MyPieView) view.findViewById(R.id.myPieView);
        mainBuyingText = (TextView) view.findViewById(R.id.mainBuyingText);
        mainSellingText = (TextView) view.findViewById(R.id.mainSellingText);
        singleBuyingText = (TextView) view.findViewById(R.id.singleBuyingText);
        singleSellingText = (TextView) view.findViewById(R.id.singleSellingText);
        mainBuyingAmountText = (TextView) view.findViewById(R.id.mainBuyingAmountText);
        mainSellingAmountText = (TextView) view.findViewById(R.id.mainSellingAmountText);
        singleBuyingAmountText = (TextView) view.findViewById(R.id.singleBuyingAmountText);
        singleSellingAmountText = (TextView) view.findViewById(R.id.singleSellingAmountText);
        layout_pieContainer = (LinearLayout) view.findViewById(R.id.layout_pieContainer);
        layout_moreJump = (LinearLayout) view.findViewById(R.id.layout_moreJump);
        layout_pieContainer.setOnClickListener(this);
        layout_moreJump.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        percents = new ArrayList<Float>();
        initLocalData();

    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment, so the cached result is rendered there rather than on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StockMoneyBean result = (StockMoneyBean) msg.obj;
            // A missing cache entry skips drawing, but the network request below still runs, so
            // the view fills in once the server answers.
            if (result != null) {
                loadEnd(percents, false);
                initPercents(result);
            }
            initHttpData();
        }
    };

    private void initLocalData() {
        if (dao != null) {
            // The cache read runs off the UI thread; its result, which may be null, is delivered
            // through mHandler.
            new Thread() {
                public void run() {
                    StockMoneyBean result = dao.getLocalMoneyData(stockCode);
                    Message msg = new Message();
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    private void initHttpData() {
        if (dao != null) {
            // The listener overrides only onSucc, so after a failed request the view keeps
            // whatever the local read drew.
            dao.getStockMoney(stockCode, new ResultListener<StockMoneyBean>() {
                @Override
                public void onSucc(StockMoneyBean result) {
                    loadEnd(percents, false);
                    initPercents(result);
                }
            });
        }
    }

    private void initPercents(StockMoneyBean result) {
        percents = new ArrayList<Float>();
        // Null data or a total of 0 goes to the zero branch, which avoids dividing by the total.
        if (result != null && result.getTotal() != 0) {
            // Two sets of ratios are built. num1 to num4 divide by the reported total and feed the
            // percentage labels. _num1 to _num4 divide by the sum of the four amounts, so the pie
            // slices add up to 1 even when the total differs. For example, amounts 30, 20, 10, 40
            // with total 200 show 15.00%, 10.00%, 5.00% and 20.00%, while the pie gets 0.3, 0.2,
            // 0.1 and 0.4.
            double _Total = (result.getNum1() + result.getNum2() + result.getNum3() + result.getNum4());
            float num1 = (float) (result.getNum1() / result.getTotal());
            float num2 = (float) (result.getNum2() / result.getTotal());
            float num3 = (float) (result.getNum3() / result.getTotal());
            float num4 = (float) (result.getNum4() / result.getTotal());
            float _num1 = (float) (result.getNum1() / _Total);
            float _num2 = (float) (result.getNum2() / _Total);
            float _num3 = (float) (result.getNum3() / _Total);
            float _num4 = (float) (result.getNum4() / _Total);
            percents.add(_num1);
            percents.add(_num2);
            percents.add(_num3);
            percents.add(_num4);
            // Always two decimals with a leading zero, so a ratio of 0.153 prints as "15.30".
            DecimalFormat df = new DecimalFormat("0.00");
            mainBuyingAmountText.setText(UtilTool.formatNumberStr(result.getNum1()));
            mainSellingAmountText.setText(UtilTool.formatNumberStr(result.getNum2()));
            singleBuyingAmountText.setText(UtilTool.formatNumberStr(result.getNum3()));
            singleSellingAmountText.setText(UtilTool.formatNumberStr(result.getNum4()));
            mainBuyingText.setText(df.format(num1 * 100) + "%");
            mainSellingText.setText(df.format(num2 * 100) + "%");
            singleBuyingText.setText(df.format(num3 * 100) + "%");
            singleSellingText.setText(df.format(num4 * 100) + "%");
            pieView.drawPie(percents);
        } else {
            Logs.d("JWJTEST", "null");
            // Draws an empty list and resets every label to zero.
            pieView.drawPie(percents);
            mainBuyingAmountText.setText("0.00万");
            mainSellingAmountText.setText("0.00万");
            singleBuyingAmountText.setText("0.00万");
            singleSellingAmountText.setText("0.00万");
            mainBuyingText.setText("0.00%");
            mainSellingText.setText("0.00%");
            singleBuyingText.setText("0.00%");
            singleSellingText.setText("0.00%");
        }
    }

    @Override
    public void onClick(View v) {
        // The arguments are read again on each click rather than taken from the stockCode field.
        Bundle b = getArguments();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_pieContainer:
                intent.setClass(getActivity(), StockF10Activity.class);
                intent.putExtra("stockName", b.getString("stockName"));
                intent.putExtra("stockCode", b.getString("stockCode"));
                startActivity(intent);
                break;
            case R.id.layout_moreJump:
                intent.setClass(getActivity(), StockF10Activity.class);
                intent.putExtra("stockName", b.getString("stockName"));
                intent.putExtra("stockCode", b.getString("stockCode"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onNetworkRefresh() {
        initHttpData();
    }

}
