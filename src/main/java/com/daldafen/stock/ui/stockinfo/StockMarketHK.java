/*
 * Shows a market screen made of an index panel and two ten-row stock quote lists, each fetched
 * through MarketHttp.getHKStockQuotes with "MAIN" or "GEM" as its last argument. initData shows
 * the index and schedules the two list loads a little apart. Each load's callback hides its
 * spinner, then shows a retry panel if the result is empty, or refills the backing list and sets a
 * new adapter. Tapping a row opens StockInfoActivity, tapping a header folds or unfolds its list,
 * and the "more" labels open StockMarketActivity. A timer started by onInitTimer reloads
 * everything every nine seconds while a check on the index quote passes, and onRestartRefresh
 * recomputes the optional flag of each row through mHandler.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockMarketHK extends QnFragment {

    /**
     * MoreClickListener tells these two labels apart by object identity, so both fields must hold
     * the exact views it was attached to.
     */
    private TextView more_pct_up, more_pct_down;


    private QnListView marketUpView, marketDownView;
    private MarketAdapter upAdapter, downAdapter;

    /**
     * Stay null until the first non-empty result; each then holds exactly what its adapter shows,
     * so a clicked position maps straight to an element.
     */
    private List<OptionalBean> upInfos, downInfos;


    /**
     * Found in initLayout; the null checks in initData and initAllData cover the case where the
     * layout was never bound.
     */
    private StockMarketIndex mIndex;


    /**
     * Header rows compared by identity in onClickListener; line2 and line3 are assigned in
     * initClick.
     */
    private LinearLayout line1, line2, line3;
    private ImageView image2, image3;

    /**
     * Root view from onCreateView; initLayout and both load-end helpers do nothing while it is
     * null.
     */
    private View view;
    private SharedPreferences share;
    private MarketHttp http;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stock_market_hk, container, false);
        return super.onCreateView(view, false);
    }

    @Override
    protected void initView() {
        http = new MarketHttp(mContext);
        // Mode 0 is Context.MODE_PRIVATE; this file is read only by onInitTimer, for the
        // "Local_IsStart_Timer" switch.
        share = mContext.getSharedPreferences("Pref_Local_Data", 0);
        initLayout();
    }

    @Override
    protected void initData() {
        // First display calls showData on the index, while initAllData calls refreshData; both
        // then reload the two lists.
        if (mIndex != null)
            mIndex.showData();
        initList();
    }

    /**
     * A no-argument Handler posts to the looper of the calling thread, so both loads start on that
     * thread, the up list after 150 ms and the down list after 300 ms.
     */
    private void initList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initUpInfo();
            }
        }, 150);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDownInfo();
            }
        }, 300);
    }

    /**
     * Full reload shared by the timer runnable and the public refreshData.
     */
    private void initAllData() {
        if (mIndex != null)
            mIndex.refreshData();
        initList();
    }

    private void initLayout() {
        if (view != null) {
            mIndex = (StockMarketIndex) view.findViewById(R.id.layout_index);
            // The three comma-separated codes line up by position with the three entries in each
            // name array.
            String codes = "HKHSI,HKHSCEI,HKHSCCI";
            String[] names = new String[]{"恒生指数", "恒生中国企业指数", "恒生香港中资企业指数"};
            String[] nameStrs = new String[]{"恒生", "国企", "红筹"};
            mIndex.setInfo(codes, names, nameStrs);

            more_pct_up = (TextView) view.findViewById(R.id.more_pct_up);
            more_pct_up.setOnClickListener(new MoreClickListener());
            more_pct_down = (TextView) view.findViewById(R.id.more_pct_down);
            more_pct_down.setOnClickListener(new MoreClickListener());

            marketUpView = (QnListView) view.findViewById(R.id.market_up_view);
            marketUpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                    // arg2 is the clicked row position, valid for upInfos because the adapter was
                    // built from that same list.
                    OptionalBean optional = upInfos.get(arg2);
                    Intent i = new Intent();
                    i.setClass(mContext, StockInfoActivity.class);
                    i.putExtra("stockCode", optional.getStockCode());
                    i.putExtra("stockName", optional.getStockName());
                    // NEW_TASK lets the activity start even when mContext is not an Activity
                    // context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            marketDownView = (QnListView) view.findViewById(R.id.market_down_view);
            marketDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                    OptionalBean optional = downInfos.get(arg2);
                    Intent i = new Intent();
                    i.setClass(mContext, StockInfoActivity.class);
                    i.putExtra("stockCode", optional.getStockCode());
                    i.putExtra("stockName", optional.getStockName());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            });
            initClick();
        }
    }

    private void initClick() {
        line2 = (LinearLayout) view.findViewById(R.id.layout_line2);
        line2.setOnClickListener(new onClickListener());
        line3 = (LinearLayout) view.findViewById(R.id.layout_line3);
        line3.setOnClickListener(new onClickListener());
        image2 = (ImageView) view.findViewById(R.id.image_view2);
        image3 = (ImageView) view.findViewById(R.id.image_view3);
    }

    private void initUpInfo() {
        if (http != null) {
            // Same request as initDownInfo except for the final argument, "MAIN" here and "GEM"
            // there.
            http.getHKStockQuotes("CR", 0, 0, 10, "MAIN", new ResultListener<List<OptionalBean>>() {
                @Override
                public void onSucc(List<OptionalBean> result) {
                    // Runs before the empty check, so the spinner is hidden and the retry panel
                    // shown even when nothing came back.
                    loadEndUp(result);
                    if (!UtilTool.isExtNull(result)) {
                        // The list is created once and then cleared and refilled, so every new
                        // adapter wraps the same list object that the click handler and mHandler
                        // read.
                        if (UtilTool.isExtNull(upInfos)) {
                            upInfos = new ArrayList<>();
                        }
                        upInfos.clear();
                        upInfos.addAll(result);
                        upAdapter = new MarketAdapter(mContext, upInfos, "");
                        marketUpView.setAdapter(upAdapter);
                    }
                }
            });
        }
    }

    private void initDownInfo() {
        if (http != null) {
            http.getHKStockQuotes("CR", 0, 0, 10, "GEM", new ResultListener<List<OptionalBean>>() {
                @Override
                public void onSucc(List<OptionalBean> result) {
                    loadEndDown(result);
                    if (!UtilTool.isExtNull(result)) {
                        if (UtilTool.isExtNull(downInfos)) {
                            downInfos = new ArrayList<>();
                        }
                        downInfos.clear();
                        downInfos.addAll(result);
                        downAdapter = new MarketAdapter(mContext, downInfos, "");
                        marketDownView.setAdapter(downAdapter);
                    }
                }
            });
        }
    }

    /**
     * With an empty or null result, the spinner is hidden and the retry panel becomes visible and
     * clickable to call initUpInfo again. With a non-empty result, the retry panel is hidden.
     */
    private void loadEndUp(List<OptionalBean> result) {
        if (view != null) {
            final LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_up);
            if (load != null)
                load.setVisibility(View.GONE);
            LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_up_no_network);
            if (UtilTool.isExtNull(result)) {
                if (noNetWork != null) {
                    // Setting the listener again on each failure replaces the earlier one instead
                    // of stacking listeners.
                    noNetWork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initUpInfo();
                        }
                    });
                    noNetWork.setVisibility(View.VISIBLE);
                }
            } else {
                if (noNetWork != null)
                    noNetWork.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Mirror of loadEndUp for the down list, using the down spinner and retry panel and retrying
     * through initDownInfo.
     */
    private void loadEndDown(List<OptionalBean> result) {
        if (view != null) {
            final LinearLayout load = (LinearLayout) view.findViewById(R.id.ll_load_down);
            if (load != null)
                load.setVisibility(View.GONE);

            LinearLayout noNetWork = (LinearLayout) view.findViewById(R.id.ll_down_no_network);
            if (UtilTool.isExtNull(result)) {
                if (noNetWork != null) {
                    noNetWork.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initDownInfo();
                        }
                    });
                    noNetWork.setVisibility(View.VISIBLE);
                }
            } else {
                if (noNetWork != null)
                    noNetWork.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each click on a header flips its list between GONE and VISIBLE and swaps the arrow icon to
     * match.
     */
    private class onClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Defaults mean "collapse". Only a list that is currently GONE switches to VISIBLE
            // with the open arrow, so a list in any other state is set to GONE.
            int view = View.GONE;
            int res = R.drawable.triangle_market_close;
            if (v == line1) {

            } else if (v == line2) {
                if (View.GONE == marketUpView.getVisibility()) {
                    view = View.VISIBLE;
                    res = R.drawable.triangle_market_open;
                    // Expanding a list that has never loaded data triggers a fetch; already loaded
                    // data is kept as it is.
                    if (UtilTool.isExtNull(upInfos))
                        initUpInfo();
                }

                image2.setImageResource(res);
                marketUpView.setVisibility(view);

            } else if (v == line3) {

                if (View.GONE == marketDownView.getVisibility()) {
                    view = View.VISIBLE;
                    res = R.drawable.triangle_market_open;
                    if (UtilTool.isExtNull(downInfos))
                        initDownInfo();
                }
                image3.setImageResource(res);
                marketDownView.setVisibility(view);
            }
        }

    }


    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.setClass(mContext, StockMarketActivity.class);
            // Both branches send order 0 and differ only in type. A view that is neither label
            // leaves the intent with no extras.
            if (v == more_pct_up) {
                i.putExtra("type", "MAIN");
                i.putExtra("order", 0);
            } else if (v == more_pct_down) {
                i.putExtra("type", "GEM");
                i.putExtra("order", 0);
            }
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        }
    }

    /**
     * Message 0 refreshes the up list and message 1 the down list. For each row the optional flag
     * is recomputed from OpeStock.isOptional on its stock code, then the adapter is told to
     * redraw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipped until the first successful load has created both the adapter and the
                    // list.
                    if (upAdapter != null && !UtilTool.isExtNull(upInfos)) {
                        for (int i = 0; i < upInfos.size(); i++) {
                            OptionalBean bean = upInfos.get(i);
                            bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
                        }
                        upAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (downAdapter != null && !UtilTool.isExtNull(downInfos)) {
                        for (int i = 0; i < downInfos.size(); i++) {
                            OptionalBean bean = downInfos.get(i);
                            bean.setOptional(OpeStock.isOptional(bean.getStockCode()));
                        }
                        downAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public void onRestartRefresh() {
        if (mHandler != null) {
            // The two refreshes are staggered, the first at 200 ms and the second at 360 ms.
            mHandler.sendEmptyMessageDelayed(0, 200);
            mHandler.sendEmptyMessageDelayed(1, 360);
        }
    }

    public void onCloseTimer() {
        closeTimer();
    }

    public void onInitTimer() {
        // The timer starts when the preference is missing, because the default is true.
        if (share != null && share.getBoolean("Local_IsStart_Timer", true))
            initTimer();
    }

    /**
     * Holds the periodic runnable; closeTimer removes its pending posts from this handler.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Defaults to "-1" when there is no index quote, which fails the check below, so no
            // reload happens.
            String state = "-1";
            QuoteBean bean = OpeOption.getOptionOpe(mContext).getIndexQuote();
            if (bean != null) {
                state = bean.getDealState();
            }

            // Reloads only when the network check passes and the deal state is "0" or "2"; any
            // other state, or no network, skips this tick.
            if (UtilTool.checkNetworkState(mContext) && ("0".equals(state) || "2".equals(state))) {
                initAllData();
            }
            // Reposts itself whether or not it reloaded, so ticks go on every 9000 ms until
            // closeTimer runs.
            handler.postDelayed(this, 9000);
        }
    };

    private void initTimer() {
        // The first tick comes 2 seconds after the timer starts.
        handler.postDelayed(runnable, 2000);
    }

    private void closeTimer() {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected String getPageName() {
        // Name of this page, returned to the base fragment.
        return "StockMarketHK";
    }

    /**
     * Public entry point for a full reload of the index and both lists.
     */
    public void refreshData() {
        initAllData();
    }
}
