/*
 * Activity showing a score analysis of the user's optional stocks: an index value, its yield, a
 * top-100 yield and two comparison charts. Logged-in users are served through StockScoreDao, keyed
 * by user id, with results delivered to ResultListener callbacks. Otherwise the optional stock
 * list from UserStockBase is set up to go to StockScoreHttpSer by codes. Both routes feed the same
 * initScorInfo and chart code, so the colours from initColor and the views from initLayout must
 * exist before either route delivers.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.ScoreBean;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.dao.StockScoreDao;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.dao.impl.StockScoreImpl;
import com.daldafen.stock.http.StockScoreHttpSer;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.StockScoreChart;
import com.daldafen.stock.ui.chart.StockScoreChart1;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @desc:股指分析
 */
public class StockScoreActivity extends ActivityQN {

    /**
     * Chart of the user's index (M1) against the M3 series.
     */
    private StockScoreChart myIndexChar;
    /**
     * Chart of the user's index (M1) against the top-100 series (M2).
     */
    private StockScoreChart1 top100Char;
    private TextView txtTitle, txtScore, txtProfit, txtTopProfit;
    private RelativeLayout rlLayout;
    private LinearLayout llLayout;
    /**
     * Loading spinners, hidden when a chart request finishes, or on the guest route when
     * UtilTool.isExtNull accepts the stock list.
     */
    private ProgressBar load1, load2;
    /**
     * Colours resolved once by initColor: up, flat and down for the header band; my, sz and top100
     * as chart line colours.
     */
    private int up, flat, down, my, sz, top100;
    private StockScoreDao dao;
    private StockScoreHttpSer http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_score_activity);
        dao = new StockScoreImpl(mContext);
        http = new StockScoreHttpSer(mContext);
        initColor();
        initLayout();
        initData();
    }

    private void initLayout() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        rlLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        txtScore = (TextView) findViewById(R.id.txt_score);
        txtProfit = (TextView) findViewById(R.id.txt_profit);
        txtTopProfit = (TextView) findViewById(R.id.txt_top_profit);
        load1 = (ProgressBar) findViewById(R.id.pbar_load1);
        load2 = (ProgressBar) findViewById(R.id.pbar_load2);
        myIndexChar = (StockScoreChart) findViewById(R.id.ssc_my_index);
        top100Char = (StockScoreChart1) findViewById(R.id.ssc_top100_index);
    }

    /**
     * flat uses the character colour, and the chart lines reuse the ma5, ma10 and ma20 colours.
     */
    private void initColor() {
        Resources res = mContext.getResources();
        up = res.getColor(R.color.up);
        flat = res.getColor(R.color.character);
        down = res.getColor(R.color.down);
        my = res.getColor(R.color.ma20);
        sz = res.getColor(R.color.ma10);
        top100 = res.getColor(R.color.ma5);
    }

    /**
     * Chooses the route by login state; both routes fill the same views.
     */
    private void initData() {
        if (User.isLogin()) {
            initInfo();
            initMyIndex();
        } else {
            initSotckData();
        }
    }

    /**
     * Guest route: the task's background step reads the local optional list. On completion, when
     * UtilTool.isExtNull accepts the list the spinners are hidden and no request is made;
     * otherwise both HTTP loads are set up with the list.
     */
    private void initSotckData() {
        final UserStockBase base = new UserStockBase(mContext);
        base.getOptionalData();
        MFrameTask<List<StockBean>> task = new MFrameTask<List<StockBean>>();
        task.setTaskListener(new TaskListener<List<StockBean>>() {
            @Override
            public List<StockBean> doInBackground() {
                return base.getOptionalData();
            }

            @Override
            public void onPostExecute(List<StockBean> result) {
                if (UtilTool.isExtNull(result)) {
                    load1.setVisibility(View.GONE);
                    load2.setVisibility(View.GONE);
                } else {
                    initInfo(result);
                    initMyIndex(result);
                }
            }
        });
    }

    /**
     * Logged-in summary load; onRequestEnd is empty because the spinners are hidden by
     * initMyIndex's callback.
     */
    private void initInfo() {
        if (dao != null) {
            dao.getFavorIndexInfo(User.getUserId(), new ResultListener<StockScoreInfo>() {
                @Override
                public void onRequestEnd() {

                }

                @Override
                public void onSucc(StockScoreInfo result) {
                    initScorInfo(result);
                }
            });
        }
    }

    /**
     * The stored index is scaled by 1/100 and compared with a 10000 baseline: 1023456 -> 10234.56
     * is up-coloured, 998000 -> 9980 is down-coloured. A stored 0 counts as the baseline and shows
     * "10000" in the flat colour. A null result or a null M1 or M2 leaves those views untouched.
     */
    private void initScorInfo(StockScoreInfo result) {
        if (result != null) {
            int color;
            double num;
            boolean isDefualt;
            ScoreBean myScore = result.getM1();
            if (myScore != null) {
                isDefualt = false;
                num = myScore.getIndexNum() / 100.0;
                if (num == 0) {
                    isDefualt = true;
                    num = 10000d;
                }
                color = this.flat;
                if (num > 10000d) {
                    color = this.up;
                } else if (num < 10000d) {
                    color = this.down;
                }
                if (isDefualt) {
                    txtScore.setText("10000");
                } else {
                    txtScore.setText("" + UtilTool.formatIntNumber(Double.valueOf(num)));
                }

                // Yield is also stored ×100: 1250 -> 12.5, shown with a "+" prefix and a "%"
                // suffix.
                num = myScore.getYield() / 100.0;
                String str = "";
                if (num > 0) {
                    str = "+" + UtilTool.formatNumber(num);
                } else if (num < 10000d) {
                    str = UtilTool.formatNumber(num);
                }
                txtProfit.setText(str + "%");
                // The header colour goes to the title and both container layouts together.
                txtTitle.setBackgroundColor(color);
                rlLayout.setBackgroundColor(color);
                llLayout.setBackgroundColor(color);
            }

            // The top-100 yield uses the same ×100 scaling and "+" rule, and does not affect the
            // colour.
            ScoreBean topScore = result.getM2();
            if (topScore != null) {
                String str = "";
                num = topScore.getYield() / 100.0;
                if (num > 0) {
                    str = "+";
                }
                str += UtilTool.formatNumber(Double.valueOf(num)) + "%";
                txtTopProfit.setText(str);
            }
        }
    }

    /**
     * Logged-in chart load; onRequestEnd hides both spinners whatever the outcome, and a null
     * result leaves the charts without data.
     */
    private void initMyIndex() {
        if (dao != null) {
            dao.getFavorIndexInfos(User.getUserId(), new ResultListener<StockScoreBean>() {
                @Override
                public void onRequestEnd() {
                    load1.setVisibility(View.GONE);
                    load2.setVisibility(View.GONE);
                }

                @Override
                public void onSucc(StockScoreBean result) {
                    if (result != null) {
                        myIndexChar.setData(result.getM1(), result.getM3(), my, sz);
                        initTop100Index(result);
                    }
                }

            });
        }
    }

    /**
     * Reuses the M1 series from the first chart and pairs it with M2, drawn in the top-100 colour.
     */
    private void initTop100Index(StockScoreBean result) {
        if (result != null) {
            top100Char.setData(result.getM1(), result.getM2(), my, top100);
        }
    }

    /**
     * Guest summary: the task's background step requests by stock codes, and its completion reuses
     * initScorInfo, so both routes render the same way.
     */
    private void initInfo(final List<StockBean> stockList) {
        if (http != null) {
            MFrameTask<StockScoreInfo> task = new MFrameTask<StockScoreInfo>();
            task.setTaskListener(new TaskListener<StockScoreInfo>() {
                @Override
                public StockScoreInfo doInBackground() {
                    return http.getIndexInfoByCodes(stockList);
                }

                @Override
                public void onPostExecute(StockScoreInfo result) {
                    initScorInfo(result);
                }
            });
        }
    }

    /**
     * Guest chart load; completion hides the spinners before checking the result, matching
     * onRequestEnd on the logged-in route.
     */
    private void initMyIndex(final List<StockBean> stockList) {
        if (http != null) {
            MFrameTask<StockScoreBean> task = new MFrameTask<StockScoreBean>();
            task.setTaskListener(new TaskListener<StockScoreBean>() {
                @Override
                public StockScoreBean doInBackground() {
                    return http.getIndexInfosByCodes(stockList);
                }

                @Override
                public void onPostExecute(StockScoreBean result) {
                    load1.setVisibility(View.GONE);
                    load2.setVisibility(View.GONE);
                    if (result != null) {
                        myIndexChar.setData(result.getM1(), result.getM3(), my, sz);
                        initTop100Index(result);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(mContext, "dakaiwodezixuangupingfen");
    }
}
