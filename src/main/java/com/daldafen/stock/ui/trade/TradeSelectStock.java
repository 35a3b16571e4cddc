/*
 * Shows a stock picker for simulated trading and hands the chosen stock's code and name back to
 * the calling screen. At creation it loads two lists, the user's optional stocks and the holdings
 * of the simulated account, in a chain whose order depends on the "showOptional" extra. Typing in
 * the search box hides both lists and runs a query for matching stocks instead. A tap on any of
 * the three lists goes through itemClick, which sets the result and closes the screen.
 */
package com.daldafen.stock.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.SelectStockAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.CombBarnBase;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 模拟交易的股票选择界面
 */
public class TradeSelectStock extends ActivityQNX implements TextWatcher {

    private EditText stock;
    private ListView optionListView, barnListView, stockListView;
    private SelectStockAdapter optionAdapter, barnAdapter, adapter;
    // =======其余Layout
    private LinearLayout noData;
    private RadioGroup group;
    private RelativeLayout layout;
    private TextView result;
    private RelativeLayout resultLayout;

    // =======其余数据对象
    private int page;
    /**
     * Page size passed to the search query, so one query asks for at most 30 rows; page is reset
     * to 0 on every text change.
     */
    private int count = 30;
    private List<StockInfoBean> optionList, barnList, stockInfos;
    private StockInfoDao dao;
    private UserStockDao usDao;
    private String stockCode;
    private boolean showOptional = true;
    /**
     * True only while the holdings tab is pre-selected and its list is still loading, so the radio
     * listener leaves the no-data panel alone until the load result sets it.
     */
    private boolean isBarnFirst = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_select_stock);
        dao = new StockInfoImpl(mContext);
        usDao = new UserStockImpl(mContext);
        // With the extra absent this defaults to true: optional stocks load first and their
        // callback then loads the holdings.
        showOptional = getIntent().getBooleanExtra("showOptional", true);
        initView();
        if (showOptional) {
            initOptional();
        } else {
            isBarnFirst = true;
            ((RadioButton) findViewById(R.id.simulation_select_barn))
                    .setChecked(true);
            initBarn();

        }
    }

    public void initView() {
        stock = (EditText) findViewById(R.id.simulation_select_searchedit);
        stock.addTextChangedListener(this);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        result = (TextView) findViewById(R.id.result);
        stockListView = (ListView) findViewById(R.id.simulation_select_listview);
        stockListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The position indexes stockInfos directly, which matches the rows only
                        // because the adapter is rebuilt from that same list in initStockList.
                        StockInfoBean info = stockInfos.get(arg2);
                        itemClick(info);

                    }
                });
        layout = (RelativeLayout) findViewById(R.id.simulation_select_locallayout);
        group = (RadioGroup) findViewById(R.id.simulation_select_radiogroup);
        group.setOnCheckedChangeListener(checkListener);
        optionListView = (ListView) findViewById(R.id.simulation_select_optionlist);
        optionListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        StockInfoBean info = optionList.get(arg2);
                        itemClick(info);
                    }
                });
        barnListView = (ListView) findViewById(R.id.simulation_select_barnlist);
        barnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                StockInfoBean info = barnList.get(arg2);
                itemClick(info);

            }
        });
        noData = (LinearLayout) findViewById(R.id.simulation_select_nodata);
    }

    private void itemClick(StockInfoBean info) {
        // The intent is only handed back through setResult, so the activity named in it is not
        // started here.
        Intent i = new Intent(TradeSelectStock.this,
                TradeBusinessActivity.class);
        Bundle bundle = new Bundle();
        i.putExtra("stock_code", info.getStockCode());
        i.putExtra("stock_name", info.getStockName());
        i.putExtras(bundle);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * The base-class task hooks are left empty; all loading runs through the MFrameTask listeners
     * set up in initOptional and initBarn.
     */
    @Override
    protected void onPostExecute(Object result) {

    }

    @Override
    public String GetInterfaceInfo() {
        return null;
    }

    @Override
    protected Object doInBackground() {
        return null;
    }

    // 单选按钮选择事件
    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.simulation_select_optional:
                    optionListView.setVisibility(View.VISIBLE);
                    barnListView.setVisibility(View.GONE);
                    // Switching to the optional tab hides the no-data panel when the holdings list
                    // is empty, since that panel is only meant for the holdings tab.
                    if (UtilTool.isExtNull(barnList))
                        noData.setVisibility(View.GONE);
                    break;
                case R.id.simulation_select_barn:
                    optionListView.setVisibility(View.GONE);
                    barnListView.setVisibility(View.VISIBLE);
                    if (!isBarnFirst)
                        if (UtilTool.isExtNull(barnList))
                            noData.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    // 初始化自选股信息
    private void initOptional() {

        MFrameTask<List<StockInfoBean>> task = new MFrameTask<List<StockInfoBean>>();
        task.setTaskListener(new TaskListener<List<StockInfoBean>>() {

            @Override
            public List<StockInfoBean> doInBackground() {
                // Loads the current user's optional stocks.
                return usDao.getOptionalListBesidesIndex(User.getUserId());
            }

            @Override
            public void onPostExecute(List<StockInfoBean> data) {
                // A null or empty result becomes an empty list, so the click handler's
                // optionList.get never runs on null.
                optionList = UtilTool.isExtNull(data) ? new ArrayList<StockInfoBean>()
                        : data;
                optionAdapter = new SelectStockAdapter(mContext, optionList);
                optionListView.setAdapter(optionAdapter);
                // Holdings are loaded after the optional stocks only on the default path; on the
                // other path initBarn already ran first and called this method.
                if (showOptional)
                    initBarn();
            }
        });
    }

    // 模拟仓
    private void initBarn() {
        // Missing extra gives account id 0, which is passed straight to getBarnStocks.
        final long accountId = getIntent().getLongExtra("accountId", 0);

        final CombBarnBase base = new CombBarnBase(mContext);
        MFrameTask<List<StockInfoBean>> task = new MFrameTask<List<StockInfoBean>>();
        task.setTaskListener(new TaskListener<List<StockInfoBean>>() {

            @Override
            public List<StockInfoBean> doInBackground() {
                return base.getBarnStocks(accountId);
            }

            @Override
            public void onPostExecute(List<StockInfoBean> result) {
                barnList = result;
                if (barnList == null)
                    barnList = new ArrayList<StockInfoBean>();
                barnAdapter = new SelectStockAdapter(mContext, barnList);
                barnListView.setAdapter(barnAdapter);
                // Clearing the flag lets later tab switches show the no-data panel when there are
                // no holdings.
                isBarnFirst = false;
                // When holdings loaded first, the no-data panel is shown here because the earlier
                // setChecked call skipped it, and the optional list is then loaded to finish the
                // chain.
                if (!showOptional) {
                    if (UtilTool.isExtNull(barnList))
                        noData.setVisibility(View.VISIBLE);
                    initOptional();
                }

            }
        });
    }

    public void afterTextChanged(Editable s) {

    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty search shows the local tabbed lists again; any text hides them in favour of
        // search results.
        if (s.length() == 0)
            layout.setVisibility(View.VISIBLE);
        else
            layout.setVisibility(View.GONE);
        this.page = 0;
        stockCode = s.toString();
        initStockList(stockCode);

    }

    private void initStockList(String stockCode) {
        if (UtilTool.isNull(stockCode)) {
            stockInfos = new ArrayList<StockInfoBean>();
            resultLayout.setVisibility(View.GONE);
        } else {
            // For example, typing "600" asks for page 0 with up to 30 rows of stocks whose data is
            // like that text.
            List<StockInfoBean> infos = dao.getStockInfosByLike(stockCode,
                    page, count);
            resultLayout.setVisibility(View.VISIBLE);
            if (UtilTool.isExtNull(infos)) {
                result.setText(new StringBuilder(
                        getString(R.string.result_no_match_1)).append(stockCode)
                        .append(getString(R.string.result_no_match_2))
                        .toString());
                // Returning early keeps the previous adapter, so the list still shows the last
                // non-empty results under the no-match message.
                return;
            }
            stockInfos = infos;
            result.setText("你可能要找的股票");
        }
        adapter = new SelectStockAdapter(mContext, stockInfos);
        stockListView.setAdapter(adapter);
    }

}
