/*
 * Shows the logged-in user's watch-list stocks in a ListView with two header views and an
 * add-stock footer, and keeps the list, quotes and per-stock chat titles current. Local rows are
 * read on a worker thread and handed to mHandler: type_local builds the adapter, and type_refresh
 * merges the new rows into the existing stockInfos list. Quotes are then fetched in the background
 * and drawn by notifying the adapter. A self-reposting runnable repeats the quote fetch every 9
 * seconds while the network is up and the index deal state allows it. stockInfos is the one list
 * that the adapter, sorting, clicks and the chat-title fetch all share, and the last chosen sort
 * order is reapplied after each refresh.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.OptionalAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.listener.GuideListener;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.StockSortListener;
import com.daldafen.stock.tool.ComparatorStock;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 个股-自选股
 */
public class StockOptional extends QnFragment implements AdapterView.OnItemClickListener,
                OptionalAdapter.ChangeListener, StockSortListener, AbsListView.OnScrollListener {

        /**
         * Root of the inflated layout; it is also the view passed to loadEnd when each load
         * message arrives.
         */
        private View view;
        private ListView stockView;

        private SwipeRefreshLayout swipe;
        private StockOptionalHead headView;
        private StockOptionalFooter footerView;

        // 用于改变列表排序方式
        private StockOptionalHead2 headView2;

        /**
         * Supplied from outside through setGuideListener; showStock hides it whenever the list is
         * empty, and it stays null until then.
         */
        private ImageView imgEdit;
        /**
         * Set when a row opens a stock detail page; onRestartRefresh consumes it once to force a
         * reload on return.
         */
        private boolean isClick = false;
        /**
         * Holds the "Local_IsStart_Timer" flag that decides whether the quote timer starts.
         */
        private SharedPreferences share;

        // 本地存储
        private UserStockDao dao;
        // 微讯
        private ChatRoomDao roomDao;
        /**
         * The rows currently shown. Handler cases, sort, onItemClick and getContent all read or
         * reorder this same list, so it must only be touched on the main thread.
         */
        private List<UserStockBean> stockInfos;
        private OptionalAdapter adapter;
        /**
         * A layout outside the ListView that onScroll shows once the first list header has
         * scrolled off.
         */
        private View llHead;

        /**
         * What codes for the two load paths: a first load from local storage, and a reload after a
         * sync or change.
         */
        private final int type_local = 0x0001;
        private final int type_refresh = 0x0002;

        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                        // 初始化数据
                        case type_local:
                                // First load: the list is stored, the edit button and adapter are
                                // set up, and the header items are filled. Quotes follow 500 ms
                                // later, and chat titles follow 1000 ms later.
                                loadEnd(view);
                                List<UserStockBean> infos = (List<UserStockBean>)msg.obj;

                                stockInfos = infos;
                                showStock(infos);
                                initLocalList(infos);
                                initItems(infos);

                                initQuotes(false);
                                initContent(1000);
                                break;
                        // 服务端数据同步到本地
                        case type_refresh:
                                loadEnd(view);
                                List<UserStockBean> result = (List<UserStockBean>)msg.obj;

                                // Clears the global change flag so the next onRestartRefresh does
                                // not reload again unless another change is made.
                                OpeStock.setChange(false);
                                showStock(result);
                                // Must run before refreshLocalData: it copies names and room
                                // titles from the old stockInfos into the new rows, and
                                // refreshLocalData then clears stockInfos and refills it.
                                setData(result);
                                refreshLocalData(result);
                                // Passes stockInfos after it has been refilled and re-sorted;
                                // false keeps the header on local data, and quotes come later
                                // through initQuotes(true).
                                refreshItmes(stockInfos, false);

                                initQuotes(true);
                                break;
                        default:
                                break;
                        }
                }
        };

        private RelativeLayout rlNoLogin;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                view = inflater.inflate(R.layout.stock_optional, container, false);
                return super.onCreateView(view);
        }


        @Override
        protected void initView() {
                // The same preference file that onInitTimer reads for the timer switch.
                share = mContext.getSharedPreferences("Pref_Local_Data", Context.MODE_PRIVATE);
                dao = new UserStockImpl(mContext);
                roomDao = new ChatRoomImpl(mContext);

                // Runs after the DAOs exist, because the pull-to-refresh callback built here calls
                // into them.
                initLayout();
        }

        @Override
        protected void initData() {
                // The first timer delay is 9 seconds (isFast false).
                initStockData();
                // 初始化定时刷新行情任务
                onInitTimer(false);
        }

        // 初始化布局
        private void initLayout() {
                // Nothing is looked up without the inflated root, so all view fields stay null and
                // later null checks skip their work.
                if (view == null) {
                        return;
                }
                // 下拉刷新
                swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
                // The four colours cycle on the pull-to-refresh spinner.
                swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                                android.R.color.holo_orange_light, android.R.color.holo_red_light);
                swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                // 刷新自选股
                                refreshData(swipe);
                        }
                });

                llHead = view.findViewById(R.id.ll_head);

                stockView = (ListView) view.findViewById(R.id.stock_optional_view);
                stockView.setOnItemClickListener(this);
                stockView.setOnScrollListener(this);

                // 自选股头
                headView = new StockOptionalHead(mContext);
                headView.init(this);
                // Together with headView2 this makes two header rows, which is why onItemClick
                // subtracts 2 from the position.
                stockView.addHeaderView(headView);

                // 可改变列表排序的头
                headView2 = new StockOptionalHead2(mContext);
                headView2.init(this);
                headView2.setTxtView(llHead);
                stockView.addHeaderView(headView2);

                // 底部：添加自选股
                footerView = new StockOptionalFooter(mContext);
                footerView.init();
                stockView.addFooterView(footerView);

                // 未登录时的覆盖层
                rlNoLogin = (RelativeLayout) view.findViewById(R.id.rl_no_login);
                // The overlay covers the list while logged out; tapping it opens the login dialog
                // and records an analytics event.
                rlNoLogin.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                                toLoginDialog();
                                onEvent();
                        }
                });
                // 根据登录情况决定此布局见是否可见
                if (User.isLogin()) {
                        rlNoLogin.setVisibility(View.GONE);
                } else {
                        rlNoLogin.setVisibility(View.VISIBLE);
                }
        }

        // 从本地获取自选股数据并展示
        private void initStockData() {
                if (dao != null) {
                        new Thread() {
                                @Override
                                public void run() {
                                        // The DAO read runs off the main thread, and only the
                                        // Message carries the result back.
                                        List<UserStockBean> result = dao.getOptionalData(User.getUserId(), 0);
                                        Message msg = new Message();
                                        msg.what = type_local;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                }
                        }.start();
                }
        }



        // 展示本地存储的自选股数据
        private void initLocalList(List<UserStockBean> stockInfos) {
                // The parameter shadows the field. A replacement empty list is given only to the
                // adapter, and the field keeps whatever it held. The footer shows its empty-state
                // panel in that case.
                if (UtilTool.isExtNull(stockInfos)) {
                        stockInfos = new ArrayList<UserStockBean>();
                        if (footerView != null) {
                                footerView.setView(false);
                        }
                } else {
                        if (footerView != null) {
                                footerView.setView(true);
                        }
                }

                adapter = new OptionalAdapter(mContext, stockInfos, this);
                // Carries the current display mode into the new adapter so it starts with the same
                // column as the header.
                adapter.setType(curType);
                stockView.setAdapter(adapter);
        }

        // 更新列表中本地存储的自选股数据(如：在非自选股页增删自选股，需要更新本地数据)
        private void refreshLocalData(List<UserStockBean> infos) {
                // In this case the adapter is dropped: the list it was built on is not stockInfos,
                // so it is rebuilt on the new list below. Otherwise the list is refilled in place
                // and the existing adapter only needs a notify.
                if (UtilTool.isExtNull(stockInfos)) {
                        stockInfos = new ArrayList<UserStockBean>();
                        stockInfos.addAll(infos);
                        adapter = null;
                } else {
                        stockInfos.clear();
                        stockInfos.addAll(infos);
                }

                // 重新排序
                sort(stockInfos);

                // The footer switches between the add button and the empty-state panel according
                // to whether any rows remain after the refill.
                boolean hasData = true;
                if (UtilTool.isExtNull(stockInfos)) {
                        hasData = false;
                }
                if (footerView != null) {
                        footerView.setView(hasData);
                }

                // 适配器为空时重新创建
                if (adapter == null) {
                        adapter = new OptionalAdapter(mContext, stockInfos, this);
                        adapter.setType(curType);
                        stockView.setAdapter(adapter);
                } else {
                        adapter.setType(curType);
                        adapter.notifyDataSetChanged();
                }
        }

        // 获取默认排序的行情
        private void initQuotes(final boolean isRefresh) {
                // The 500 ms delay lets the list settle before the index data and quotes are
                // requested; isRefresh decides whether the header items are also redrawn from the
                // quote result.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (headView != null) {
                                        headView.refIndexData();
                                }
                                refreshQuotes(isRefresh);
                        }
                }, 500);// 延迟一段时间后获取行情
        }

        private void refreshStockData(final boolean hasChange) {
                if (dao != null) {
                        // With hasChange false nothing is reloaded, so callers decide whether
                        // storage may have changed.
                        if (hasChange) {
                                new Thread() {
                                        @Override
                                        public void run() {
                                                List<UserStockBean> result = dao.getOptionalData(User.getUserId(), 0);
                                                Message msg = new Message();
                                                msg.what = type_refresh;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                        }
                                }.start();
                        }
                }
        }

        // 获取默认排序列表的行情
        private void refreshQuotes(final boolean isRefresh) {
                if (UtilTool.isExtNull(stockInfos)) {
                        return;
                }
                if (dao != null) {
                        // The snapshot is taken on the main thread, so a later refill of
                        // stockInfos does not change the list the background task walks over.
                        final List<UserStockBean> quoteList = new ArrayList<UserStockBean>(stockInfos);
                        MFrameTask<List<UserStockBean>> task = new MFrameTask<List<UserStockBean>>();
                        task.setTaskListener(new TaskListener<List<UserStockBean>>() {
                                @Override
                                public List<UserStockBean> doInBackground() {
                                        // A copy of the list, taken on the main thread, is handed
                                        // to the DAO. It holds the same UserStockBean objects. The
                                        // adapter is only notified afterwards, so the results
                                        // appear to be written into those objects.
                                        return dao.getHttpQuotes(quoteList);
                                }

                                @Override
                                public void onPostExecute(List<UserStockBean> result) {
                                        List<UserStockBean> info = result;
                                        // The adapter is only notified when the result has rows;
                                        // an empty or null result leaves the list as drawn.
                                        if (adapter != null && !UtilTool.isExtNull(info)) {
                                                adapter.setType(curType);
                                                adapter.notifyDataSetChanged();
                                        }
                                        // The score header is updated with the result even when it
                                        // is empty.
                                        refreshScore(result);

                                        // 刷新头部条目
                                        if (isRefresh) {
                                                refreshItmes(result, true);
                                        }
                                }
                        });
                }
        }

        private void refreshScore(List<UserStockBean> result) {
                if (headView != null) {
                        headView.refreshScore(result);
                }
        }

        // 刷新自选股：非自选股页增加或删除自选股后刷新自选股页面
        // listener：刷新进度
        public void refreshData(ImgRefreshListener listener) {
                if (listener != null) {
                        // loadEnd is called after a fixed 2 seconds, whether or not the sync and
                        // reload have finished.
                        listener.loadStart();
                }

                // 同步到服务端，再从本地获取数据，并刷新行情
                refreshAllData();

                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (listener != null) {
                                        listener.loadEnd();
                                }
                        }
                }, 2000);
        }

        // 刷新自选股：非自选股页增加或删除自选股后刷新自选股页面
        public void refreshData(final SwipeRefreshLayout swipe) {
                // 同步到服务端，再从本地获取数据，并刷新行情
                refreshAllData();

                // The spinner is stopped after a fixed 2 seconds, independent of when the sync
                // completes.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (swipe != null) {
                                        swipe.setRefreshing(false);
                                }
                        }
                }, 2000);
        }

        private void refreshAllData() {
                if (dao != null) {
                        // Syncs the watch list with the server in the background, then reloads
                        // from local storage through the type_refresh path.
                        MFrameTask<Boolean> task = new MFrameTask<Boolean>();
                        task.setTaskListener(new TaskListener<Boolean>() {
                                @Override
                                public Boolean doInBackground() {
                                        return dao.synUserStock(User.getUserId());
                                }

                                // The reload is requested whatever Boolean the sync returns.
                                @Override
                                public void onPostExecute(Boolean result) {
                                        // 从本地获取数据并刷新行情
                                        refreshStockData(true);
                                }
                        });
                }
        }

        public void onRestartRefresh() {
                // A click on a row always forces a reload on return. Otherwise the global OpeStock
                // change flag decides, so stock changes made on other pages are picked up.
                boolean hasChange = false;
                if (isClick) {
                        hasChange = true;
                        isClick = false;
                } else {
                        hasChange = OpeStock.hasChange();
                }

                refreshStockData(hasChange);
                if (headView != null) {
                        headView.onRestartRefresh();
                }
                // Chat titles are fetched 1.6 seconds after returning to the page.
                initContent(1600);
        }

        // 关闭自选股行情定时刷新
        public void onCloseTimer() {
                closeTimer();
                if (headView != null) {
                        headView.closeTimer();
                }
        }

        // 初始化定时刷新行情任务
        public void onInitTimer(boolean isFast) {
                if (share != null) {
                        // The preference defaults to true, so the quote timer runs unless it has
                        // been switched off.
                        if (share.getBoolean("Local_IsStart_Timer", true)) {
                                initTimer(isFast);
                        }

                        // The header's own timer is only started on the fast path, as used when
                        // resuming.
                        if (isFast) {
                                if (headView != null) {
                                        headView.initTimer();
                                }
                        }
                }
        }

        /**
         * The Handler is created on the fragment's thread, so runnable posts back to it;
         * closeTimer removes pending posts from the same Handler.
         */
        private Handler handler = new Handler();

        /**
         * Reposts itself every 9 seconds whether or not it fetched, so the cycle only stops
         * through closeTimer.
         */
        private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                        // Without an index quote the state stays "-1", which matches neither
                        // allowed value, so no quotes are fetched on that tick.
                        String state = "-1";
                        QuoteBean bean = OpeOption.getOptionOpe(mContext).getIndexQuote();
                        if (bean != null) {
                                state = bean.getDealState();
                        }

                        // 判断当前网络状态，且必须是交易时间才刷新行情
                        if (UtilTool.checkNetworkState(mContext) && ("0".equals(state) || "2".equals(state))) {
                                // Quotes are fetched with isRefresh true, so the header items are
                                // redrawn from the HTTP result as well.
                                initQuotes(true);
                        }

                        // 每9秒刷新一次行情
                        handler.postDelayed(this, 9000);
                }
        };

        /**
         * The first run comes after 4 seconds on the fast path and after 9 seconds otherwise;
         * after that the runnable keeps a 9-second period.
         */
        private void initTimer(boolean isFast) {
                if (isFast) {
                        handler.postDelayed(runnable, 4000);
                } else {
                        handler.postDelayed(runnable, 9000);
                }
        }

        private void closeTimer() {
                // Removes every pending post of runnable from this Handler, so the timer stays
                // stopped until onInitTimer runs again.
                handler.removeCallbacks(runnable);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 确保stockInfos不会出现null
                if (!UtilTool.isExtNull(stockInfos) && position >= 2) {// 减去头部后的position
                        isClick = true;
                        // List positions include the two headers, so position 2 is the first
                        // stock: for example, position 3 maps to stockInfos.get(1). Footer
                        // positions are not checked here.
                        UserStockBean stock = stockInfos.get(position - 2);
                        Intent intent = new Intent();
                        intent.setClass(mContext, StockInfoActivity.class);
                        intent.putExtra("stockCode", stock.getStockCode());
                        intent.putExtra("stockName", stock.getStockName());
                        // NEW_TASK is set because the start goes through mContext rather than the
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        // The flag is set before leaving so that onRestartRefresh reloads on
                        // return.
                        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
        }

        private void onHeadClick(int orderInt, int orderId, String order) {
                // Stored so that sort(List) can reapply the same column and direction after the
                // next data refresh.
                this.orderId = orderId;
                this.order = order;
                if (stockView != null) {
                        stockView.setSelection(0);
                }
                // orderInt is passed straight to the comparator, while sort(List) derives the
                // value from the stored order string.
                Collections.sort(stockInfos, new ComparatorStock(orderInt, orderId, curType));
                if (adapter != null) {
                        adapter.setType(curType);
                        adapter.notifyDataSetChanged();
                }
        }

        /**
         * Only "DESC" and "ASC" trigger re-sorting in sort(List); the initial empty string leaves
         * rows in storage order.
         */
        private String order = "";
        private int orderId = -1;
        /**
         * The display mode the adapter and comparator use: 1, 2 or 3, advanced by setType and
         * reset to 1 by clearData.
         */
        private int curType = 1;
        /**
         * True only while the user drags the list with a finger; onScroll uses it to act on the
         * header.
         */
        private boolean scrollFlag;
        /**
         * Lets hidPieView see true once per drag; onClick sets it back to true.
         */
        private boolean selectionFlag = true;

        private void sort(List<UserStockBean> stockInfos) {
                if (!UtilTool.isExtNull(stockInfos)) {
                        // "DESC" maps to comparator direction 0 and "ASC" to 1; any other value
                        // leaves the list order unchanged.
                        if ("DESC".equals(order)) {
                                Collections.sort(stockInfos, new ComparatorStock(0, orderId, curType));
                        } else if ("ASC".equals(order)) {
                                Collections.sort(stockInfos, new ComparatorStock(1, orderId, curType));
                        }
                }
        }

        private void initItems(List<UserStockBean> result) {
                if (headView != null) {
                        // Fills the header items from the locally stored rows.
                        headView.initItems(result);
                }
        }

        private void refreshItmes(List<UserStockBean> result, boolean isHttp) {
                if (headView != null) {
                        // isHttp tells the header whether the rows came from the quote request or
                        // from local storage.
                        headView.refreshItmes(result, isHttp);
                }
        }

        // 判断用户是否有自选股
        public boolean hasStock() {
                // This reflects the last loaded list, so it reports false before the first
                // type_local message arrives.
                if (!UtilTool.isExtNull(stockInfos)) {
                        return true;
                }
                return false;
        }

        public void setGuideListener(ImageView imgEdit, GuideListener gListener) {
                // Only the image is kept; showStock then toggles it on each load.
                this.imgEdit = imgEdit;
        }

        /**
         * Lets outside code force a reload on the next onRestartRefresh.
         */
        public void setClick(boolean isClick) {
                this.isClick = isClick;
        }

        // 没有自选股的情况下此按钮不展示
        private void showStock(List<UserStockBean> result) {
                if (imgEdit != null) {
                        // The edit button is hidden when the user has no stocks.
                        if (UtilTool.isExtNull(result)) {
                                imgEdit.setVisibility(View.GONE);
                        } else {
                                imgEdit.setVisibility(View.VISIBLE);
                        }
                }
        }

        @Override
        protected String getPageName() {
                return "StockOptional";
        }

        /**
         * Resets sort state to its defaults, clears both headers, reloads local data for the
         * current user id and shows the login overlay.
         */
        public void clearData() {
                // 清除排序数据
                order = "";
                orderId = -1;
                curType = 1;
                if (headView != null) {
                        headView.clearData();
                }
                if (headView2 != null) {
                        headView2.clearData();
                }

                initStockData();
                // 显示未登录覆盖层
                if (rlNoLogin != null) {
                        rlNoLogin.setVisibility(View.VISIBLE);
                }
        }

        public void refreshData() {
                // The inverse of clearData: the overlay is hidden and the list is reloaded through
                // the type_refresh path.
                if (rlNoLogin != null) {
                        rlNoLogin.setVisibility(View.GONE);
                }

                refreshStockData(true);
                // 刷新本地分值
                if (headView != null) {
                        headView.refreshScoreData();
                }
        }

        // 设置列表排序方式
        @Override
        public void setType(int type) {
                // The mode cycles 1 → 2 → 3 → 1. For example, type 1 sets the label to "涨跌额" and
                // curType to 2. Any other type keeps curType unchanged but still resets the label
                // to "涨跌幅".
                String pctText = "涨跌幅";
                switch (type) {
                case 1:
                        pctText = "涨跌额";
                        curType = 2;
                        break;
                case 2:
                        pctText = "市值";
                        curType = 3;
                        break;
                case 3:
                        pctText = "涨跌幅";
                        curType = 1;
                        break;
                default:
                        break;
                }
                // The header label is updated before the re-sort so both reflect the new mode.
                if (headView2 != null) {
                        headView2.setPctText(pctText);
                }
                // 根据列表排序方式排序
                sort(stockInfos);
                // The adapter is notified after sort, so rows redraw in the new order and mode.
                if (adapter != null) {
                        adapter.setType(curType);
                        adapter.notifyDataSetChanged();
                }
        }

        // 根据头部排序方式排序
        @Override
        public void sort(int orderInt, int orderId, String order) {
                // The header callback is routed through onHeadClick, which also scrolls back to
                // the top.
                onHeadClick(orderInt, orderId, order);
        }

        @Override
        public void onClick() {
                // Re-arms the one-time hidPieView call for the next drag.
                selectionFlag = true;
        }

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
                switch (scrollState) {
                case SCROLL_STATE_IDLE: // 不滚动
                        // A fling counts as not dragging, so hidPieView runs only while a finger
                        // is on the list.
                        scrollFlag = false;
                        break;
                case SCROLL_STATE_TOUCH_SCROLL: // 按下滚动
                        scrollFlag = true;
                        break;
                case SCROLL_STATE_FLING: // 滑动时手指自动弹起时
                        scrollFlag = false;
                        break;
                default:
                        break;
                }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index 0 is the first header view; once it has scrolled away, the copy outside
                // the list stands in for it.
                if (firstVisibleItem >= 1) {
                        llHead.setVisibility(View.VISIBLE);
                } else {
                        llHead.setVisibility(View.GONE);
                }

                // selectionFlag is passed as true only on the first scroll event of a drag, then
                // stays false until onClick.
                if (scrollFlag) {
                        headView.hidPieView(selectionFlag, stockView, 0);
                        selectionFlag = false;
                }

                // 下拉刷新，只有当listview滚动到顶部时才使能
                boolean enable = false;
                if (stockView != null && stockView.getChildCount() > 0) {
                        boolean firstItemVisible = stockView.getFirstVisiblePosition() == 0;
                        // Requires the first child to sit exactly at the top edge; a partly
                        // scrolled first row disables pull-to-refresh.
                        boolean topOfFirstItemVisible = stockView.getChildAt(0).getTop() == 0;
                        enable = firstItemVisible && topOfFirstItemVisible;
                }
                if (swipe != null) {
                        // With no children, enable stays false and pull-to-refresh is off.
                        swipe.setEnabled(enable);
                }
        }

        private void onEvent() {
                // Records a Umeng analytics event for a tap on the login overlay.
                MobclickAgent.onEvent(mContext, "kuaijiezhucedenglu");
        }



        // 获取自选股微讯
        private void initContent(long delay) {
                // Delays below one second are raised to it: 500 becomes 1000, while 1600 stays
                // 1600.
                if (delay < 1000) {
                        delay = 1000;
                }

                new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                                getContent();
                        }
                }, delay);
        }

        private void getContent() {
                if (UtilTool.isExtNull(stockInfos) || roomDao == null) {
                        return;
                }

                // Builds a comma-joined list of codes, skipping repeats. For codes A, B, A the
                // loop builds ",A,B", and the first comma is then removed to give "A,B".
                String codes = "";
                for (UserStockBean stock : stockInfos) {
                        String code = "," + stock.getStockCode();
                        if (!codes.contains(code)) {
                                codes += code;
                        }
                }

                codes = codes.replaceFirst(",", "");// 去掉首位","

                roomDao.getSmarquee(codes, new ResultListener<Map<String, String>>() {
                        @Override
                        public void onSucc(Map<String, String> map) {
                                if (map != null) {
                                        for (UserStockBean stock : stockInfos) {
                                                String title = UtilTool.toStrString(map.get(stock.getStockCode()));
                                                String oldTitle = UtilTool.toStrString(stock.getRoomTitle());
                                                // The title is overwritten for every row, so a code
                                                // missing from the map gets the value toStrString
                                                // returns for null.
                                                stock.setRoomTitle(title);

                                                // 新微讯
                                                if (!UtilTool.isNull(title) && !title.equals(oldTitle)) {
                                                        // Rows whose non-empty title differs from the
                                                        // previous one are marked in OpeStock so the adapter
                                                        // can treat them as new.
                                                        OpeStock.addScroll(stock.getStockCode());
                                                }
                                        }
                                        // The same objects in stockInfos were changed, so a notify
                                        // is enough to redraw them.
                                        if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                        }

                                        // 清除全局变量
                                        clearScroll();
                                }
                        }

                        @Override
                        public void onRequestEnd() {
                        }
                });
        }

        // 清除全局变量
        private void clearScroll() {
                // The new-title markers are dropped 800 ms after the redraw, so they only affect
                // that one refresh.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                OpeStock.clearScroll();
                        }
                }, 800);
        }

        // 沿用stockInfos中已有的名称和微讯标题
        private void setData(List<UserStockBean> infos) {
                // Nothing is merged on a first load, when stockInfos is still empty.
                if (UtilTool.isExtNull(infos) || UtilTool.isExtNull(stockInfos)) {
                        return;
                }

                for (UserStockBean stock : infos) {
                        for (UserStockBean stock1 : stockInfos) {
                                // Rows are matched by stock code, and the first match wins. Each
                                // new row is compared against every old row, so the cost grows
                                // with the product of both sizes.
                                if (stock.getStockCode().equals(stock1.getStockCode())) {
                                        stock.setStockName(stock1.getStockName());
                                        stock.setRoomTitle(stock1.getRoomTitle());
                                        break;
                                }
                        }
                }
        }




}
