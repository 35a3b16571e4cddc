/*
 * Shows one stock's trade record inside a portfolio account. onCreate reads the stock, account and
 * owner from the launching intent, then fills a header, a deal chart, a holdings panel and a list
 * of trade records; the holdings and the records load asynchronously through CombInfoDao. The
 * intent values are stored in instance fields that every later step reads, so initIntent must run
 * before initView and initData. Buttons open trading (owner only), the stock quote and the
 * portfolio details, passing those fields along. Two share paths build either a link for the share
 * dialog or a post for the in-app feed, and both read the yield from the header.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.CombRecordAdapter;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.CombDealChart;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 战绩记录详情页面
 * <p>
 * 用于 成交记录，走势图，买卖股票，组合详情，股票行情
 */

public class CombRecordInfoActivity extends ActivityQN implements AdapterView.OnItemClickListener, View.OnClickListener,
        ShareDialog.ShareListener {
    /**
     * Assigned in initData and read by both share methods for the yield; they null-check it so a
     * share before initData does not crash.
     */
    private CombRecordInfoHead combRecordHead;
    private LinearLayout rlBuyAndSell;
    private LinearLayout rlCombinationDetails;
    private LinearLayout rlQuotation;

    /**
     * Only the first page of ten records is requested; nothing shown changes these values.
     */
    private int recordPage = 1;
    private int recordPageSize = 10;

    private QnListView recordView;

    private String stockCode, stockName, accountName;
    private long accountId, userId;
    /**
     * True when the viewed portfolio belongs to the signed-in user; it shows the trade button and
     * skips the hidden-portfolio check.
     */
    private boolean isSelf;

    private CombInfoDao dao;
    private List<CombRecordBean> recordList;
    private CombRecordAdapter adapter;

    /**
     * Colour ints for a loss, a gain and zero, resolved once in initColor and applied in
     * combBarnStock.
     */
    private int down, up, flat;

    private LinearLayout llLoad;
    private TextView llNoBarn;
    private LinearLayout llCombBarn;
    private TextView txtCostPrice;
    private TextView txtGainAmount;
    private TextView txtFloatingWin;
    private TextView txtNumberOf;
    private TextView txtPosition;

    /**
     * The user's holding of this stock, either passed in the intent or fetched by initStock; it
     * stays null when there is no holding and is forwarded to the trade screen as is.
     */
    private TradeBarnBean tradeBarnBean;
    private UserInfo userInfo;
    /**
     * A value of 1 blocks other users from opening the portfolio details.
     */
    private int accountLockStatus;
    private String shareYield;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comb_record_info_activity);
        // The dao must exist before initData, which uses it for both requests.
        dao = new CombInfoImpl(mContext);

        // initIntent fills the fields that initView uses to decide visibility and that initData
        // sends in its requests, so this order is required.
        initIntent();
        initColor();
        initView();
        initGuide();
        initData();
    }

    private void initData() {
        combRecordHead =  (CombRecordInfoHead) findViewById(R.id.combrecordhead);
        // The header reads the intent itself; the listener replaces userInfo only with a non-null
        // value, so a user taken from the intent survives a failed lookup.
        combRecordHead.showData(getIntent());
        combRecordHead.setUserInfoListener(new CombRecordInfoHead.UserInfoListener() {

            @Override
            public void onUserInfo(UserInfo uInfo) {
                if (uInfo != null) {
                    userInfo = uInfo;
                }
            }
        });
        CombDealChart detail = (CombDealChart) findViewById(R.id.rl_detail_chart);
        detail.getData(stockCode, stockName, accountId);
        // The chart reports its data time, and the header displays it.
        detail.setTimeRefreshListener(new CombDealChart.TimeRefreshListener() {

            @Override
            public void RefreshTime(String time) {
                if(combRecordHead!=null){
                    combRecordHead.RefreshTime(time);
                }
            }
        });
        // A holding passed in the intent is shown directly and the network fetch is skipped.
        if (tradeBarnBean != null) {
            combBarnStock(tradeBarnBean);
        } else {
            initStock(accountId, stockCode);
        }

        initCombRecordData();
    }

    private void initColor() {
        down = this.getResources().getColor(R.color.down);
        up = this.getResources().getColor(R.color.up);
        flat = this.getResources().getColor(R.color.flat);
    }

    /**
     * 改重新处理意图 容错参数
     */
    private void initIntent() {
        Intent i = this.getIntent();
        // The first branch reads typed extras (boolean, long, serializables) and runs when there
        // is no userId extra, or when a userInfo extra is present even if userId is too. The else
        // branch handles all-string extras and parses the ids only when they are numeric, leaving
        // them at 0 otherwise.
        if (!i.hasExtra("userId") || i.hasExtra("userInfo")) {
            Bundle b = i.getExtras();
            isSelf = b.getBoolean("isSelf");
            accountLockStatus = b.getInt("accountLockStatus");
            accountId = b.getLong("accountId", 0);
            stockCode = b.getString("stockCode");
            stockName = b.getString("stockName");
            accountName = b.getString("accountName");

            if (i.hasExtra("barnStock")) {
                tradeBarnBean = (TradeBarnBean) b.getSerializable("barnStock");
                // Stock code and name come from the holding only when no stock code was passed.
                if (tradeBarnBean != null && UtilTool.isNull(stockCode)) {
                    stockCode = tradeBarnBean.getStockCode();
                    stockName = tradeBarnBean.getStockName();
                }
            }
            if (i.hasExtra("userInfo")) {
                userInfo = (UserInfo) b.getSerializable("userInfo");
                if (userInfo != null) {
                    userId = userInfo.getUserId();
                }
            }
        } else {
            String id = i.getStringExtra("accountId");
            if (UtilTool.isNumeric(id)) {
                accountId = UtilTool.toLong(id);
            }
            accountName = i.getStringExtra("accountName");
            stockCode = i.getStringExtra("stockCode");
            stockName = i.getStringExtra("stockName");
            String uId = i.getStringExtra("userId");
            if (UtilTool.isNumeric(uId)) {
                userId = UtilTool.toLong(uId);
                // isSelf is set only here in this branch; a non-numeric userId leaves it false.
                isSelf = (userId == User.getUserId());
            }
        }
    }

    private void initView() {
        rlBuyAndSell = (LinearLayout) findViewById(R.id.rl_buyAndSell);
        rlBuyAndSell.setOnClickListener(this);
        rlCombinationDetails = (LinearLayout) findViewById(R.id.rl_combinationDetails);
        rlCombinationDetails.setOnClickListener(this);
        rlQuotation = (LinearLayout) findViewById(R.id.rl_quotation);
        rlQuotation.setOnClickListener(this);

        // Only the owner can trade from this screen, so the button is hidden for everyone else.
        if (isSelf) {
            rlBuyAndSell.setVisibility(View.VISIBLE);
        } else {
            rlBuyAndSell.setVisibility(View.GONE);
        }

        recordView = (QnListView) findViewById(R.id.comb_trade_listview);
        recordView.setOnItemClickListener(this);

        initBranView();
    }

    private void initBranView() {
        llLoad = (LinearLayout) findViewById(R.id.comb_async_begin);
        llNoBarn = (TextView) findViewById(R.id.ll_no_barn);
        llCombBarn = (LinearLayout) findViewById(R.id.ll_comb_barn);

        txtCostPrice = (TextView) findViewById(R.id.txt_cost_price);
        txtGainAmount = (TextView) findViewById(R.id.txt_gain_amount);
        txtFloatingWin = (TextView) findViewById(R.id.txt_floating_win);
        txtNumberOf = (TextView) findViewById(R.id.txt_number_of);
        txtPosition = (TextView) findViewById(R.id.txt_position);
    }

    /**
     * 获取组合战绩信息
     */
    private void initCombRecordData() {

        // A null or empty result becomes an empty list, so the adapter and onItemClick always work
        // with a real list; onRequestEnd calls loadEnd whether or not the request succeeded.
        dao.getCombTradeRecords(accountId, stockCode, recordPage, recordPageSize, new ResultListener<List<CombRecordBean>>() {

            @Override
            public void onRequestEnd() {
                loadEnd();
            }

            @Override
            public void onSucc(List<CombRecordBean> result) {
                recordList = result;
                if (UtilTool.isExtNull(recordList))
                    recordList = new ArrayList<CombRecordBean>();
                adapter = new CombRecordAdapter(mContext, recordList);
                adapter.setInfo(accountId, stockCode);
                recordView.setAdapter(adapter);
            }
        });

    }

    private void buyAndSell() {
        Intent i = new Intent();
        i.setClass(mContext, TradeBusinessActivity.class);
        // The trade screen receives account type 2 and the holding, which may be null.
        i.putExtra("accountType", 2);
        i.putExtra("accountId", accountId);
        i.putExtra("accountName", accountName);
        i.putExtra("stockCode", stockCode);
        i.putExtra("stockName", stockName);
        i.putExtra("barnStock", tradeBarnBean);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void quotation() {
        Intent i = new Intent();
        i.setClass(mContext, StockInfoActivity.class);
        i.putExtra("stockCode", stockCode);
        i.putExtra("stockName", stockName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void combinationDetails() {
        // The lock applies only to visitors; the owner always reaches the details.
        if (!isSelf) {
            if (1 == accountLockStatus) {
                Toast.makeText(mContext, "该组合已隐藏", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent i = new Intent();
        i.setClass(mContext, TradeAccountActivity.class);
        i.putExtra("accountId", accountId);
        i.putExtra("accountName", accountName);
        i.putExtra("userInfo", userInfo);
        i.putExtra("isSelf", isSelf);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void initStock(long accountId, String stockCode) {
        // A null result still goes to combBarnStock, which then shows the no-holding text.
        dao.getCombBarnStock(accountId, stockCode, new ResultListener<TradeBarnBean>() {

            @Override
            public void onSucc(TradeBarnBean result) {
                tradeBarnBean = result;
                combBarnStock(tradeBarnBean);
            }

            @Override
            public void onRequestEnd() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row flips that record's isShow flag and redraws the list, so each row toggles
        // between its two display states independently.
        if (!UtilTool.isExtNull(recordList) && position >= 0) {
            CombRecordBean combRecordBean = this.recordList.get(position);
            if (combRecordBean != null) {
                boolean isShow = combRecordBean.isShow();
                combRecordBean.setShow(!isShow);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

    }

    private String formatNumber(Number num) {
        return UtilTool.formatNumber(num);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_buyAndSell:// 买卖股票
                buyAndSell();
                break;
            case R.id.rl_quotation:// 股票行情
                quotation();
                break;
            case R.id.rl_combinationDetails:// 组合详情
                combinationDetails();
                break;
            default:
                break;
        }
    }

    private void initGuide() {
    }

    /**
     * Refreshes shareYield from the header, then builds a title "name(code)", a description with
     * the yield, the account name and the nickname when known, and a link carrying the stock code
     * and account id. It then opens ShareDialog with share type 9 and this activity as its
     * ShareListener, whose shareDaldafen builds the in-app post.
     */
    public void toShare(View view) {
        if (combRecordHead != null)
            shareYield = combRecordHead.getShareYield();

        ShareDialog dialog = new ShareDialog(mContext);
        String title = stockName + "(" + stockCode + ")";
        String desc = "个股累计收益：" + shareYield;
        String nicname = "";
        if (userInfo != null) {
            nicname = userInfo.getNickName();
        }

        desc += "\n by【" + accountName + "】" + nicname;
        String url = "http://www.sharehost.example/wap/trade/stock/" + stockCode + "?aid=" + accountId;
        dialog.setInfo(title, desc, url, accountId);

        dialog.setShareListener(this, 9);
        dialog.show();
    }

    /**
     * 分享到牛人圈，拼接字符串 11,[组合id,组合名称,股票代码,股票名称,用户id,昵称,"头像Url"]
     */
    @Override
    public void shareDaldafen() {
        if (combRecordHead != null)
            shareYield = combRecordHead.getShareYield();

        // Worked example with account 5 "A", stock 600000 "X", user 7 "n" and avatar "u":
        // 11,[5,A,600000,X,7,n,"u"]. Without userInfo the same steps give 11,[5,A,600000,X"],
        // because the closing quote and bracket are always appended.
        String str = ",";// 参数分割符
        String attachment = "11,[" + accountId;
        attachment += (str + accountName);
        attachment += (str + stockCode);
        attachment += (str + stockName);

        if (userInfo != null) {
            attachment += (str + userInfo.getUserId());
            attachment += (str + userInfo.getNickName());
            attachment += (str + "\"" + userInfo.getImageUrl());// 牛人头像Url
        }
        attachment += "\"]";

        String content = "";

        // The pronoun and opening follow the owner: the own user gets the self form, another user
        // with known info gets the nickname, and an unknown user gets no opening at all.
        String str2 = "他";
        if (isSelf) {
            str2 = "我";
            content += ("我在");
        } else if (userInfo != null) {
            content += (userInfo.getNickName() + "在");
        }

        content += ("$" + stockName + "(" + stockCode + ") 上累计收益了" + shareYield);
        content += (", 赶紧来看看" + str2 + "都怎么操作的吧");

        Intent i = new Intent();
        i.setClass(mContext, PageSendWeibo.class);
        // Type 9 matches the share type given to the dialog in toShare; the stock code and sender
        // id travel with the post.
        i.putExtra("Type", 9);
        i.putExtra("attachment", attachment);
        i.putExtra("Content", content);
        i.putExtra("formUserId", User.getUserId());
        i.putExtra("stockCode", stockCode);
        startActivityForResult(i, 1);
    }

    private void combBarnStock(TradeBarnBean result) {
        // The loading view is hidden whether or not a holding exists.
        if (llLoad != null)
            llLoad.setVisibility(View.GONE);
        if (result == null) {
            llNoBarn.setVisibility(View.VISIBLE);
            llCombBarn.setVisibility(View.GONE);
        } else {
            llCombBarn.setVisibility(View.VISIBLE);
            llNoBarn.setVisibility(View.GONE);

            txtCostPrice.setText("成本价:" + formatNumber(result.getStockCostPrice()));

            // Only positive amounts above 10000 are scaled to the 万 unit, so 25000 becomes 2.5
            // before formatting; exactly 10000 and every negative amount are formatted unscaled.
            double count = result.getGainAmount();// 浮动盈亏
            String floatingWin;
            if (count > 0) {
                if (count > 10000) {
                    double count0 = (double) (count / 10000.0);
                    floatingWin = formatNumber(count0) + "万";
                } else {
                    floatingWin = formatNumber(count);
                }
            } else {
                floatingWin = formatNumber(count);
            }
            txtFloatingWin.setText(floatingWin);

            // The sign of the gain amount alone picks the colour, which is then applied to both
            // the floating win and the yield text.
            int barnColor;// 获取/失去 颜色
            barnColor = flat;
            if (result.getGainAmount() < 0)
                barnColor = down;
            else if (result.getGainAmount() > 0)
                barnColor = up;

            txtGainAmount.setTextColor(barnColor);

            // The yield is divided by 100 before formatting, so 1234 becomes 12.34. Only positive
            // values get a plus sign; zero and losses are shown without one.
            double gainAmount = result.getYield() / 100;
            if (gainAmount > 0) {
                txtGainAmount.setText("(+" + formatNumber(gainAmount) + "%)");
            } else {
                txtGainAmount.setText("(" + formatNumber(gainAmount) + "%)");
            }
            txtFloatingWin.setTextColor(barnColor);

            // At 10000 or more shares the count is scaled, so 15000 becomes 1.5 with 万 and no
            // share suffix. Smaller counts concatenate the double directly, giving text like
            // 500.0股.
            double barnn = result.getBarnCount();
            String ss = barnn + "股";
            if (barnn >= 10000) {
                double barnn0 = (double) (barnn / 10000.0);
                ss = formatNumber(barnn0) + "万";
            }
            txtNumberOf.setText("持股数:" + ss);

            double shipmentSpace = result.getShipmentSpace();
            // The position ratio is divided by 100 in the same way as the yield.
            txtPosition.setText("仓位:" + UtilTool.formatNumber(shipmentSpace / 100) + "%");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event on every resume, not only on first open.
        MobclickAgent.onEvent(mContext, "dakaigegushouyiye");
    }
}
