/*
 * Trading screen that pages between buy, sell and order fragments in a ViewPager under a three-tab
 * bar, and reports page views to QnStatAgent. onCreate sets the layout, then initView wires the
 * tabs and page listener and logs the first page, then initData builds the fragments and attaches
 * the adapter. When a page is selected, its index is logged and the sell or order fragment is
 * asked to show its data.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.MngFmActivity;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

public class SecuOpeActivity extends MngFmActivity implements PageChangeListener {

    private int[] resIds = {R.id.txt_left, R.id.txt_center, R.id.txt_rigth};
    private int flResId = R.id.vp_secu_ope_container;

    private List<MFragment> viewList;// fragment列表
    private SecuOpeBuy buy;
    private SecuOpeSell sell;
    private SecuOpeOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secu_ope_activity);
        initView();
        // initData must run after initView, because it uses the viewPager that initView looks up.
        initData();
    }

    private void initView() {
        super.initTab(resIds);
        viewPager = (ViewPager) findViewById(flResId);
        viewPager.setOnPageChangeListener(new PageChange(this));
        onEventDef();
    }

    private void initData() {
        viewList = new ArrayList<MFragment>();
        buy = new SecuOpeBuy();
        viewList.add(buy);
        sell = new SecuOpeSell();
        viewList.add(sell);
        order = new SecuOpeOrder();
        viewList.add(order);

        // A limit equal to the page count (3) keeps every page in memory while swiping, so no
        // fragment is torn down and rebuilt.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), viewList));
    }

    private void onEventDef() {
        QnStatAgent.onEventDef(mContext, "SecuOpeBuy");
    }

    private void onEvent(int index) {
        if (index == 0) {
            QnStatAgent.onEvent(mContext, "SecuOpeBuy");
        } else if (index == 1) {
            QnStatAgent.onEvent(mContext, "SecuOpeSell");
        } else if (index == 2) {
            QnStatAgent.onEvent(mContext, "SecuOpeOrder");
        }
    }

    @Override
    public void onPageSelected(int index) {
        onEvent(index);
        // Page 0 (buy) is only logged; the null checks cover a selection that arrives before
        // initData has created the fragments.
        if (index == 1 && sell != null) {
            sell.showData();
        } else if (index == 2 && order != null) {
            order.showData();
        }
    }

}
