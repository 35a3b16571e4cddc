/*
 * Builds the market overview fragment: an index header, a top-10 gainers list, a top-10 losers
 * list and a global quotes list. Each list is loaded through a MarketHttp callback that hides a
 * loading layout and fills a list adapter. initView creates the HTTP client and preferences and
 * binds the views, and initData issues the three requests; refresh, refreshData and the timer
 * rerun the same requests. Three header rows expand or collapse their lists, fetching when a list
 * opens with no data. The host pairs onInitTimer with onCloseTimer for a 9-second auto-refresh,
 * and calls onRestartRefresh to resync each row's optional flag.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.MarketAdapter;
import com.daldafen.stock.adapter.StockGlobalAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NoScrollListView;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘行情页面
 */
public class StockMarket extends QnFragment {

    /**
     * Root inflated in onCreateView; initLayout and the loading-end helpers check it for null
     * before any lookup.
     */
    private View view;
    //顶部大盘指数
    private StockMarketIndex mIndex;
    private TextView more_pct_up;
    private TextView more_pct_down;
    //上涨幅度板块
    private QnListView marketUpView;
    //下跌幅度板块
    private QnListView marketDownView;
    //展开控件
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;
    private LinearLayout line4;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    //上涨板块
    private MarketAdapter upAdapter;
    /**
     * Backing list for upAdapter; item clicks index into it by position, so it must hold the same
     * rows the adapter shows.
     */
    private List<OptionalBean> upInfos;
    //下跌板块
    private MarketAdapter downAdapter;
    private List<OptionalBean> downInfos;
    //全球行情
    private NoScrollListView globalView;
    /**
     * Replaced by each non-empty global result; the line4 toggle checks it to decide whether
     * opening the section must fetch.
     */
    private List<String[]> globalList;

    //与服务器交互的接口
    private MarketHttp http;
    /**
     * Set by refreshData and never cleared, so later refresh() calls and timer runs also report
     * loadEnd to it.
     */
    private ImgRefreshListener listener;
    private SharedPreferences share;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stock_market, container, false);
        return super.onCreateView(view, false);
    }

    @Override
    protected void initView() {
        http = new MarketHttp(mContext);
        // The same preference file StockMarketInfo reads; onInitTimer takes the
        // Local_IsStart_Timer flag from it, and the timer stays off while share is still null.
        share = mContext.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE);
        initLayout();
    }

    @Override
    protected void initData() {
        // The index header is optional; the three list requests below run regardless and each one
        // updates only its own list.
        if (mIndex != null) {
            mIndex.showData();
        }
        initUpInfo();
        initDownInfo();
        initGlobalInfo();
    }

    /**
     * 重新获取指数及各板块数据
     */
    private void initAllData() {
        if (mIndex != null) {
            mIndex.refreshData();
        }
        initUpInfo();
        initDownInfo();
        initGlobalInfo();
    }

    /**
     * 初始化布局控件
     */
    private void initLayout() {
        if (view != null) {
            mIndex = (StockMarketIndex) view.findViewById(R.id.layout_index);
            more_pct_up = (TextView) view.findViewById(R.id.more_pct_up);
            // Both "more" labels share MoreClickListener, which tells them apart by view identity.
            more_pct_up.setOnClickListener(new MoreClickListener());
            more_pct_down = (TextView) view.findViewById(R.id.more_pct_down);
            more_pct_down.setOnClickListener(new MoreClickListener());

            marketUpView = (QnListView) view.findViewById(R.id.market_up_view);
            marketUpView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes upInfos directly because upAdapter is built over that same
                    // list in initUpInfo.
                    OptionalBean optional = upInfos.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mContext, StockInfoActivity.class);
                    intent.putExtra("stockCode", optional.getStockCode());
                    intent.putExtra("stockName", optional.getStockName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            marketDownView = (QnListView) view.findViewById(R.id.market_down_view);
            marketDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OptionalBean optional = downInfos.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mContext, StockInfoActivity.class);
                    intent.putExtra("stockCode", optional.getStockCode());
                    intent.putExtra("stockName", optional.getStockName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            globalView = (NoScrollListView) view.findViewById(R.id.global_stock_view);
            // initClick calls findViewById without the null check used above, so it must only run
            // once view is set.
            initClick();
        }
    }

    private void initClick() {
        line2 = (LinearLayout) view.findViewById(R.id.layout_line2);
        line2.setOnClickListener(new onClickListener());

        line3 = (LinearLayout) view.findViewById(R.id.layout_line3);
        line3.setOnClickListener(new onClickListener());

        line4 = (LinearLayout) view.findViewById(R.id.layout_line4);
        line4.setOnClickListener(new onClickListener());

        image2 = (ImageView) view.findViewById(R.id.image_view2);
        image3 = (ImageView) view.findViewById(R.id.image_view3);
        image4 = (ImageView) view.findViewById(R.id.image_view4);
    }

    /**
     * 刷新Index指数数据
     */
    public void refreshIndex() {
        if (mIndex != null) {
            mIndex.refreshData();
        }
    }

    public void refresh() {
        initAllData();
    }

    /**
     * 刷新处理
     */
    public void refreshData(ImgRefreshListener listener) {
        this.listener = listener;
        if (listener != null) {
            // loadStart fires once, but each of the three request callbacks calls listener.loadEnd
            // when its request ends, so one refresh gives one loadStart and one loadEnd per
            // finished request.
            listener.loadStart();
        }
        initAllData();
    }

    /**
     * 获取涨幅榜前10只股票
     */
    private void initUpInfo() {
        if (http != null) {
            // Arguments are type CR, order 0, page 0 and 10 rows; order 0 is also what the gainers
            // "more" label opens. initDownInfo differs only in using order 1.
            http.getStockQuotes("CR", 0, 0, 10, new ResultListener<List<OptionalBean>>() {
                @Override
                public void onRequestEnd() {
                    loadEnd(view);
                    if (listener != null) {
                        listener.loadEnd();
                    }
                }

                @Override
                public void onSucc(List<OptionalBean> result) {
                    // A result that isExtNull reports is ignored, so the last good list and
                    // adapter stay on screen; otherwise the list is refilled and a new
                    // MarketAdapter is set.
                    if (!UtilTool.isExtNull(result)) {
                        if (UtilTool.isExtNull(upInfos)) {
                            upInfos = new ArrayList<OptionalBean>();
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

    /**
     * 获取跌幅榜前10只股票
     */
    private void initDownInfo() {
        if (http != null) {
            http.getStockQuotes("CR", 1, 0, 10, new ResultListener<List<OptionalBean>>() {
                @Override
                public void onRequestEnd() {
                    loadEnd();
                    if (listener != null) {
                        listener.loadEnd();
                    }
                }

                @Override
                public void onSucc(List<OptionalBean> result) {
                    if (!UtilTool.isExtNull(result)) {
                        if (UtilTool.isExtNull(downInfos)) {
                            downInfos = new ArrayList<OptionalBean>();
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

    private void initGlobalInfo() {
        if (http != null) {
            http.getGlobalQuotes(new ResultListener<List<String[]>>() {
                @Override
                public void onRequestEnd() {
                    // Global quotes have their own loading layout, ll_load_global, separate from
                    // the ll_load hidden for the losers list.
                    loadEndGlobal();
                    if (listener != null) {
                        listener.loadEnd();
                    }
                }

                @Override
                public void onSucc(List<String[]> result) {
                    if (!UtilTool.isExtNull(result)) {
                        if (UtilTool.isExtNull(globalList)) {
                            globalList = new ArrayList<String[]>();
                        }
                        initGlobalList(result);
                    }
                }
            });
        }
    }

    private void initGlobalList(List<String[]> result) {
        // globalList now refers to the callback's result list, and a new StockGlobalAdapter is
        // built on every success.
        globalList = result;
        StockGlobalAdapter globalAdapter = new StockGlobalAdapter(mContext, globalList);
        globalView.setAdapter(globalAdapter);
    }

    /**
     * Looks up ll_load on each call and hides it; a null view or a missing layout is skipped
     * without error.
     */
    private void loadEnd() {
        if (view != null) {
            LinearLayout async_begin = (LinearLayout) view.findViewById(R.id.ll_load);
            if (async_begin != null) {
                async_begin.setVisibility(View.GONE);
            }
        }
    }

    private void loadEndGlobal() {
        if (view != null) {
            LinearLayout async_global = (LinearLayout) view.findViewById(R.id.ll_load_global);
            if (async_global != null) {
                async_global.setVisibility(View.GONE);
            }
        }
    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, StockMarketInfo.class);
            // Both branches send type CR and differ only in order: 0 for the gainers label and 1
            // for the losers label, matching initUpInfo and initDownInfo. Any other view would
            // start StockMarketInfo with no extras, which there defaults to CR and order 0.
            if (v == more_pct_up) {
                intent.putExtra("type", "CR");
                intent.putExtra("order", 0);
            } else if (v == more_pct_down) {
                intent.putExtra("type", "CR");
                intent.putExtra("order", 1);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Toggles one collapsible section per header row. The defaults are GONE and the closed
     * triangle, switched to VISIBLE and the open triangle only when the section is currently GONE.
     * Example: tapping line3 while marketDownView is GONE shows it, sets image3 to the open icon
     * and, if downInfos isExtNull, fetches the losers; a second tap hides it again.
     */
    private class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int visibility = View.GONE;
            int image = R.drawable.triangle_market_close;
            if (v == line1) {
            } else if (v == line2) {
                if (View.GONE == marketUpView.getVisibility()) {
                    visibility = View.VISIBLE;
                    image = R.drawable.triangle_market_open;
                    if (UtilTool.isExtNull(upInfos)) {
                        initUpInfo();
                    }
                }
                image2.setImageResource(image);
                marketUpView.setVisibility(visibility);
            } else if (v == line3) {
                if (View.GONE == marketDownView.getVisibility()) {
                    visibility = View.VISIBLE;
                    image = R.drawable.triangle_market_open;
                    if (UtilTool.isExtNull(downInfos)) {
                        initDownInfo();
                    }
                }
                image3.setImageResource(image);
                marketDownView.setVisibility(visibility);
            } else if (v == line4) {
                if (View.GONE == globalView.getVisibility()) {
                    visibility = View.VISIBLE;
                    image = R.drawable.triangle_market_open;
                    if (UtilTool.isExtNull(globalList)) {
                        initGlobalInfo();
                    }
                }
                image4.setImageResource(image);
                globalView.setVisibility(visibility);
            }
        }

    }

    // ==========================重启数据更新自选股标记======begin==============
    public void onRestartRefresh() {
        // Runs only once a list has loaded and its adapter exists; each row's optional flag is
        // recomputed in place from OpeStock.isOptional by stock code, then the adapter redraws.
        if ((upAdapter != null) && !UtilTool.isExtNull(upInfos)) {
            for (int index = 0; index < upInfos.size(); index++) {
                OptionalBean nextBean = upInfos.get(index);
                nextBean.setOptional(OpeStock.isOptional(nextBean.getStockCode()));
            }
            upAdapter.notifyDataSetChanged();
        }
        if ((downAdapter != null) && !UtilTool.isExtNull(downInfos)) {
            for (int index = 0; index < downInfos.size(); index++) {
                OptionalBean nextBean = downInfos.get(index);
                nextBean.setOptional(OpeStock.isOptional(nextBean.getStockCode()));
            }
            downAdapter.notifyDataSetChanged();
        }
    }

    // ========================重启数据更新自选股标记======end================

    // ========================定时刷新数据======begin================
    private Handler handler = new Handler();

    public void onCloseTimer() {
        closeTimer();
    }

    public void onInitTimer() {
        // The timer starts only when initView has set share and Local_IsStart_Timer is true or
        // absent.
        if (share != null && share.getBoolean("Local_IsStart_Timer", true)) {
            initTimer();
        }
    }

    private void initTimer() {
        // Each call queues another pending run; calling it twice without closeTimer would start
        // two self-repeating chains, so keep start and stop paired.
        handler.postDelayed(runnable, 9000L);
    }

    private void closeTimer() {
        // removeCallbacks drops every pending post of this runnable, which ends the chain because
        // each run only continues by re-posting itself.
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // -1 is the fallback when no index quote is cached; it matches neither accepted state,
            // so no refresh happens then.
            String dealState = "-1";
            QuoteBean indexQuote = OpeOption.getOptionOpe(mContext).getIndexQuote();
            if (indexQuote != null) {
                dealState = indexQuote.getDealState();
            }
            // Refreshes only when the network is available and dealState is 0 or 2; otherwise this
            // tick is skipped.
            if (((UtilTool.checkNetworkState(mContext)) && (("0".equals(dealState)) || ("2".equals(dealState))))) {
                refresh();
            }
            // Re-posts unconditionally, so ticks keep coming every 9000 ms until closeTimer, even
            // while refreshes are being skipped.
            handler.postDelayed(this, 9000L);
        }
    };
    // ========================定时刷新数据======end================

    @Override
    protected String getPageName() {
        return "StockMarket";
    }

}
