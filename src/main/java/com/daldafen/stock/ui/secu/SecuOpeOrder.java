/*
 * Order page of the trading screen: inflates its layout and passes it to the base fragment, while
 * onLoad closes the list's refresh and load-more indicators.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.adapter.TradeOrderAdapter;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NetworkLayout;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.Date;
import java.util.List;

public class SecuOpeOrder extends QnFragment {

    private View view;
    private XListView listView;
    private TradeOrderAdapter adapter;
    private NetworkLayout layout;
    private List<TradeOrderBean> orderBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the base
        // fragment is given the view unattached.
        view = inflater.inflate(R.layout.secu_ope_order, container, false);
        return super.onCreateView(view);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Ends both the pull-to-refresh and load-more states, then sets the last refresh time to the
     * current time as formatted by UtilTool.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
    }
}
