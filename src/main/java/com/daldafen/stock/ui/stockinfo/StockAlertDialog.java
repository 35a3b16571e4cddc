/*
 * Lets the user set, change or delete a price alert for one security: a cost price plus an upper
 * and a lower trigger, each entered either as a price or as a percentage from cost. onCreate
 * inflates the layout, wires the five inputs in initView, loads the stored alert from UserStockDao
 * and fills the fields in initData. When an input loses focus, its listener validates it with
 * checkData and recomputes its partner field from the cost, using the current price when cost is
 * empty; showPrompt shows a timed error in place of the form. Confirm and delete post to the
 * internal handler, which dismisses the dialog and runs the server call on a worker thread, then
 * reports the outcome to the caller's handler.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.info.SynUserWarn;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.UserStock;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.text.DecimalFormat;
import java.util.Date;

public class StockAlertDialog extends Dialog {

    /**
     * Source of the code, name, current price and change shown in the header; read in onCreate and
     * initData.
     */
    private UserStockBean stockinfo;
    private ImageButton closeBtn;
    private TextView stockname_text, stockcode_text, price_text, percent_text;

    private EditText buyprice_text;

    private TextView prompt;
    private ImageView errorImage;

    /**
     * Shows profit or loss of the current price against cost; filled only for stocks, not indices,
     * in costListener and initData.
     */
    private TextView status;
    private EditText topprice_text, toppercent_text, bottomprice_text,
            bottompercent_text;

    private Button deleteBtn, confirmBtn;

    private Context context;

    private LinearLayout layout;

    /**
     * Loaded from resources in initData and appended after every percentage shown in the status
     * line and the header.
     */
    private String percentsign;
    /**
     * False when UtilTool.isIndex reports the code as an index; then the profit/loss status line
     * is never filled.
     */
    private boolean isStock;
    private String stockCode;

    /**
     * Stored alert for this code, loaded in onCreate; confirmListener writes the new values into
     * it before the save thread reads them, and the delete thread resets it.
     */
    private UserStock info;
    private UserStockDao usDao;

    /**
     * Current price from stockinfo; zero or below counts as no price, so it is then not used to
     * prefill the cost or the default triggers.
     */
    private double presentprice;

    private double defaultTopPercent = 20; // 默认涨20%提醒
    private double defaultBottomPercent = -5; // 默认亏5%提醒

    /**
     * Milliseconds an error prompt stays up before message 1 restores the form.
     */
    private long interval = 2000;

    /**
     * Indexed by error code minus one, so the codes from checkData and the literals passed to
     * showPrompt must stay in 1..13 and match this order; e.g. code 2 from a zero cost selects
     * stockalert_costzero.
     */
    private int[] errorStringIds = new int[]{
            R.string.stockalert_illegal,
            R.string.stockalert_costzero,
            R.string.stockalert_topsign,
            R.string.stockalert_bottomsign,
            R.string.stockalert_propertop,
            R.string.stockalert_properbottom,
            R.string.stockalert_maxnum,
            R.string.stockalert_maxtop,
            R.string.stockalert_minpercent,
            R.string.stockalert_costillegal,
            R.string.stockalert_verifyprice,
            R.string.stockalert_verifyprofit,
            R.string.stockalert_verifycost
    };

    /**
     * Caller's handler; receives what 0 or 1 for save success or failure and 2 or 3 for delete
     * success or failure, always with the stock code in obj.
     */
    private Handler mHandler;

    /**
     * Only stores the arguments and creates the DAO; views and the stored alert are loaded later
     * in onCreate.
     */
    public StockAlertDialog(Context context, UserStockBean stockinfo,
                            Handler handler) {
        super(context, R.style.AlertDialog);
        this.stockinfo = stockinfo;
        this.context = context;
        this.mHandler = handler;
        usDao = new UserStockImpl(context);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the dialog; it handles 0 save, 1 restore the form after a prompt, 2 delete.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Save: the worker thread reads info as confirmListener left it; the dialog is
                // dismissed at once while the thread keeps running and reports through mHandler.
                case 0:
                    Toast.makeText(context, R.string.alertset_wait,
                            Toast.LENGTH_SHORT).show();
                    new Thread() {
                        @Override
                        public void run() {
                            boolean synResult;
                            SynUserWarn alert = new SynUserWarn();
                            alert.setCode(stockCode);
                            alert.setBasePrice(info.getBasePrice());
                            alert.setFullPrice(info.getFullPrice());
                            alert.setStopPrice(info.getStopPrice());
                            alert.setIsAlert(1);
                            // States 0 and 1 are both sent as status 1 and stored as 1; any other
                            // state is sent and stored as 0.
                            if (info.getWarnState() == 0
                                    || 1 == info.getWarnState()) {
                                alert.setStatus(1);
                                info.setWarnState(1);
                            } else {
                                alert.setStatus(0);
                                info.setWarnState(0);
                            }
                            alert.setUpdateTime(UtilTool.formatZoneDate(new Date().getTime()));
                            // The local record is written only after the server call succeeds, so
                            // a failed save leaves stored data as it was, although info itself
                            // already holds the new prices.
                            synResult = usDao.setUserWarn(User.getUserId(), alert);
                            Message msg = new Message();
                            msg.obj = stockCode;
                            if (synResult) {
                                usDao.updateWarnInfo(info);
                                msg.what = 0;
                            } else {
                                msg.what = 1;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                    dismiss();
                    break;
                // Posted with a delay by showPrompt: hides the error and shows the input layout
                // again.
                case 1:
                    errorImage.setVisibility(View.GONE);
                    prompt.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    break;
                // Delete: sent by the delete button, which initData makes clickable only when an
                // alert is active.
                case 2:
                    Toast.makeText(context, R.string.alertset_wait,
                            Toast.LENGTH_SHORT).show();
                    new Thread() {
                        public void run() {
                            boolean closeResult = usDao.delUserWarn(
                                    User.getUserId(), stockCode);
                            Message msg = new Message();
                            msg.obj = stockCode;
                            if (closeResult) {
                                // On success the alert gets warn 3 and its three prices zeroed
                                // before being stored locally; on failure info is left untouched.
                                info.setWarn(3);
                                info.setFullPrice(0d);
                                info.setStopPrice(0d);
                                info.setBasePrice(0d);
                                usDao.updateWarnInfo(info);
                                msg.what = 2;
                            } else {
                                msg.what = 3;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: the content view must exist before initView looks up views, info must be
     * loaded before initData reads it, and initData must follow initView, whose setOnClickListener
     * would otherwise make the delete button clickable again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_alert_dialog);
        stockCode = stockinfo.getStockCode();
        isStock = !UtilTool.isIndex(stockCode);
        initView();
        // The loaded record is given the code here, and that record is what the worker threads
        // later pass to updateWarnInfo.
        info = usDao.getUserWarnInfo(User.getUserId(), stockCode);
        info.setStockCode(stockCode);
        initData();
    }

    // 设置edittext是否可点击
    private void warnShowOrHide(boolean isShow) {
        // Toggles all five inputs together; the buttons are not affected.
        buyprice_text.setEnabled(isShow);
        toppercent_text.setEnabled(isShow);
        topprice_text.setEnabled(isShow);
        bottompercent_text.setEnabled(isShow);
        bottomprice_text.setEnabled(isShow);
    }

    /**
     * Keeps at most two digits after the decimal point: returning null accepts the insert as
     * typed, a subsequence replaces it. Example: dest "12.3", typing "45" after the 3: dotValue
     * "3", diff 1+2-2=1, so only "4" is kept, giving "12.34".
     */
    InputFilter lengthfilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            CharSequence subSeq = null;
            // An empty source is a deletion, which is always allowed.
            if (!"".equals(source.toString())) {
                String dValue = dest.toString();
                String[] splitArray = dValue.split("\\.");
                int a = dValue.indexOf(".");
                // split drops trailing empty pieces, so "12." yields one piece and the first digit
                // after a fresh dot passes unchecked.
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // Digits past the dot plus the inserted characters, minus two. Any excess is
                    // dropped from the end of the insert.
                    int diff = dotValue.length() + (end - start) - 2;
                    // Only inserts placed after the dot are trimmed; digits added in front of it
                    // are not limited.
                    if (diff > 0 && dstart > a) {
                        subSeq = source.subSequence(start, Math.max(start, end - diff));
                    }
                }
            }
            return subSeq;
        }
    };

    /**
     * When the cost field loses focus: an invalid value shows its prompt, an empty one is filled
     * with the current price if known, and a valid one refreshes the status line and recomputes
     * both trigger prices from their percentages.
     */
    View.OnFocusChangeListener costListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText clickEditText = (EditText) v;
                String text = clickEditText.getText().toString().trim();
                int result = checkData(1, text);
                if (result > 0) {
                    showPrompt(result);
                } else if (result == 0 && presentprice > 0) {
                    setEditText(buyprice_text, formatNumber(presentprice));
                } else if (result == -1) {
                    double buyprice = Double.parseDouble(text.toString());
                    if (isStock) {
                        String percent = Profitability(presentprice, buyprice);
                        if (presentprice > buyprice) {
                            status.setText(context
                                    .getString(R.string.stockalert_statustop)
                                    + " " + percent + percentsign);
                            status.setTextColor(context.getResources().getColor(R.color.up));
                        } else if (presentprice == buyprice
                                || presentprice <= 0) {
                            status.setText("");
                        } else {
                            status.setText(context
                                    .getString(R.string.stockalert_statusbottom)
                                    + percent + percentsign);
                            status.setTextColor(context.getResources().getColor(R.color.down));
                        }
                    }
                    String ttext = toppercent_text.getText().toString();

                    // The top percent is applied only in (0, 1000]; e.g. cost 10 and 20 give a top
                    // price of 10*20/100+10 = 12.00. A lone "." is skipped because parseDouble
                    // would reject it.
                    if (ttext.length() != 0 && ttext.length() > 0
                            && !ttext.equals(".")) {
                        double toppercent = Double.parseDouble(ttext);
                        if (toppercent > 0 && toppercent <= 1000) {
                            String tempprice = formatNumber(toppercent * buyprice
                                    / 100 + buyprice);
                            setEditText(topprice_text, tempprice);
                        }
                    }
                    String btext = bottompercent_text.getText().toString();
                    if (btext.length() > 0 && !btext.equals(".")) {
                        double bottompercent;
                        // The bottom percent is typed as a positive loss and negated; only losses
                        // up to 90% recompute the bottom price, e.g. cost 10 and 5 give 9.50.
                        bottompercent = 0 - Double.parseDouble(btext);
                        if (bottompercent < 0 && bottompercent >= -90) {
                            String tempprice = formatNumber(bottompercent * buyprice
                                    / 100 + buyprice);
                            setEditText(bottomprice_text, tempprice);
                        }
                    }

                }
            }

        }
    };

    /**
     * When the top price loses focus it is checked with code 2 (zero gives 3, 100000 or more gives
     * 8) and, if valid, turned into a percentage over cost; the percentage is cleared when the
     * price is empty or invalid, when cost is empty, or when the price is not above cost.
     */
    View.OnFocusChangeListener topListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText clickEditText = (EditText) v;
                String text = clickEditText.getText().toString().trim();
                int result = checkData(2, text);
                if (result > 0) {
                    toppercent_text.setText("");
                    showPrompt(result);
                } else if (result == 0) {
                    toppercent_text.setText("");
                } else {
                    String cost = buyprice_text.getText().toString().trim();
                    int costResult = checkData(1, cost);
                    // checkData returns 1 only for a lone ".", so that case shows the illegal-cost
                    // prompt 10; any other non-empty cost, zero included, is parsed below.
                    if (costResult == 0) {
                        toppercent_text.setText("");
                    } else if (costResult == 1) {
                        showPrompt(10);
                    } else {
                        double topprice = Double.parseDouble(text);
                        double buyprice = Double.parseDouble(cost);
                        // The top price must be strictly above cost (prompt 5); e.g. 12 against
                        // cost 10 gives 20 through Profitability.
                        if (topprice <= buyprice) {
                            toppercent_text.setText("");
                            showPrompt(5);
                        } else {
                            setEditText(toppercent_text,
                                    Profitability(topprice, buyprice));
                        }
                    }
                }
            }
        }
    };

    /**
     * When the top percentage loses focus, derives the top price from it. Code 4 has no upper
     * limit, so any nonzero number is valid and only zero prompts 5.
     */
    View.OnFocusChangeListener topPercentListener = new View.OnFocusChangeListener() {


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            double buyprice;
            double topprice;
            if (!hasFocus) {
                EditText clickEditText = (EditText) v;
                String text = clickEditText.getText().toString().trim();
                int result = checkData(4, text);
                if (result > 0) {
                    topprice_text.setText("");
                    showPrompt(result);
                } else if (result == 0) {
                    topprice_text.setText("");
                } else {
                    String cost = buyprice_text.getText().toString().trim();
                    int costResult = checkData(1, cost);
                    if (costResult == 1) {
                        showPrompt(10);
                    } else {
                        double toppercent = Double.parseDouble(text);
                        // With no cost entered the current price is the base, e.g. price 8 and 25%
                        // give 10.00; a zero base leaves the top price unchanged.
                        if (costResult == 0) {
                            buyprice = presentprice; // 现价
                        } else {
                            buyprice = Double.parseDouble(cost);
                        }
                        if (buyprice != 0) {
                            topprice = (buyprice * toppercent) / 100 + buyprice;
                            // A derived top price of 100000 or more gets the same prompt 8 as an
                            // over-large typed top price.
                            if (topprice >= 100000) {
                                showPrompt(8);
                            } else {
                                setEditText(topprice_text,
                                        formatNumber(topprice));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * When the bottom price loses focus it is checked with code 3 (zero gives 4, no upper limit)
     * and, if below cost, shown as a positive loss percentage in the partner field.
     */
    View.OnFocusChangeListener bottomListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText clickEditText = (EditText) v;
                String text = clickEditText.getText().toString().trim();
                int result = checkData(3, text);
                if (result > 0) {
                    bottompercent_text.setText("");
                    showPrompt(result);
                } else if (result == 0) {
                    bottompercent_text.setText("");

                } else {
                    String cost = buyprice_text.getText().toString().trim();
                    int costResult = checkData(1, cost);
                    if (costResult == 0) {
                        bottompercent_text.setText("");
                    } else if (costResult == 1) {
                        showPrompt(10);
                    } else {
                        double bottomprice = Double.parseDouble(text);
                        double buyprice = Double.parseDouble(cost);
                        // Must be strictly below cost; e.g. 9.5 against cost 10 gives a negative
                        // Profitability, whose leading minus signReverse strips for display.
                        if (bottomprice < buyprice) {
                            String btext = Profitability(bottomprice, buyprice);
                            setEditText(bottompercent_text,
                                    signReverse(btext));
                        } else {
                            bottompercent_text.setText("");
                            showPrompt(6);
                        }
                    }
                }
            }

        }
    };

    /**
     * When the bottom percentage loses focus, derives the bottom price from it; code 5 rejects
     * zero (6) and 100 or more (9).
     */
    View.OnFocusChangeListener bottomPercentListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                EditText clickEditText = (EditText) v;
                String text = clickEditText.getText().toString().trim();
                int result = checkData(5, text);
                if (result > 0) {
                    bottomprice_text.setText("");
                    showPrompt(result);
                } else if (result == 0) {
                    bottomprice_text.setText("");
                } else {
                    double bottompercent;
                    double buyprice;
                    String cost = buyprice_text.getText().toString().trim();
                    int costResult = checkData(1, cost);
                    if (costResult == 1) {
                        showPrompt(10);
                    } else {
                        // The positive loss is negated, so the price is base*(1-p/100); with no
                        // cost the current price is the base.
                        bottompercent = 0 - Double.parseDouble(text);
                        if (costResult == 0) {
                            buyprice = presentprice;
                        } else {
                            buyprice = Double.parseDouble(cost);
                        }
                        if (buyprice != 0) {
                            String bottom = formatNumber(buyprice
                                    * bottompercent / 100 + buyprice);
                            // A price that rounds to zero is raised to the smallest step; e.g.
                            // base 10 and 99.96% give 0.004, formatted "0.00", shown as "0.01".
                            if(Double.parseDouble(bottom) == 0){
                                bottom = "0.01";
                            }
                            setEditText(bottomprice_text, bottom);
                        }
                    }
                }
            }
        }
    };

    /**
     * Must run after setContentView, since it looks up every view by id.
     */
    public void initView() {
        closeBtn = (ImageButton) findViewById(R.id.btn_warn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        stockname_text = (TextView) findViewById(R.id.stock_alertdialog_stockname);
        stockcode_text = (TextView) findViewById(R.id.stock_alertdialog_stockcode);
        price_text = (TextView) findViewById(R.id.stock_alertdialog_stockprice);
        percent_text = (TextView) findViewById(R.id.stock_alertdialog_stockpercent);
        buyprice_text = (EditText) findViewById(R.id.stock_alertdialog_buyprice);
        prompt = (TextView) findViewById(R.id.stock_alertdialog_prompt);
        errorImage = (ImageView) findViewById(R.id.errorImageView);
        status = (TextView) findViewById(R.id.stock_alertdialog_stockstatus);
        topprice_text = (EditText) findViewById(R.id.stock_alertdialog_topprice);
        toppercent_text = (EditText) findViewById(R.id.stock_alertdialog_toppercent);
        bottomprice_text = (EditText) findViewById(R.id.stock_alertdialog_bottomprice);
        bottompercent_text = (EditText) findViewById(R.id.stock_alertdialog_bottompercent);

        deleteBtn = (Button) findViewById(R.id.btn_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(2);
            }
        });
        confirmBtn = (Button) findViewById(R.id.btn_confirm);

        layout = (LinearLayout) findViewById(R.id.stock_alertdialog_layout);

        // Each input, the percentage fields included, gets the two-decimal filter.
        buyprice_text.setFilters(new InputFilter[]{lengthfilter});
        topprice_text.setFilters(new InputFilter[]{lengthfilter});
        toppercent_text.setFilters(new InputFilter[]{lengthfilter});
        bottomprice_text.setFilters(new InputFilter[]{lengthfilter});
        bottompercent_text.setFilters(new InputFilter[]{lengthfilter});

        // Each input recomputes its partner only when it loses focus, so confirmListener and
        // onTouchEvent clear focus to force those updates.
        buyprice_text.setOnFocusChangeListener(costListener);
        topprice_text.setOnFocusChangeListener(topListener);
        toppercent_text.setOnFocusChangeListener(topPercentListener);
        bottomprice_text.setOnFocusChangeListener(bottomListener);
        bottompercent_text.setOnFocusChangeListener(bottomPercentListener);

        confirmBtn.setOnClickListener(confirmListener);
    }

    /**
     * Validates the fields in turn, stopping at the first error with a prompt and focus on the
     * offending field; derives a missing price from its percentage, then either closes unchanged
     * or stores the new values in info and posts the save.
     */
    View.OnClickListener confirmListener = new View.OnClickListener() {

        public void onClick(View v) {
            double topprice;
            // Clearing focus fires each field's focus listener first, so derived partner values
            // are current before they are read below.
            buyprice_text.clearFocus();
            topprice_text.clearFocus();
            toppercent_text.clearFocus();
            bottomprice_text.clearFocus();
            bottompercent_text.clearFocus();

            String cost = buyprice_text.getText().toString();
            int result1 = checkData(1, cost);// 买入数据合法性校验
            if (result1 > 0) {
                showPrompt(result1);
                buyprice_text.selectAll();
                return;
            } else if (result1 == 0) {
                // An empty cost cannot be saved even though some listeners fall back to the
                // current price; it prompts 13.
                showPrompt(13);
                return;
            } else {
                double buyprice = Double.parseDouble(cost);
                String top = topprice_text.getText().toString();
                int result2 = checkData(2, top);// 涨价数据合法性校验
                if (result2 > 0) {
                    showPrompt(result2);
                    topprice_text.requestFocus();
                    topprice_text.selectAll();
                    return;
                } else if (result2 == 0) {
                    // Empty top price: a valid top percentage fills top from cost, e.g. cost 10
                    // and 20 give "12.00"; if the percentage is empty too, top stays empty.
                    String ttext = toppercent_text.getText().toString();
                    int result4 = checkData(4, ttext);
                    if (result4 > 0) {
                        showPrompt(result4);
                        toppercent_text.requestFocus();
                        toppercent_text.selectAll();
                        return;
                    } else if (result4 == -1) {
                        double toppercent = Double.parseDouble(ttext);
                        if (buyprice > 0) {
                            topprice = (buyprice * toppercent) / 100 + buyprice; // 涨价=买入成本*(1+涨值百分比)
                            if (topprice >= 100000) {
                                showPrompt(8);
                                topprice_text.requestFocus();
                                topprice_text.selectAll();
                                return;
                            } else {
                                top = formatNumber(topprice);
                            }
                        }
                    }

                } else {
                    // A typed top price must exceed a positive cost.
                    topprice = Double.parseDouble(top);
                    if (buyprice > 0 && topprice <= buyprice) {
                        showPrompt(5);
                        topprice_text.requestFocus();
                        topprice_text.selectAll();
                        return;
                    }
                }

                // Bottom follows the same pattern: an empty price falls back to the percentage, a
                // typed price must be below a positive cost.
                String bottom = bottomprice_text.getText().toString();
                int result3 = checkData(3, bottom);// 亏价数据合法性校验
                if (result3 > 0) {
                    showPrompt(result3);
                    bottomprice_text.requestFocus();
                    bottomprice_text.selectAll();
                    return;
                } else if (result3 == 0) {
                    double bottompercent;
                    String btext = bottompercent_text.getText().toString();
                    int result5 = checkData(5, btext);
                    if (result5 > 0) {
                        showPrompt(result5);
                        bottompercent_text.requestFocus();
                        bottompercent_text.selectAll();
                        return;
                    } else if (result5 == -1) {
                        // Negated loss percentage, e.g. cost 10 and 5 give "9.50".
                        bottompercent = 0-Double.parseDouble(btext);
                        if (buyprice > 0){
                            bottom = formatNumber(buyprice * bottompercent / 100
                                    + buyprice);
                        }
                    }
                } else {
                    if (buyprice > 0 && Double.parseDouble(bottom) >= buyprice) {
                        showPrompt(6);
                        bottomprice_text.requestFocus();
                        bottomprice_text.selectAll();
                        return;
                    }
                }
                // At least one trigger is required (prompt 12); a missing one is saved as 0.
                if (top.length() == 0 || bottom.length() == 0) {
                    if (top.length() == 0 && bottom.length() == 0) {
                        showPrompt(12);
                        topprice_text.requestFocus();
                        topprice_text.selectAll();
                        return;
                    } else {
                        if (top.length() == 0) {
                            top = "0";
                        }
                        if (bottom.length() == 0) {
                            bottom = "0";
                        }
                    }
                } else if (Double.parseDouble(bottom) == Double.parseDouble(top)) {
                    // Equal top and bottom prices are rejected with prompt 11.
                    showPrompt(11);
                    topprice_text.requestFocus();
                    topprice_text.selectAll();
                    return;
                }
                // If cost and both triggers match the stored alert and it is already active (warn
                // 1), the dialog closes without a server call.
                if (info.getBasePrice() == buyprice
                        && info.getFullPrice() == Double.parseDouble(top)
                        && info.getStopPrice() == Double.parseDouble(bottom)
                        && info.getWarn() == 1) {
                    dismiss();
                } else {
                    info.setBasePrice(buyprice);
                    info.setFullPrice(Double.parseDouble(top));
                    info.setStopPrice(Double.parseDouble(bottom));
                    info.setWarn(1);
                    // info is updated before the message is sent, since the save thread reads its
                    // prices from it.
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    /**
     * Fills the header from stockinfo and the inputs from info; when all three stored prices are
     * zero it proposes defaults instead.
     */
    public void initData() {
        // Only an active alert (warn 1) can be deleted; this depends on running after initView.
        if (info.getWarn() == 1) {
            deleteBtn.setClickable(true);
            deleteBtn.setBackgroundResource(R.xml.round_bg_red);
        } else {
            deleteBtn.setClickable(false);
            deleteBtn.setBackgroundResource(R.xml.round_bg_black);
        }
        percentsign = context.getString(R.string.stockalert_percent); // 百分号符号
        stockname_text.setText(stockinfo.getStockName());
        presentprice = stockinfo.getPrice();
        stockcode_text.setText(UtilTool.toStockCode(stockCode));
        // Header colour follows the sign of getPctPrice; zero keeps the layout's default colour.
        if (presentprice > 0) {
            price_text.setText(formatNumber(presentprice)); // 设置股票现价
            percent_text.setText(stockinfo.getChangePctStr() +
                    percentsign);
            if (stockinfo.getPctPrice() > 0) {
                price_text.setTextColor(context.getResources().getColor(R.color.up));
                percent_text.setTextColor(context.getResources().getColor(R.color.up));
            } else if (stockinfo.getPctPrice() < 0) {
                price_text.setTextColor(context.getResources().getColor(R.color.down));
                percent_text.setTextColor(context.getResources().getColor(R.color.down));
            }
        } else {
            price_text.setText("- -");
        }
        double buyprice = info.getBasePrice();

        double topprice = info.getFullPrice();
        double bottomprice = info.getStopPrice();

        if (buyprice == 0 && topprice == 0 && bottomprice == 0) { // 若买入价和止盈止损价均为0，则取默认值
            String newTopPercent = formatNumber(defaultTopPercent);// 默认涨值比例
            // The bottom default is shown as a positive loss, -(-5) giving "5.00"; with a current
            // price of 10 the defaults become cost 10.00, top 12.00 and bottom 9.50, while the
            // percentages are shown even with no price.
            String newBottomPercent = formatNumber(0 - defaultBottomPercent);
            if (presentprice > 0) { // 如果现价不为0，则按默认值设置预警价
                setEditText(buyprice_text, formatNumber(presentprice));
                double newTopPrice = (defaultTopPercent * presentprice) / 100
                        + presentprice;
                double newBottomPrice = defaultBottomPercent * presentprice
                        / 100 + presentprice;
                setEditText(topprice_text, formatNumber(newTopPrice));
                setEditText(bottomprice_text, formatNumber(newBottomPrice));
            }
            setEditText(toppercent_text, newTopPercent);
            setEditText(bottompercent_text, newBottomPercent);
        } else { // 显示买入价和盈亏状态
            setEditText(buyprice_text, formatNumber(buyprice));
            // Status needs a stock with a stored nonzero cost; no loss status is shown while the
            // current price is unknown.
            if (isStock && buyprice != 0) { // 盈亏状态显示
                if (presentprice > buyprice) {
                    status.setText(context
                            .getString(R.string.stockalert_statustop)
                            + " "
                            + Profitability(presentprice, buyprice)
                            + percentsign);// "盈利"
                    status.setTextColor(context.getResources().getColor(R.color.up));
                } else if (presentprice < buyprice && presentprice > 0) {
                    status.setText(context
                            .getString(R.string.stockalert_statusbottom)
                            + " "
                            + Profitability(presentprice, buyprice)
                            + percentsign); // "亏损"
                    status.setTextColor(context.getResources().getColor(R.color.down));
                }

            }
            // Each trigger is shown only if positive, so a trigger saved as 0 leaves both its
            // fields empty; the percentage comes out empty when cost is 0, since Profitability
            // returns "" then.
            if (topprice > 0) {
                setEditText(topprice_text, formatNumber(topprice)); // 设置止盈价
                setEditText(toppercent_text,
                        Profitability(topprice, buyprice)); // 设置涨值=
                // （止盈价-买入成本）/买入成本
            }

            if (bottomprice > 0) {
                setEditText(bottomprice_text, formatNumber(bottomprice)); // 设置止损价
                String btext = Profitability(bottomprice, buyprice);
                setEditText(bottompercent_text, signReverse(btext)); // 设置亏值比例=（底价-买入成本）/买入成本
            }
        }
    }

    // 提示错误信息
    public void showPrompt(int type) {
        // type is an error code from 1 to 13; the form is hidden and message 1 brings it back
        // after interval ms, each call queuing its own restore.
        prompt.setText(context.getString(errorStringIds[type - 1]));
        errorImage.setVisibility(View.VISIBLE);
        prompt.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(1, interval);
    }

    // 把负值变为正值
    public String signReverse(String num) {
        // Only a minus in the first position is handled, by passing the string to
        // UtilTool.substring with 1; strings without it are returned unchanged.
        int i = num.indexOf("-");
        if (i == 0) {
            num = UtilTool.substring(num, 1);
        }
        return num;
    }

    // 用户设置的预警价和预警盈亏比进行合法性校验
    private int checkData(int index, String text) {
        // Returns 0 for null or empty, 1 for a lone ".", index+1 for zero, 7/8/9 for the limits
        // below, else -1 for valid. index: 1 cost, 2 top price, 3 bottom price, 4 top percent, 5
        // bottom percent. Example: cost "0" gives 2, i.e. stockalert_costzero.
        int i = 1;
        if (text == null || text.length() == 0) {
            i = 0;
        } else {
            if (!".".equals(text)) { // 判断是否为字符"."
                double num = Double.parseDouble(text);
                if (num == 0) { // 判断是否为0
                    i = index + 1;
                } else {
                    // Limits apply only to cost (7), top price (8) and bottom percent (9); bottom
                    // price and top percent have no upper bound here.
                    if (index == 1 && num >= 100000) { // 买入价大于10万
                        i = 7;
                    } else if (index == 2 && num >= 100000) { // 止盈价不能大于10万
                        i = 8;
                    } else if (index == 5 && num >= 100) { // 亏损比例不能超过100%
                        i = 9;
                    } else {
                        i = -1;
                    }
                }
            }

        }
        return i;
    }

    // 按下时清除当前输入框的焦点
    public boolean onTouchEvent(MotionEvent event) {

        // The dialog receives touches no inner view consumed; clearing the active input's focus
        // there fires its focus listener so partner fields update.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && getCurrentFocus() != null) {
            int id = getCurrentFocus().getId();
            switch (id) {
                case R.id.stock_alertdialog_buyprice:
                    buyprice_text.clearFocus();
                    break;
                case R.id.stock_alertdialog_topprice:
                    topprice_text.clearFocus();
                    break;
                case R.id.stock_alertdialog_toppercent:
                    toppercent_text.clearFocus();
                    break;
                case R.id.stock_alertdialog_bottomprice:
                    bottomprice_text.clearFocus();
                    break;
                case R.id.stock_alertdialog_bottompercent:
                    bottompercent_text.clearFocus();
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);

    }

    /**
     * Two decimals with DecimalFormat's default half-even rounding, e.g. 12 gives "12.00" and 9.5
     * gives "9.50"; null or a formatting failure gives "".
     */
    private String formatNumber(Number num){
        if(num != null) {
            try {
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(num);
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Replaces the text by clearing then appending; with an empty destination the length filter
     * never trims, so the full formatted value is kept.
     */
    public void setEditText(EditText edit, String content) {
        edit.setText("");
        edit.append(content);
    }

    /**
     * Percent change of price over cost, formatted by UtilTool.formatNumber: 12 against 10 gives
     * 20, 9.5 against 10 gives -5; a zero cost gives "" instead of dividing by zero.
     */
    public static String Profitability(double price, double cost) {
        if (cost != 0) {
            return UtilTool.formatNumber((price - cost) * 100 / cost);
        } else {
            return "";
        }
    }

}
