/*
 * Shows a ranking of a portfolio's holdings by yield as horizontal red bars, with the name and
 * yield beside each bar. showData binds the views and starts the request once per instance, and
 * only for a positive account id. Entries with a non-positive yield are dropped, and the rest
 * become parallel arrays of names and values for initData. Bar widths are scaled against the first
 * entry, which gets half the screen width. An empty result shows a no-data panel, and tapping it
 * retries the request.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 模拟组合排行
 */
public class CombPageTop extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isInitData = false;
    private TextView noData;
    private LinearLayout noCharData, loadChar;
    private LinearLayout llData;
    private long accountId;
    private TextView txtTitle;
    /**
     * Half the screen width in pixels, set in initView; the first bar is drawn this wide.
     */
    private int width;

    public CombPageTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CombPageTop(Context context) {
        super(context);
        this.mContext = context;
    }

    public void showData(long accountId) {

        if (accountId <= 0 || isInitData) {
            return;
        }

        this.accountId = accountId;

        initView();
        initCombTop();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels / 2;

        loadChar = (LinearLayout) findViewById(R.id.ll_top_load);
        noCharData = (LinearLayout) findViewById(R.id.ll_top_no_data);
        noCharData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadChar.setVisibility(View.VISIBLE);
                noCharData.setVisibility(View.GONE);
                initCombTop();
            }
        });
        noData = (TextView) findViewById(R.id.txt_no_data);
        llData = (LinearLayout) findViewById(R.id.ll_top_data);
        txtTitle = (TextView) findViewById(R.id.txt_top_title);

    }

    // 获取组合收益排行
    private void initCombTop() {

        // Set before the request, so only the no-data click can repeat it.
        isInitData = true;

        CombInfoDao dao = new CombInfoImpl(mContext);
        dao.getTopProfit(accountId, new ResultListener<List<CombProfit>>() {

            @Override
            public void onRequestEnd() {
                loadChar.setVisibility(View.GONE);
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
                    // Walks backwards so that removing an entry does not shift the indices still
                    // to be visited.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (result.get(i).getYield() <= 0) {
                            result.remove(i);
                        }
                    }
                    String[] names = new String[result.size()];
                    float[] arrPer = new float[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        CombProfit pf = result.get(i);
                        names[i] = pf.getStockName();
                        // The yield is divided by 100 here, and the label later shows this value
                        // as it is, followed by a % sign.
                        arrPer[i] = (float) pf.getYield() / 100;
                    }
                    initData(arrPer, names);
                } else {
                    noCharData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initData(float[] arrPer, String[] names) {

        loadChar.setVisibility(View.GONE);

        // Reached with an empty array when every entry had a non-positive yield; only the no-data
        // panel appears then, and the text of noData is not changed.
        if (arrPer == null || arrPer.length <= 0 || llData == null) {
            noCharData.setVisibility(View.VISIBLE);
            return;
        }

        // Clears earlier bars so a retry does not add a second set.
        llData.removeAllViews();
        txtTitle.setVisibility(View.VISIBLE);
        float space = 1;
        // Bar i is width * arrPer[i] / arrPer[0]; for example, values 8 and 4 with a width of 540
        // give bars of 540 and 270 pixels. The values keep the order in which the request returned
        // them.
        for (int i = 0; i < arrPer.length; i++) {
            if (i != 0) {
                space = (float) arrPer[i] / arrPer[0];
            }
            View view = mInflater.inflate(R.layout.comb_char, null);
            View txtColor = view.findViewById(R.id.txt_color);
            txtColor.getLayoutParams().width = (int) (width * space);
            txtColor.setBackgroundColor(Color.parseColor("#cf0000"));

            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            String str = names[i];
            str += "(" + UtilTool.formatNumber(Float.valueOf(arrPer[i])) + "%)";

            txtName.setText(str);
            llData.addView(view);
        }
    }
}
