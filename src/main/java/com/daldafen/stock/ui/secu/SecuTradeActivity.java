/*
 * Trade-results screen that pages between a today fragment and a history fragment in a ViewPager
 * under a two-tab bar. initViews builds the fragment list, wires the back button, tabs and pager,
 * and logs the first page. onPageSelected logs each later page to QnStatAgent, and the back button
 * finishes the activity.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.MngFmActivity;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易 - 成交
 */
public class SecuTradeActivity extends MngFmActivity implements View.OnClickListener, PageChangeListener {


    static final String TAG = "SecuTradeActivity";
    private LinearLayout back_btn;

    private int[] resIds = {R.id.txt_today, R.id.txt_history};
    private List<MFragment> viewList;// fragment列表
    /**
     * historyT holds the today fragment (page 0) and historyF holds the history fragment (page 1),
     * in the order they are added to viewList.
     */
    private SecuTradeToday historyT;
    private SecuTradeHistory historyF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secu_trade_activity);
        initViews();
        initData();

    }

    private void initViews() {
        super.initTab(resIds);
        viewList = new ArrayList<MFragment>();
        historyT = new SecuTradeToday();
        historyF = new SecuTradeHistory();
        viewList.add(historyT);
        viewList.add(historyF);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        viewPager = (ViewPager) findViewById(R.id.fl_secu_container);
        back_btn.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChange(this));
        // A limit equal to the page count (2) keeps both pages in memory while switching tabs.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), viewList));
        // The first page appears without any page change, so it is logged here rather than in
        // onPageSelected.
        onEventDef();
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;

            default:
                break;
        }

    }

    private void onEventDef() {
        QnStatAgent.onEventDef(mContext, "SecuTradeToday");
    }

    /**
     * Indexes other than 0 and 1 log nothing.
     */
    private void onEvent(int index) {
        if (index == 0) {
            QnStatAgent.onEvent(mContext, "SecuTradeToday");
        } else if (index == 1) {
            QnStatAgent.onEvent(mContext, "SecuTradeHistory");
        }
    }

    @Override
    public void onPageSelected(int index) {
        onEvent(index);
    }

}
