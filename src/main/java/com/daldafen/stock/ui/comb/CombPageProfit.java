/*
 * Shows a portfolio's profit composition as a pie chart, with a coloured legend listing each stock
 * name and its share. showData binds the views and starts the request once per instance, and only
 * for a positive account id. The result is turned into parallel arrays of names and gains, which
 * initData renders. When the request yields nothing, a no-data panel appears; tapping it shows the
 * loader and repeats the request.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 模拟组合收益构成
 */
public class CombPageProfit extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;
    private boolean isInitData = false;
    private TextView noData;
    private LinearLayout noPieData, loadPie;
    private RelativeLayout llData;
    private LinearLayout llShow, llNames;
    private long accountId;
    /**
     * Same order as the colours in CombPieChart, so each legend swatch matches its slice; only the
     * first ten entries get a legend row.
     */
    private final String[] colors = {"#942b28", "#6d9731", "#c56417", "#2a97b8", "#5f4284", "#2f6fb9", "#85a0cf", "#942b28", "#6d9731", "#c56417"};

    public CombPageProfit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    public CombPageProfit(Context context) {
        super(context);
        this.mContext = context;
    }

    public void showData(long accountId) {

        // Guards against a missing account and against repeat loads from the pager, since
        // isInitData stays true after the first request.
        if (accountId <= 0 || isInitData) {
            return;
        }

        this.accountId = accountId;

        initView();
        initCombProfit();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);

        loadPie = (LinearLayout) findViewById(R.id.ll_pie_load);
        noPieData = (LinearLayout) findViewById(R.id.ll_pie_no_data);
        noPieData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadPie.setVisibility(View.VISIBLE);
                noPieData.setVisibility(View.GONE);
                initCombProfit();
            }
        });
        noData = (TextView) findViewById(R.id.txt_no_data);
        llData = (RelativeLayout) findViewById(R.id.ll_data);
        llNames = (LinearLayout) findViewById(R.id.ll_names);
        llShow = (LinearLayout) findViewById(R.id.txt_show);
    }

    // 获取组合收益构成
    private void initCombProfit() {

        // Set before the request rather than on success, so a failed load still blocks showData;
        // retries go through the no-data click instead.
        isInitData = true;

        CombInfoDao dao = new CombInfoImpl(mContext);
        dao.getCombProfit(accountId, new ResultListener<List<CombProfit>>() {
            @Override
            public void onRequestEnd() {
                loadPie.setVisibility(View.GONE);
            }

            @Override
            public void onSucc(List<CombProfit> result) {
                // 异常信息描述
                if (result == null && noData != null) {
                    noData.setText("获取数据失败");
                } else if (UtilTool.isExtNull(result) && noData != null) {
                    noData.setText("暂无数据");
                }

                if (!UtilTool.isExtNull(result)) {
                    String[] names = new String[result.size()];
                    float[] arrPer = new float[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        CombProfit pf = result.get(i);
                        names[i] = pf.getStockName();
                        // Gains are narrowed to float for the chart; names and values share the
                        // same indices.
                        arrPer[i] = (float) pf.getGainAmount();
                    }
                    initData(arrPer, names);
                } else {
                    noPieData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData(float[] arrPer, String[] names) {

        if (arrPer == null || arrPer.length <= 0 || names == null || names.length <= 0) {
            return;
        }

        CombPieChart pie = new CombPieChart(mContext);
        pie.showData(arrPer);
        llData.addView(pie);
        llShow.setVisibility(View.VISIBLE);


        // total is the sum of all gains, and each legend row shows its share as gain * 100 /
        // total; for example, gains of 30 and 10 give 75% and 25%. When the total is zero the
        // percentage is left off.
        float total = 0;
        for (int i = 0; i < arrPer.length; i++) {
            total += arrPer[i];
        }

        for (int i = 0; i < arrPer.length; i++) {

            if (i >= colors.length) {
                break;
            }

            View view = mInflater.inflate(R.layout.comb_pie_right, null);
            View txtColor = view.findViewById(R.id.txt_color);
            txtColor.setBackgroundColor(Color.parseColor(colors[i]));

            if (i >= names.length) {
                break;
            }

            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            String str = names[i];
            if (total != 0) {
                str += "(" + UtilTool.formatNumber(Float.valueOf(arrPer[i] * 100 / total)) + "%)";
            }

            txtName.setText(str);
            llNames.addView(view);
        }
    }


}
