/*
 * Shows a stock's news list under three tabs, plus two groups of lazily built company-data panels.
 * setStockInfo binds views, fetches the first tab's news and, through delayed handler messages,
 * initializes the profile and indicators panels after 500 and 1000 ms. getNews fetches news on a
 * background thread and delivers it to mHandler. Replies fill a three-slot cache in list, and the
 * first group's checked tab decides which slot is copied into newsList for the adapter. The other
 * two groups show one panel each, creating it and passing the stock code on first selection.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.adapter.StockNewsAdapter;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockInfoStockLayout extends LinearLayout {
    private Context mContext;
    private RadioGroup stockGroup1;
    private RadioGroup stockGroup2;
    private RadioGroup stockGroup3;
    private ListView listView;
    /**
     * Per-tab news cache: slot 0 holds type 4, slot 1 type 3 and slot 2 type 2. Null means no
     * reply has been stored yet, and a stored slot is not replaced by the handler.
     */
    private Object[] list;
    private StockNewsAdapter newsAdapter;
    /**
     * The list the adapter displays. It is refilled with a copy of one cache slot's items, so
     * clearing it leaves the cache intact.
     */
    private List<StockNews> newsList;
    private StockInformationDao siDao;
    private LinearLayout async_begin;
    private TextView empty;
    /**
     * Set once the spinner has been aligned to the list's bottom, so setAlign edits the layout
     * params only once.
     */
    private boolean setAlign;
    /**
     * The "more" row. setFooterView adds or removes it, and clicking it opens the full news list.
     */
    private View footerView;

    private String stockCode;
    private String stockName;

    /**
     * Panels of the second tab group by tab index, null until first shown. Index 0 can also be
     * filled by handler message 1.
     */
    private View[] F10View = new View[3];
    /**
     * Panels of the third group. Index 0 can also be filled by handler message 2.
     */
    private View[] F10View2 = new View[3];

    /**
     * The position of an id in each array is the tab index used to pick a cache slot or a panel.
     */
    private int[] stockTabResIds1 = { R.id.stock_info_stock_tab1, R.id.stock_info_stock_tab2, R.id.stock_info_stock_tab3 };
    private int[] stockTabResIds2 = { R.id.stock_info_stock2_tab1, R.id.stock_info_stock2_tab2, R.id.stock_info_stock2_tab3 };
    private int[] stockTabResIds3 = { R.id.stock_info_stock3_tab1, R.id.stock_info_stock3_tab2, R.id.stock_info_stock3_tab3 };

    // 新闻加载字条数
    private int count = 5;

    public StockInfoStockLayout(Context context) {
        super(context);
        // Both constructors inflate the layout into this view, so the child views exist before
        // setStockInfo calls initView.
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.stock_info_stock_layout, this);
        mContext = context;
        siDao = new StockInformationImpl(context);
    }

    public StockInfoStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.stock_info_stock_layout, this);
        mContext = context;
        siDao = new StockInformationImpl(context);
    }

    /**
     * Must run before any tab listener fires, since initView, called here, sets up the listeners,
     * cache and adapter. Slot 0 is requested immediately.
     */
    public void setStockInfo(String code, String name) {
        stockCode = code;
        stockName = name;
        initView();
        getNews(4);
        // Messages 1 and 2 fill F10View[0] and F10View2[0] without changing any panel's
        // visibility.
        mHandler.sendEmptyMessageDelayed(1, 500);
        mHandler.sendEmptyMessageDelayed(2, 1000);

    }

    private void initView() {
        stockGroup1 = (RadioGroup) this.findViewById(R.id.stock_info_stock_group);
        stockGroup2 = (RadioGroup) this.findViewById(R.id.stock_info_stock2_group);
        stockGroup3 = (RadioGroup) this.findViewById(R.id.stock_info_stock3_group);
        stockGroup1.setOnCheckedChangeListener(stockTabChange1);
        stockGroup2.setOnCheckedChangeListener(stockTabChange2);
        stockGroup3.setOnCheckedChangeListener(stockTabChange3);

        async_begin = (LinearLayout) this.findViewById(R.id.async_begin);
        list = new Object[3];
        newsList = new ArrayList<StockNews>();
        newsAdapter = new StockNewsAdapter(mContext, newsList);
        newsAdapter.setSingleLine(true);
        listView = (ListView) this.findViewById(R.id.stock_info_stock_listview);
        // The footer is added before setAdapter. setFooterView later removes or re-adds it based
        // on how many items are shown.
        footerView = View.inflate(mContext, R.layout.xlistview_footer, null);
        listView.addFooterView(footerView);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has its own click listener, set below.
                toNewsInfo(newsAdapter.getItem(position));
            }
        });
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(mContext, StockNewsList.class);
                i.putExtra("stockCode", stockCode);
                i.putExtra("stockName", stockName);
                // getType maps the checked tab back to the news type its cache slot holds.
                i.putExtra("type", getType());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });
        empty = (TextView) findViewById(R.id.stock_info_empty);

    }

    /**
     * Runs the DAO call off the UI thread, asking for count items of the given type. The result is
     * posted as what=0 with the type in arg1, and mHandler applies it.
     */
    private void getNews(final int type) {
        new Thread() {
            public void run() {
                List<StockNews> infos = siDao.getStockNews(stockCode, type, 0, 0, count);
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = type;
                msg.obj = infos;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0: { // 接收新闻列表
                List<StockNews> infos = (List<StockNews>) msg.obj;
                int checked = stockGroup1.getCheckedRadioButtonId();
                // The selected tab as a cache slot. No checked button maps to slot 0.
                int shown = checked == stockTabResIds1[1] ? 1 : (checked == stockTabResIds1[2] ? 2 : 0);
                int index = 0;
                // Example: a reply with arg1 3 goes to slot 1, arg1 2 goes to slot 2, and 4 or any
                // other type goes to slot 0.
                if (msg.arg1 == 3) { // 类型3放在list中的第2个
                    index = 1;
                } else { // 类型2放在list中的第3个
                    if (msg.arg1 == 2) {
                        index = 2;
                    }
                }
                // The spinner stays while the selected tab's own fetch is still pending.
                if (index == shown || list[shown] != null) {
                    // Example: on tab 2 waiting for type 3, a late type-4 reply has index 0 while
                    // slot 1 is still empty, so the spinner stays and the reply only fills slot 0.
                    loadEnd();
                }
                // Only the first reply for a slot is stored, and a later reply for the same slot
                // is dropped. A null or empty reply still stores an empty list, so that tab is not
                // fetched again.
                if (list[index] == null) {
                    list[index] = new ArrayList<StockNews>();
                    if (infos != null && infos.size() > 0) {
                        ((List<StockNews>) list[index]).addAll(infos);
                    }
                    // The shown list is replaced with this response only when its tab is the
                    // selected one.
                    if (index == shown) {
                        newsList.clear();
                        newsList.addAll((List<StockNews>) list[index]);
                        setFooterView(newsList.size());
                        newsAdapter.notifyDataSetChanged();
                    }
                }
                setAlign();
                break;
            }
            case 1: { // 加载公司概况
                // Same lookup as the second group's tab 0, so choosing that tab later reuses this
                // panel instead of setting it up again.
                StockF10Profile F10Profile = (StockF10Profile) findViewById(R.id.stock_info_f10_profile);
                F10Profile.setStockInfo(stockCode);
                F10View[0] = F10Profile;
                break;
            }
            case 2: { // 加载公司指标
                StockF10Indicators F10Indicators = (StockF10Indicators) findViewById(R.id.stock_info_f10_indicators);
                F10Indicators.setStockInfo(stockCode);
                F10View2[0] = F10Indicators;
                break;
            }
            default:
            }
        }
    };

    RadioGroup.OnCheckedChangeListener stockTabChange1 = new RadioGroup.OnCheckedChangeListener() {
        @SuppressWarnings("unchecked")
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            int i = 0;
            // Example: checking the second tab gives slot 1. If the slot is cached, its items show
            // at once. Otherwise the spinner shows and type 3 is requested.
            if (checkedId == stockTabResIds1[1]) {
                i = 1;
            } else if (checkedId == stockTabResIds1[2]) {
                i = 2;
            }
            if (list[i] != null) {
                newsList.clear();
                newsList.addAll((List<StockNews>) list[i]);
                setFooterView(newsList.size());
                newsAdapter.notifyDataSetChanged();
            } else {
                loadStart();
                // Slot 0 starts no request here. It relies on the type-4 fetch started by
                // setStockInfo.
                if (i == 1) {
                    getNews(3);
                } else if (i == 2) {
                    getNews(2);
                }
            }
        }
    };

    RadioGroup.OnCheckedChangeListener stockTabChange2 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Shows the panel for the checked tab and hides every panel already created. A panel
            // is looked up and given the stock code only the first time its tab is checked.
            for (int i = 0; i < stockTabResIds2.length; i++) {
                if (checkedId == stockTabResIds2[i]) {
                    if (F10View[i] == null) {
                        switch (i) {
                        case 0: {
                            StockF10Profile F10Profile = (StockF10Profile) findViewById(R.id.stock_info_f10_profile);
                            F10Profile.setStockInfo(stockCode);
                            F10View[i] = F10Profile;
                            break;
                        }
                        case 1: {
                            StockF10Structure F10Structure = (StockF10Structure) findViewById(R.id.stock_info_f10_structure);
                            F10Structure.setStockInfo(stockCode);
                            F10View[i] = F10Structure;
                            break;
                        }
                        case 2: {
                            StockF10Analysis F10Analysis = (StockF10Analysis) findViewById(R.id.stock_info_f10_analysis);
                            F10Analysis.setStockInfo(stockCode);
                            F10View[i] = F10Analysis;
                            break;
                        }
                        default:
                        }
                    }
                    // Only indexes 0 to 2 reach here, and each is assigned by the switch above, so
                    // the panel is set.
                    F10View[i].setVisibility(View.VISIBLE);
                } else {
                    if (F10View[i] != null) {
                        F10View[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    RadioGroup.OnCheckedChangeListener stockTabChange3 = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Mirrors the second group with the indicators, management and dividends panels.
            for (int i = 0; i < stockTabResIds3.length; i++) {
                if (checkedId == stockTabResIds3[i]) {
                    if (F10View2[i] == null) {
                        switch (i) {
                        case 0: {
                            StockF10Indicators F10Indicators = (StockF10Indicators) findViewById(R.id.stock_info_f10_indicators);
                            F10Indicators.setStockInfo(stockCode);
                            F10View2[i] = F10Indicators;
                            break;
                        }
                        case 1: {
                            StockF10Management F10Management = (StockF10Management) findViewById(R.id.stock_info_f10_management);
                            F10Management.setStockInfo(stockCode);
                            F10View2[i] = F10Management;
                            break;
                        }
                        case 2: {
                            StockF10Dividends F10Dividends = (StockF10Dividends) findViewById(R.id.stock_info_f10_dividends);
                            F10Dividends.setStockInfo(stockCode);
                            F10View2[i] = F10Dividends;
                            break;
                        }
                        default:
                        }
                    }
                    F10View2[i].setVisibility(View.VISIBLE);
                } else {
                    if (F10View2[i] != null) {
                        F10View2[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private void toNewsInfo(StockNews news) {
        Intent i = new Intent();
        i.setClass(mContext, StockNewsInfo.class);
        i.putExtra("stockCode", stockCode);
        i.putExtra("stockName", stockName);
        // The StockNews object itself goes into the Intent, so its class must be one that putExtra
        // accepts.
        i.putExtra("News", news);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    private int getType() {
        // The first tab gives 4 and the second gives 3. Any other id, including none checked,
        // gives 2.
        return stockGroup1.getCheckedRadioButtonId() == stockTabResIds1[0] ? 4 : (stockGroup1.getCheckedRadioButtonId() == stockTabResIds1[1] ? 3 : 2);
    }

    private void setAlign() {
        if (!setAlign) {
            // The cast requires async_begin's parent to be a RelativeLayout. The rule aligns the
            // spinner's bottom with the news list's bottom.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) async_begin.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.stock_info_stock_listview);
            setAlign = true;
        }
    }

    /**
     * Example with count 5: 3 items remove the footer if present, 5 items add it back if it is
     * absent, and other sizes leave it as it is. The empty label shows only for zero items.
     */
    private void setFooterView(int size) {
        if ((size < count) && (listView.getFooterViewsCount() > 0)) {
            listView.removeFooterView(footerView);
        } else if (size == count && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        if (size == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    protected void loadStart() {
        // The null check covers calls made before initView binds the spinner.
        if (async_begin != null)
            async_begin.setVisibility(View.VISIBLE);
    }

    protected void loadEnd() {
        if (async_begin != null)
            async_begin.setVisibility(View.GONE);
    }
}
