/*
 * Builds a simulated-portfolio panel as a ViewPager of up to three pages: the account page with a
 * profit chart, profit composition, and the ranking. A row of tab titles with underline bars sits
 * above the pages. Callers pass the account through showData, which inflates and wires the pages,
 * then builds the page list and adapter and loads the chart. The composition and ranking pages
 * fetch their data only when they are selected. Account details given later through refreshData
 * are kept in fields and sent as extras when the chart or the profit page opens a detail activity.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.ui.chart.ProfitChart;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟组合
 */
public class CombPageLayout extends LinearLayout {

    /**
     * Set only by refreshData and sent as extras by toProfit and toProfitStat; they keep their
     * defaults (false/null) until refreshData receives a non-null account.
     */
    private boolean isSelf;
    private UserInfo userInfo;
    private String accountName;
    private long accountId;
    private TradeAccountBean accountInfo;
    private Context mContext;
    /**
     * Defaults to 2 and is overwritten by showData; the value 4 hides the title row and the profit
     * chart and leaves only the account page in the pager.
     */
    private int accountType = 2;

    public CombPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CombPageLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Must run after this layout's children exist, because initView and initViewPage look them up
     * with findViewById; the fields are set first because initData and initInfoData read
     * accountType and accountId.
     */
    public void showData(long accountId,String accountName,int accountType){
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountType = accountType;
        initView();
        initData();
    }


    /**
     * Each call inflates fresh page views, so a second showData replaces the pages and their child
     * components instead of reusing them.
     */
    public void initView() {

        llTitle = (LinearLayout) findViewById(R.id.ll_title);

        if (accountType==4){
            llTitle.setVisibility(GONE);
        }

        //初始化为账户页面
        pageAccount = LayoutInflater.from(mContext).inflate(R.layout.comb_page_account, null);
        profitChart = (ProfitChart) pageAccount.findViewById(R.id.rl_account_profit_chart);
        // A click on the chart opens the profit-trend activity.
        profitChart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toProfit();
            }
        });

        //初始化为收益页面
        pageProfit = LayoutInflater.from(mContext).inflate(R.layout.comb_page_profit, null);
        // A click on the profit page view itself opens the statistics activity.
        pageProfit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toProfitStat();
            }
        });
        profit = (CombPageProfit) pageProfit.findViewById(R.id.combPageProfit);

        //初始化排行榜页面
        pageTop = LayoutInflater.from(mContext).inflate(R.layout.comb_page_top, null);
        top = (CombPageTop) pageTop.findViewById(R.id.combPageTop);

        initViewPage();
    }


    /**
     * 滑动切换的视图容器
     */
    private ViewPager viewPager;
    private LinearLayout llTitle;
    private View pageAccount, pageProfit, pageTop;
    private CombPageProfit profit;
    private CombPageTop top;
    private ProfitChart profitChart;
    private int[] resIds = new int[]{R.id.txt_account_info, R.id.txt_account_profit, R.id.txt_account_top};
    private int[] lineIds = new int[]{R.id.txt_bg3_1, R.id.txt_bg3_2, R.id.txt_bg3_3};
    /**
     * -1 means no tab has been chosen yet; ClickListener uses it to skip switching when the click
     * came from an unknown view and nothing was selected before.
     */
    private int curIndex = -1;
    /**
     * 页卡视图集合
     */
    private List<View> viewList;
    private TextView[] txtTitle;
    private TextView[] txtLine;

    private void initViewPage() {
        txtTitle = new TextView[resIds.length];
        txtLine = new TextView[lineIds.length];
        for (int i = 0; i < resIds.length; i++) {
            txtTitle[i] = (TextView) findViewById(resIds[i]);
            txtTitle[i].setOnClickListener(new ClickListener());
            txtLine[i] = (TextView) findViewById(lineIds[i]);
        }

        viewPager = (ViewPager) findViewById(R.id.fl_comb_container);
        // Selecting page 1 or 2 starts that page's lazy load; CombPageProfit and CombPageTop
        // ignore repeat calls after their first request, so swiping back does not fetch again.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                curIndex = arg0;
                setLineView(curIndex);

                if (curIndex == 1 && profit != null) {
                    profit.showData(accountId);
                } else if (curIndex == 2 && top != null) {
                    top.showData(accountId);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    private void initData() {

        /**
         * 初始化页卡内容列表
         */
        viewList = new ArrayList<View>();
        viewList.add(pageAccount);

        // With three pages and an offscreen limit of 3, every page stays attached once it is
        // created; for type 4 only the account page exists.
        int limit  = 1;
        if (accountType!=4){
            limit = 3;
            viewList.add(pageProfit);
            viewList.add(pageTop);
        }


        /**
         * 设置预加载页面数
         */
        viewPager.setOffscreenPageLimit(limit);
        /**
         * 设置Adapter
         */
        viewPager.setAdapter(new MyAdapter(viewList));



        // 数据赋值
        initInfoData();
    }


    private class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // An id outside the three tabs leaves curIndex unchanged, so the click reselects
            // whatever page was selected last.
            switch (v.getId()) {

                case R.id.txt_account_info:
                    curIndex = 0;
                    break;
                case R.id.txt_account_profit:
                    curIndex = 1;
                    break;
                case R.id.txt_account_top:
                    curIndex = 2;
                    break;
            }

            if (viewPager != null && curIndex != -1) {
                viewPager.setCurrentItem(curIndex);
                setLineView(curIndex);
            }
        }
    }

    /**
     * instantiateItem returns the page view itself, so isViewFromObject can compare by identity;
     * pages are added at index 0 and removed by position from the same list.
     */
    private class MyAdapter extends PagerAdapter {
        private List<View> viewList;

        public MyAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewList.get(position), 0);
            return viewList.get(position);
        }
    }

    /**
     * 设置信息基本数据的背景线
     */
    private void setLineView(int index) {

        // Paints the underline at index dark grey and the others light grey; an index of -1 or out
        // of range leaves all three light. txtLine is walked using the length of resIds, so both
        // id arrays must stay the same size.
        if (resIds == null || resIds.length <= 0) {
            return;
        }

        for (int i = 0; i < resIds.length; i++) {
            if (i == index) {
                txtLine[i].setBackgroundColor(Color.parseColor("#666666"));
            } else {
                txtLine[i].setBackgroundColor(Color.parseColor("#eeeeee"));
            }
        }

    }

    /**
     * Ignores the whole update when accountInfo is null, keeping the previous user, self flag and
     * account.
     */
    public void refreshData(TradeAccountBean accountInfo, UserInfo mUserInfo, boolean self) {

        if (accountInfo != null) {
            isSelf = self;
            userInfo = mUserInfo;
            this.accountInfo = accountInfo;
        }
    }

    private void initInfoData() {

        if (accountType==4){
            profitChart.setVisibility(GONE);
        }else{
            profitChart.setVisibility(VISIBLE);
            profitChart.setData(accountId);
        }

    }


    /**
     * 收益走势详情
     */
    private void toProfit() {
        Intent i = new Intent();
        i.setClass(mContext, CombProfitActivity.class);
        i.putExtra("accountId", accountId);
        i.putExtra("accountInfo", accountInfo);
        // NEW_TASK lets startActivity work when mContext is not an Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * 收益统计详情
     */
    private void toProfitStat() {
        Intent i = new Intent();
        i.setClass(mContext, CombStatActivity.class);
        i.putExtra("accountId", accountId);
        i.putExtra("accountName", accountName);
        i.putExtra("userInfo", userInfo);
        i.putExtra("isSelf", isSelf);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }
}
