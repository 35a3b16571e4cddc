/*
 * Hosts three tabs for one stock and swaps a child fragment into one shared container for the
 * selected tab. The left and center tabs each get a StockInfoReport, with argument type 0 or 1,
 * and the right tab gets a StockInfoMoney. initView first reads stockCode and stockName from the
 * arguments. A saved comma-separated config then decides which tabs are shown, and the first
 * enabled tab is loaded. Child fragments are created on first use, kept in fields and reused
 * afterwards; each load records a statistics event.
 */
package com.daldafen.stock.ui.stockdata;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.listener.SignAutoListener;
import com.daldafen.stock.tool.StockTool;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

public class StockInfoData extends TabFragment {

    /**
     * Optional; signAuto skips the call while it is null.
     */
    private SignAutoListener listener;
    private View view;
    private String stockCode, stockName;
    /**
     * Cached child fragments, null until their tab is first loaded.
     */
    private StockInfoReport news, report;
    private StockInfoMoney money;
    private int flResId = R.id.fl_stock_data_container;
    private boolean hasNews = true;
    private boolean hasReport = true;
    private boolean hasMoney = true;
    /**
     * Set when the center or right tab becomes the initial tab because the tabs before it are
     * disabled. onTabClick clears the flag the first time it handles that tab, so that one load
     * takes the non-tap path.
     */
    private boolean defReport = false;
    private boolean defMoney = false;

    public void setSignAutoListener(SignAutoListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stock_info_data, container, false);
        return super.onCreateView(view);
    }

    @Override
    protected void initView() {
        // Arguments are read first because initInfoTab needs stockCode to pick the tab config key.
        initIntent();
        initInfoTab();
    }

    private void initIntent() {
        Bundle b = getArguments();
        if (b != null) {
            stockCode = b.getString("stockCode");
            stockName = b.getString("stockName");
        }
    }

    @Override
    protected void initData() {
    }

    private void initInfoTab() {
        super.initTab(view, new int[]{
                R.id.tab_data_left,
                R.id.tab_data_center,
                R.id.tab_data_right,
        });
        super.initTabBg(view, new int[]{
                R.id.txt_data_bg_1,
                R.id.txt_data_bg_2,
                R.id.txt_data_bg_3
        });
        // Updates the three flags from preferences before the initial tab is chosen below; if all
        // three end up false, no child fragment is loaded.
        initTabConfig();
        if (hasNews) {
            initNewsData(false);
        } else if (hasReport) {
            defReport = true;
            changeTabs(view, R.id.tab_data_center);
        } else if (hasMoney) {
            defMoney = true;
            changeTabs(view, R.id.tab_data_right);
        }
    }

    private void initTabConfig() {
        // Without a context the flags keep their default true and all tabs stay visible. Hong Kong
        // codes, as judged by StockTool.isHKStock, read a separate key from other codes. The value
        // needs at least three comma-separated parts, and each part must be exactly "1" to enable
        // its tab. For example, "1,0,1" hides the center tab and its background and sets hasReport
        // to false. A shorter value such as "1,1" leaves every flag unchanged.
        if (mContext != null) {
            boolean isHk = StockTool.isHKStock(stockCode);
            SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_Config, 0);
            String tab = "";
            if (isHk) {
                tab = share.getString(Preference.Stock_HK_Tab_Config, "1,1,1");
            } else {
                tab = share.getString(Preference.Stock_A_Tab_Config, "1,1,1");
            }
            String[] tabs = tab.split(",");
            if (tabs != null && tabs.length > 2) {
                hasNews = "1".equals(tabs[0]);
                hasReport = "1".equals(tabs[1]);
                hasMoney = "1".equals(tabs[2]);
                if (!hasNews) {
                    view.findViewById(R.id.tab_data_left).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_data_bg_1).setVisibility(View.GONE);
                }
                if (!hasReport) {
                    view.findViewById(R.id.tab_data_center).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_data_bg_2).setVisibility(View.GONE);
                }
                if (!hasMoney) {
                    view.findViewById(R.id.tab_data_right).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_data_bg_3).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected boolean onTabClick(int id) {
        // Runs the base handling first, then loads the fragment for the tapped tab; returns true
        // for every id, including unknown ones.
        super.onTabClick(id);
        switch (id) {
            case R.id.tab_data_left:
                initNewsData(true);
                break;
            case R.id.tab_data_center:
                // The first center load after initInfoTab set defReport passes isAuto false, so it
                // is logged without the stock code and skips signAuto; later taps pass true.
                if (defReport) {
                    defReport = false;
                    initReportData(false);
                } else {
                    initReportData(true);
                }
                break;
            case R.id.tab_data_right:
                if (defMoney) {
                    defMoney = false;
                    initMoneyData(false);
                } else {
                    initMoneyData(true);
                }
                break;
        }
        return true;
    }

    /**
     * isAuto false logs only the event id; true also attaches the stock code.
     */
    private void onEvent(boolean isAuto, String id) {
        if (!isAuto) {
            QnStatAgent.onEventDef(mContext, id);
        } else {
            QnStatAgent.onEvent(mContext, id, stockCode);
        }
    }

    private void initNewsData(boolean isAuto) {
        onEvent(isAuto, "StockDataNews");
        // The fragment is built once; later calls only switch back to the cached instance, so
        // signAuto fires at most once per tab.
        if (news == null) {
            news = new StockInfoReport();
            Bundle b = new Bundle();
            b.putString("stockCode", stockCode);
            b.putString("stockName", stockName);
            b.putInt("type", 0);
            news.setArguments(b);
            if (isAuto) {
                signAuto();
            }
        }
        // Runs on every call, whether the fragment is new or cached.
        switchFragment(flResId, news);
    }

    private void initReportData(boolean isAuto) {
        onEvent(isAuto, "StockDataReport");
        if (report == null) {
            report = new StockInfoReport();
            Bundle b = new Bundle();
            b.putString("stockCode", stockCode);
            b.putString("stockName", stockName);
            b.putInt("type", 1);
            report.setArguments(b);
            if (isAuto) {
                signAuto();
            }
        }
        switchFragment(flResId, report);
    }

    private void initMoneyData(boolean isAuto) {
        onEvent(isAuto, "StockDataMoney");
        if (money == null) {
            money = new StockInfoMoney();
            Bundle b = new Bundle();
            b.putString("stockCode", stockCode);
            b.putString("stockName", stockName);
            money.setArguments(b);
            if (isAuto) {
                signAuto();
            }
        }
        switchFragment(flResId, money);
    }

    private void signAuto() {
        if (listener != null) {
            listener.signAuto();
        }
    }

}
