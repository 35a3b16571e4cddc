/*
 * Builds a tabbed account panel: a ViewPager of up to three inflated pages (account summary,
 * profit statistics, ranking) driven by a row of three title tabs. Callers must first call
 * showData, which finds the child views, inflates the pages, sets the pager's adapter and loads
 * the profit chart. refreshData can then fill in the summary figures, and it stores the account,
 * user and ownership values that the two click-through screens later pass on. Tab clicks and
 * swipes share curIndex: a click sets it and moves the pager, and the page-change listener sets
 * it, recolours the tabs and loads the profit or ranking page.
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
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.ProfitChart;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombInfoLayout extends LinearLayout {

    private Context mContext;

    private LinearLayout llTitle;
    private TextView[] txtTitle;
    /**
     * Tab view ids in page order; a tab's position in this array is the pager index it selects,
     * matching the order pages are added in initData.
     */
    private int[] resIds = {R.id.txt_account_info, R.id.txt_account_profit, R.id.txt_account_top};
    /**
     * Index of the selected page; it stays -1 until the first tab click or page selection, so no
     * tab is highlighted before then.
     */
    private int curIndex = -1;
    private List<View> viewList;
    private ViewPager viewPager;

    private View pageAccount;
    private ProfitChart profitChart;
    private TextView txtTotalMoney;
    private TextView txtTotalSpace;
    private TextView txtAvailableMoney;

    private View pageProfit;
    private CombPageProfit profit;

    private View pageTop;
    private CombPageTop top;

    private long accountId;
    private int accountType = 2; // type 4 shows only the account page
    private TradeAccountBean accountInfo;

    private UserInfo userInfo;
    private String accountName;
    private boolean isSelf;

    public CombInfoLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public CombInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * initView must run before initData, because initData uses the pages, viewPager and
     * profitChart that initView creates. Each call inflates fresh pages and sets a new adapter.
     */
    public void showData(long accountId, String accountName, int accountType) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.accountType = accountType;
        initView();
        initData();
    }

    public void initView() {
        // Looks up children of this layout itself, so the title row, tabs and pager must already
        // be inflated into it before showData is called.
        llTitle = (LinearLayout) this.findViewById(R.id.ll_title);
        if (accountType == 4) {
            llTitle.setVisibility(View.GONE);
        }
        // 组合信息
        pageAccount = LayoutInflater.from(mContext).inflate(R.layout.comb_page_account, null);
        txtTotalMoney = (TextView) pageAccount.findViewById(R.id.txt_total_money);
        txtTotalSpace = (TextView) pageAccount.findViewById(R.id.txt_total_space);
        txtAvailableMoney = (TextView) pageAccount.findViewById(R.id.txt_available_money);
        profitChart = (ProfitChart) pageAccount.findViewById(R.id.rl_account_profit_chart);
        profitChart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toProfit();
            }
        });
        // 收益统计
        pageProfit = LayoutInflater.from(mContext).inflate(R.layout.comb_page_profit, null);
        pageProfit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toProfitStat();
            }
        });
        // profit may be null if the page lacks this id, and onPageSelected checks for that before
        // loading.
        profit = (CombPageProfit) pageProfit.findViewById(R.id.combPageProfit);

        // 排名信息
        pageTop = LayoutInflater.from(mContext).inflate(R.layout.comb_page_top, null);
        top = (CombPageTop) pageTop.findViewById(R.id.combPageTop);

        initViewPage();
    }

    private void initViewPage() {
        // 顶部菜单
        txtTitle = new TextView[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            txtTitle[i] = (TextView) findViewById(resIds[i]);
            txtTitle[i].setOnClickListener(new ClickListener());
        }
        viewPager = (ViewPager) findViewById(R.id.fl_comb_container);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // Runs for swipes and for setCurrentItem from a tab click alike. Profit and
                // ranking data are fetched each time their page is selected, not when the pages
                // are built.
                curIndex = pos;
                initTitle();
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
        viewList = new ArrayList<View>();
        viewList.add(pageAccount);
        // The offscreen limit equals the page count, so every page stays attached: three pages
        // give limit 3, while type 4 keeps limit 1 with its single account page.
        int limit = 1;
        if (accountType != 4) {
            limit = 3;
            viewList.add(pageProfit);
            viewList.add(pageTop);
        }
        viewPager.setOffscreenPageLimit(limit);
        viewPager.setAdapter(new MyAdapter(viewList));

        initInfoData();
    }

    private void initInfoData() {
        if (accountType == 4) {
            profitChart.setVisibility(View.GONE);
        } else {
            profitChart.setVisibility(View.VISIBLE);
            // The chart only receives accountId here; for type 4 it is hidden and gets no data.
            profitChart.setData(accountId);
        }
    }

    public void refreshData(TradeAccountBean accountInfo, UserInfo userInfo, boolean isSelf) {
        // A null accountInfo leaves the text and the stored values unchanged. A non-null one is
        // kept for toProfit, and userInfo and isSelf are kept for toProfitStat.
        if (accountInfo != null) {
            this.isSelf = isSelf;
            this.userInfo = userInfo;
            this.accountInfo = accountInfo;
            double money = accountInfo.getAccountAssets();
            // Amounts above 10000 are shown in units of ten thousand: 25000 becomes 2.5 plus the
            // unit character, while exactly 10000 is shown as is.
            if (money > 10000) {
                money /= 10000;
                txtTotalMoney.setText(UtilTool.formatNumber(money) + "万");
            } else {
                txtTotalMoney.setText(UtilTool.formatNumber(money));
            }
            // Divided by 100.0 to get the percentage figure, so a stored 4550 displays as 45.5
            // followed by %.
            double space = accountInfo.getShipmentSpace() / 100.0;
            txtTotalSpace.setText(UtilTool.formatNumber(space) + "%");

            money = accountInfo.getAccountMoney();
            if (money > 10000) {
                money /= 10000;
                txtAvailableMoney.setText(UtilTool.formatNumber(money) + "万");
            } else {
                txtAvailableMoney.setText(UtilTool.formatNumber(money));
            }
        }
    }

    /**
     * Highlights only the tab whose index equals curIndex and gives the rest the plain style; with
     * curIndex at -1, every tab is plain.
     */
    private void initTitle() {
        for (int i = 0; i < resIds.length; i++) {
            if (i == curIndex) {
                txtTitle[i].setTextColor(Color.parseColor("#ffffff"));
                txtTitle[i].setBackgroundColor(Color.parseColor("#23a8ed"));
            } else {
                txtTitle[i].setTextColor(Color.parseColor("#333333"));
                txtTitle[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    private class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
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
            // An unmatched view id leaves curIndex unchanged. The -1 check keeps the pager still
            // until a tab has been chosen.
            if (viewPager != null && curIndex != -1) {
                viewPager.setCurrentItem(curIndex);
            }
        }

    }

    /**
     * The pages are the views themselves: instantiateItem adds the view to the pager and returns
     * it as the key, so isViewFromObject is a plain identity check.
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
            return (arg0 == arg1);
        }

        /**
         * Removes the same instance that instantiateItem added; the view stays in viewList so it
         * can be added again later.
         */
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

    private void toProfit() {
        Intent i = new Intent();
        i.setClass(mContext, CombProfitActivity.class);
        i.putExtra("accountId", accountId);
        i.putExtra("accountInfo", accountInfo);
        // NEW_TASK lets startActivity work when mContext is not an Activity context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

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
