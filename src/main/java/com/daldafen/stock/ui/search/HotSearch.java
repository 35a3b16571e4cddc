/*
 * Shows popular stocks, users or messages, picked by a type string, in one list. showData keeps
 * each type's list: the first time a type has no rows it hides the list, starts the loading state
 * and asks HotSearchDao, and the callback stores the rows but rebuilds the adapter only if that
 * type is still current. Messages make no request and show an empty list with the no-data label.
 * Tapping a row opens stock details or another user's page, and touching the list hides the
 * keyboard.
 */
package com.daldafen.stock.ui.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.HotStockAdapter;
import com.daldafen.stock.adapter.HotUserAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.HotStockBean;
import com.daldafen.stock.dao.HotSearchDao;
import com.daldafen.stock.dao.impl.HotSearchImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.view.PageRelativeLayout;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class HotSearch extends PageRelativeLayout implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Created in initView, which must run before showData sends any request.
     */
    private HotSearchDao dao;
    private String type;

    /**
     * One adapter and one cached list per type, so switching back to a loaded type reuses its rows
     * without a request.
     */
    private HotStockAdapter sAdapter;
    private HotUserAdapter uAdapter;
    private HotUserAdapter mAdapter;
    private List<HotStockBean> hotStock;
    private List<PersonBean> hotUser;
    private List<PersonBean> hotMsg;

    private QnListView hotView;
    private TextView noData;

    public HotSearch(Context context) {
        super(context);
    }

    public HotSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        dao = new HotSearchImpl(mContext);
        hotView = (QnListView) findViewById(R.id.hot_view);
        hotView.setOnTouchListener(this);
        hotView.setOnItemClickListener(this);
        noData = (TextView) findViewById(R.id.no_data);
    }

    @Override
    protected void initData() {

    }

    protected void showData(String type) {
        if (UtilTool.isNull(type)) {
            this.type = "stock";
        } else {
            this.type = type;
        }

        if ("stock".equals(type)) {
            // An empty list counts as not loaded, so a type whose last reply had no rows is
            // requested again on the next switch.
            if (UtilTool.isExtNull(hotStock)) {
                if (hotView != null) {
                    hotView.setVisibility(View.GONE);
                }
                loadStart();
                getHotStock();
            } else {
                initStockData();
            }
        } else if ("message".equals(type)) {
            if (UtilTool.isExtNull(hotMsg)) {
                if (hotView != null) {
                    hotView.setVisibility(View.GONE);
                }
                loadStart();
                getHotMsg();
            } else {
                initMsgData();
            }
        } else if ("user".equals(type)) {
            if (UtilTool.isExtNull(hotUser)) {
                if (hotView != null) {
                    hotView.setVisibility(View.GONE);
                }
                loadStart();
                getHotUser();
            } else {
                initUserData();
            }
        }
    }

    @Override
    protected Object doInBackground() {
        return null;
    }

    private void getHotStock() {
        dao.getHotStock(new ResultListener<List<HotStockBean>>() {

            @Override
            public void onRequestEnd() {
                loadingEnd();
            }

            @Override
            public void onSucc(List<HotStockBean> bean) {
                hotStock = bean;
                // If the user switched to "user" before this reply arrived, the stocks are still
                // cached but the user list stays on screen.
                if ("stock".equals(type)) {
                    initStockData();
                }
            }
        });
    }

    private void getHotUser() {
        // Passes the logged-in user's id with the request.
        dao.getHotUser(User.getUserId(), new ResultListener<List<PersonBean>>() {

            @Override
            public void onRequestEnd() {
                loadingEnd();
            }

            @Override
            public void onSucc(List<PersonBean> bean) {
                hotUser = bean;
                if ("user".equals(type)) {
                    initUserData();
                }
            }
        });
    }

    /**
     * No request for messages: loading ends at once and an empty list is shown, so each switch to
     * messages comes back here.
     */
    private void getHotMsg() {
        loadingEnd();
        hotMsg = new ArrayList<PersonBean>();
        initMsgData();
    }

    private void loadingEnd() {
        if (hotView != null) {
            hotView.setVisibility(View.VISIBLE);
        }
        loadEnd();
    }

    @Override
    protected void onPostExecute(Object result) {

    }

    /**
     * A missing list becomes an empty one so the adapter always gets a list; the no-data label
     * shows only when it is empty.
     */
    private void initStockData() {
        if (UtilTool.isExtNull(hotStock)) {
            hotStock = new ArrayList<HotStockBean>();
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        sAdapter = new HotStockAdapter(mContext, hotStock);
        hotView.setAdapter(sAdapter);
    }

    private void initMsgData() {
        if (UtilTool.isExtNull(hotMsg)) {
            hotMsg = new ArrayList<PersonBean>();
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        mAdapter = new HotUserAdapter(mContext, hotMsg);
        hotView.setAdapter(mAdapter);
    }

    private void initUserData() {
        if (UtilTool.isExtNull(hotUser)) {
            hotUser = new ArrayList<PersonBean>();
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
        uAdapter = new HotUserAdapter(mContext, hotUser);
        hotView.setAdapter(uAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("stock".equals(type)) {
            if (!UtilTool.isExtNull(hotStock)) {
                // The position is used as the list index directly; no header or footer is added to
                // hotView here.
                HotStockBean stock = hotStock.get(position);
                Intent i = new Intent();
                i.setClass(mContext, StockInfoActivity.class);
                i.putExtra("isSearch", true);
                i.putExtra("stockCode", stock.getTopic());
                i.putExtra("stockName", stock.getTopicFormatterName());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        } else if ("message".equals(type)) {
        } else if ("user".equals(type)) {
            if (!UtilTool.isExtNull(hotUser)) {
                PersonBean user = hotUser.get(position);
                Intent i = new Intent();
                i.setClass(mContext, AchieveOtherActivity.class);
                // Id and nickname come from the row's nested UserInfo.
                i.putExtra("userId", user.getUserInfo().getUserId());
                i.putExtra("userName", user.getUserInfo().getNickName());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideInput();
        // Returning false lets the list still scroll and receive clicks.
        return false;
    }

    private void hideInput() {
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the stock rows already held, without a new request.
     */
    public void onRestartRefresh() {
        if (sAdapter != null) {
            sAdapter.notifyDataSetChanged();
        }
    }
}
