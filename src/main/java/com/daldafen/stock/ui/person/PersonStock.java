/*
 * Shows a paged, pull-to-refresh list of StockSignBean records for the user id given in the
 * fragment arguments, and opens CombRecordActivity for a tapped record. onCreateView reads the
 * arguments before handing the view to the base class. initView builds the dao and list, and
 * initData asks for the first page. Refresh resets nowPage to 1 and load-more raises it; both call
 * the same fetch, whose callback merges the page into stockSignList and then stops the list's
 * loading indicators. An optional PUserInfoListener supplies user info that changes which extras
 * the detail screen receives.
 */
package com.daldafen.stock.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.PersonStockAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 晒股统计
 */
public class PersonStock extends QnFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Owner of the listed records, taken from the "userId" argument; it stays 0 when there are no
     * arguments or no such key.
     */
    private long userId;
    /**
     * True only when a user is logged in and their id equals userId; it is passed to the detail
     * screen.
     */
    private boolean isSelf;

    private ActiveDao dao;
    private XListView perStoListview;
    private List<StockSignBean> stockSignList;
    private PersonStockAdapter personStockAdapter;
    /**
     * Taken from the "initData" argument (default false) and passed to the base onCreateView.
     */
    private boolean isInitData;

    /* 分页使用 */
    private int nowPage = 1;
    /**
     * Rows asked for per request; nowPage counts from 1.
     */
    private int pageSize = 10;

    private View view;
    /**
     * Optional; read at click time to decide how the account id and user details are sent on.
     */
    private PUserInfoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.person_stock, container, false);
        // Must run before the base onCreateView so that isInitData already holds the argument
        // value passed to it.
        initIntent();
        return super.onCreateView(view, isInitData);
    }

    public void setListener(PUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        dao = new ActiveImpl(mContext);
        perStoListview = (XListView) view.findViewById(R.id.lv_person_stock);
        perStoListview.setPullRefreshEnable(true);
        perStoListview.setPullLoadEnable(true);
        perStoListview.setOnItemClickListener(this);
        perStoListview.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        initStockSignData();
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("userId", 0);
            isInitData = bundle.getBoolean("initData", false);
        }
        if (User.isLogin()) {
            // Without a login isSelf keeps its default false, whatever userId is.
            isSelf = User.getUserId() == userId ? true : false;
        }
    }

    /**
     * 获取晒股列表
     */
    private void initStockSignData() {
        if (dao != null) {
            // Requests page nowPage of pageSize rows for userId; dao is null until initView runs,
            // so no request is made before then.
            dao.getStcokStatInfos(userId, pageSize, nowPage, new ResultListener<List<StockSignBean>>() {

                @Override
                public void onSucc(List<StockSignBean> result) {
                    // The order matters: the emptiness flag goes to the base class first, then the
                    // page is merged, then the indicators are stopped.
                    loadEnd(result, UtilTool.isExtNull(result));
                    initStockList(result);
                    onLoad();
                }

            });
        }
    }

    /**
     * Page 1 replaces the list and turns load-more back on; later pages are appended. A non-null
     * result that isExtNull flags turns load-more off, so paging ends when a page brings no rows;
     * a null result leaves load-more as it was.
     */
    private void initStockList(List<StockSignBean> stockList) {
        if (perStoListview != null) {
            if (!UtilTool.isExtNull(stockList)) {
                if (nowPage == 1) {
                    perStoListview.setPullLoadEnable(true);
                    stockSignList = stockList;
                } else {
                    if (UtilTool.isExtNull(stockSignList)) {
                        stockSignList = new ArrayList<StockSignBean>();
                    }
                    stockSignList.addAll(stockList);
                }

            } else if (stockList != null) {
                perStoListview.setPullLoadEnable(false);
            }

            // The adapter is always given a list object, even when no page has brought rows.
            if (UtilTool.isExtNull(stockSignList)) {
                stockSignList = new ArrayList<StockSignBean>();
            }

            // Appended pages changed the same list in place, so a notify is enough; page 1 may
            // have swapped in a new list object, so a new adapter is built over it.
            if (nowPage != 1 && personStockAdapter != null) {
                personStockAdapter.notifyDataSetChanged();
            } else {
                personStockAdapter = new PersonStockAdapter(mContext, stockSignList);
                perStoListview.setAdapter(personStockAdapter);
            }
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        nowPage = 1;
        initStockSignData();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        ++nowPage;
        // The page is raised before the request, so the callback sees nowPage != 1 and appends
        // instead of replacing.
        initStockSignData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of list indexes: position 0 is skipped and position p reads
        // index p-1, so position 1 opens the first record and position size opens the last.
        if (position <= stockSignList.size() && position > 0) {
            final StockSignBean bean = stockSignList.get(position - 1);
            Intent i = new Intent();
            i.setClass(mContext, CombRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSelf", isSelf);
            bundle.putString("accountName", bean.getAccountName());
            // With user info, accountId goes as a long together with the serialized user info;
            // without it, accountId and userId go as strings.
            if (listener != null && listener.getUserInfo() != null) {
                bundle.putLong("accountId", bean.getAccountId());
                bundle.putSerializable("userInfo", listener.getUserInfo());
            } else {
                bundle.putString("accountId", "" + bean.getAccountId());
                i.putExtra("userId", "" + userId);
            }
            i.putExtra("curIndex", 0);
            i.putExtra("level", bean.getLevel());
            i.putExtra("stockRank", bean.getStockRank());
            i.putExtra("stockCode", bean.getStockCode());
            i.putExtra("stockName", bean.getStockName());
            i.putExtra("yield", bean.getYield());//收益率
            i.putExtra("gainAmount", bean.getGainAmount());//盈亏金额
            // The bundle's keys are added to the extras set above.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the header with the current time.
     */
    private void onLoad() {
        perStoListview.stopRefresh();
        perStoListview.stopLoadMore();
        perStoListview.setRefreshTime(UtilTool.formatDateTime(new Date()));
    }

    @Override
    protected String getPageName() {
        return "PersonStock";
    }

    @Override
    protected void onNetworkRefresh() {
        // Network recovery reloads from the first page.
        onRefresh();
    }

    /**
     * Implemented by the host to supply the profile user info that onItemClick forwards.
     */
    public interface PUserInfoListener {
        UserInfo getUserInfo();
    }
}
