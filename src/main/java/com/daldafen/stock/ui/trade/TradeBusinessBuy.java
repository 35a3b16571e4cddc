/*
 * Provides a stock-buy form that keeps the chosen stock code, the entered price and share count,
 * and the account's available money, and estimates the largest buyable count from that money plus
 * a fee estimate. A background quote task (startTask, then doInBackground, then onPostExecute)
 * fills in the price and recomputes maxCount. Price edits, focus changes and the fraction radio
 * buttons keep maxCount and the count field in step. The buy button validates input with checkData
 * and asks for confirmation. It then places a buy, or edits the record in dealId when that is set,
 * on a worker thread. The thread posts its result to handler, which updates availableMoney on the
 * UI thread and notifies cbl and listener. For accountType 4 the date and fee rows are shown and
 * sent with the order.
 */
package com.daldafen.stock.ui.trade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.listener.DataChangeListener;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.PageLinearLayout;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TradeBusinessBuy extends PageLinearLayout implements DataChangeListener {
	/**
	 * Message codes that the worker threads put in msg.what and handler switches on: succ and fail
	 * for buys, succ_upt and fail_upt for record edits.
	 */
	private final int succ = 1;
	private final int fail = 2;
	private final int succ_upt = 3;
	private final int fail_upt = 4;
	private TextView btnStock;
	private TextView txtBuyPlus;
	private TextView txtBuyReduction;
	private TextView txtPlus;
	private TextView txtReduction;
	private AlertDialog dialog;
	private RelativeLayout rlBuyDate;
	private RelativeLayout rlBuyFee;
	/**
	 * Holds the date being picked; dateListener writes into it and the dialog's positive button
	 * copies it into edtBuyDate.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	private EditText edtAvailableMoney;
	private EditText txtBuyCount;
	private EditText edtBuyDate;
	private EditText edtBuyFee;
	private EditText txtBuyPrice;
	private EditText txtMaxCount;
	private TradeAccountBean accountBean;
	private TradeDao tradeDao;
	private UserStockDao usDao;
	private Button btnBuy;
	private RadioGroup fractionGroup;
	/**
	 * sdfWeek formats the picker dialog title with the weekday; sdfNormal formats the stored buy
	 * date as year-month-day.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy年MM月dd日  E");
	private SimpleDateFormat sdfNormal = new SimpleDateFormat("yyyy-MM-dd");
	private String stockName;
	
	// 待修改的成交记录ID
	private long dealId;
	/**
	 * Price times count of the selected holding when it was chosen; on a successful edit it is
	 * added back to availableMoney before the new cost is subtracted.
	 */
	private double total;
	
	/**
	 * 选择股票，刷新页面
	 *
	 */
	public void refreshData(TradeAccountBean account,String stockKey,String stockName){
		setDefaultStock(stockKey, stockName);
		if (account != null) {
			this.startTask();
			this.accountType = account.getAccountType();
			if (edtAvailableMoney != null) {
				edtAvailableMoney.setText(formatNumber(account.getAccountMoney())+"元");
			}
			// The date and fee rows are visible only for accountType 4.
			if (accountType != 4) {
				rlBuyDate.setVisibility(View.GONE);
				rlBuyFee.setVisibility(View.GONE);
			}else{
				rlBuyDate.setVisibility(View.VISIBLE);
				rlBuyFee.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 在可用金额上加上指定金额
	 * 
	 * @param money
	 */
	public void refreshData(double money) {
		if (edtAvailableMoney != null) {
			String amount = edtAvailableMoney.getText().toString().replace("元", "");
			double priceMoney = UtilTool.toDouble(amount);
			availableMoney = money + priceMoney;
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}
	}
	
	/**
	 * 设置金额监听
	 * 
	 * @param listener
	 */
	public void setListener(AccountMoneyListener listener) {
		this.listener = listener;
	}
	/**
	 * Receives accountBean after each successful buy, once its money has been updated.
	 */
	AccountMoneyListener listener;
	/**
	 * 能买股票最大数量
	 */
	private long maxCount;
	private int accountType=0;
	private double availableMoney;
	private String stockCode;
	private long accountID;

	public interface AccountMoneyListener{
		/**
		 * 可用余额变化
		 */
		public void money(TradeAccountBean tradeAccountBean);
	}

	public TradeBusinessBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradeBusinessBuy(Context context) {
		super(context);
	}

	/**
	 * maxCount is zeroed before clearCheck, so when fractionChangeListener fires for the cleared
	 * group its maxCount guard skips filling in a count.
	 */
	public void clear(){
		stockCode="";
		maxCount=0l;
		btnStock.setText("");
		txtMaxCount.setText("");
		txtBuyCount.setText("");
		txtBuyPrice.setText("");
		fractionGroup.clearCheck();
	}
	
	/**
	 * Without a stock code there is nothing to quote, so no task is started.
	 */
	public void getQuote(){
		if (stockCode!=null&&stockCode.length()>0) {
			startTask();
		}
	}
	private void setAvailableMoney(double availableMoney) {
		this.availableMoney = availableMoney;
	}

	@Override
	protected void initView() {
		LinearLayout llTradeBuyCode = (LinearLayout) this.findViewById(R.id.ll_trade_buy_code);

		txtReduction = (TextView) this.findViewById(R.id.txt_reduction);
		txtReduction.setOnClickListener(new ReductionClickListener());

		txtPlus = (TextView) this.findViewById(R.id.txt_plus);
		txtPlus.setOnClickListener(new PlusClickListener());

		txtBuyPlus = (TextView) this.findViewById(R.id.txt_buy_plus);
		txtBuyPlus.setOnClickListener(new BuyPlusClickListener());

		txtBuyReduction = (TextView) this.findViewById(R.id.txt_buy_reduction);
		txtBuyReduction.setOnClickListener(new BuyReductionClickListener());

		edtAvailableMoney = (EditText) this.findViewById(R.id.edt_trade_money);
		if (edtAvailableMoney != null) {
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}

		txtMaxCount = (EditText) this.findViewById(R.id.edt_trade_buy_maxcount);

		btnStock = (TextView) this.findViewById(R.id.btn_trade_buy_code);
		// Tapping the stock row calls cbl with code 10, the same code that dataChange accepts with
		// a code and name map.
		llTradeBuyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (cbl != null) {
					cbl.callbackMethod(null, 10);
				}
			}
		});

		txtBuyPrice = (EditText) this.findViewById(R.id.edt_trade_buy_price);
		txtBuyPrice.addTextChangedListener(new textWatcher());
		// If the price field already has text, maxCount is shown right away instead of waiting for
		// the first edit.
		String text = txtBuyPrice.getText().toString().trim();
		if (text.length() > 0 && !".".equals(text)) {
			double price = UtilTool.toDouble(text);
			if(price>0){
				maxCount = getMaxCount(price);
				if (txtMaxCount != null){
					txtMaxCount.setText(maxCount + "股");
				}
			}
		}
		/**
		 * 限制输入金额只能到小数点后两位
		 */
		try {
			// Returning null accepts the edit unchanged; a non-null result replaces the inserted
			// text.
			InputFilter lengthfilter = new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// Deletions arrive with an empty source and are always accepted.
					if ("".equals(source.toString())) {
						return null;
					}
					String dValue = dest.toString();
					String[] splitArray = dValue.split("\\.");
					int dotPos = dValue.indexOf(".");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						// diff is the number of decimals present plus the inserted characters,
						// minus two. Example: with "12.34" and a key typed after the dot, diff is
						// 1 and one trailing character is cut from the inserted text, so "5"
						// becomes empty.
						int diff = dotValue.length() + (end - start) - 2;
						if (diff > 0) {// 超出保留小数点位数
							// Only insertions after the dot are trimmed, so digits can still be
							// added to the whole-number part of a price that already has two
							// decimals.
							if (dstart > dotPos) {
								return source.subSequence(start, Math.max(start, end - diff));
							}
						}
					}
					return null;
				}
			};
			// setFilters replaces the field's whole filter array with this single filter.
			txtBuyPrice.setFilters(new InputFilter[] { lengthfilter });
		} catch (Exception e) {
			e.printStackTrace();
		}
		txtBuyPrice.setOnFocusChangeListener(buyPriceFocusChangeListener);

		txtBuyCount = (EditText) this.findViewById(R.id.edt_trade_buy_count);
		txtBuyCount.addTextChangedListener(new BuyCountTextWatcher());
		txtBuyCount.setOnFocusChangeListener(buyCountFocusChangeListener);

		fractionGroup = (RadioGroup) this.findViewById(R.id.rg_trade_buy_fractiongroup);
		fractionGroup.setOnCheckedChangeListener(fractionChangeListener);

		btnBuy = (Button) this.findViewById(R.id.btn_trade_buy);
		btnBuy.setOnClickListener(buyClickListener);

		rlBuyDate = (RelativeLayout) this.findViewById(R.id.rl_trade_buy_date);
		edtBuyDate = (EditText) this.findViewById(R.id.edt_trade_buy_date);
		if (edtBuyDate != null) {
			edtBuyDate.setText(UtilTool.formatShortDate(new Date()));
			edtBuyDate.setOnFocusChangeListener(focusChangeListener);
			// TYPE_NULL keeps the soft keyboard away, so the date can only be set through the
			// picker dialog.
			edtBuyDate.setInputType(InputType.TYPE_NULL);
		}
		rlBuyFee = (RelativeLayout) this.findViewById(R.id.rl_trade_buy_fee);

		// Runs with whatever accountType is set when the view is built; refreshData checks the
		// type again later.
		if (accountType != 4) {
			rlBuyDate.setVisibility(View.GONE);
			rlBuyFee.setVisibility(View.GONE);
		}
		
		edtBuyFee = (EditText) this.findViewById(R.id.edt_buy_fee);
	}

	@Override
	protected void initData() {
		// The DAOs are created here and are needed by the quote task and both order paths; an
		// account set earlier is shown at once.
		tradeDao = new TradeImpl(mContext);
		usDao = new UserStockImpl(mContext);
		if (accountBean!=null) {
			availableMoney=accountBean.getAccountMoney();
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}
	}

	private void onEvent() {
		QnStatAgent.onEvent(mContext, StatTypeEnum.stock_buy, stockCode);
	}
	
	/**
	 * The message and the confirm action both depend on dealId: above zero edits that record,
	 * otherwise a new buy is placed.
	 */
	private void showDialog(final long dealId) {
		String value = "";
		if (dealId >0) {
			value = "确定修改'"+stockName+"'的此条记录吗";
		}else{
			value = "确定以'" + txtBuyPrice.getText().toString() + "'买入'"+stockName+"'吗";
		}
		Dialog alertDialog = new AlertDialog.Builder(mContext).setMessage(value)
				.setPositiveButton(mContext.getString(R.string.exit_confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (dealId >0) {
							update(dealId);
						}else{
							buyStock();
						}
					}
				})
				.setNegativeButton(mContext.getString(R.string.exit_cancel),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 买入检查数据
	 * 
	 * @return
	 */
	protected boolean checkData() {
		if (btnStock.getText().toString().length() == 0) {
			Toast.makeText(mContext, "请选择股票", Toast.LENGTH_SHORT).show();
			return false;
		}
		// With no stock code yet, it is parsed from the button text "name(code)". For example,
		// "Name(600000)" gives stockName "Name" and stockCode "SH600000", and a code starting with
		// 0 or 3 gets the SZ prefix instead. Codes starting with any other digit keep no prefix.
		if (stockCode==null) {
			stockCode=btnStock.getText().toString();
			if (!UtilTool.isNull(stockCode)) {
				int first = stockCode.indexOf("(");
				int end = stockCode.indexOf(")");
				if (first > 0 && end > 0&& end > first) {
					stockName= stockCode.substring(0, first);
					stockCode= stockCode.substring(first + 1, end);
					if (stockCode.startsWith("0")|| stockCode.startsWith("3")) {
						stockCode= "SZ" + stockCode;
					} else if (stockCode.startsWith("6")) {
						stockCode= "SH" + stockCode;
					}
				}
			}
		}
		String priceStr = txtBuyPrice.getText().toString();
		// A lone dot is rejected separately; any other price that converts to 0 asks for a price.
		if (".".equals(priceStr)){
			String msg=mContext.getString(R.string.stockalert_illegal);
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			return false;
		} else if(UtilTool.toDouble(priceStr)==0){
			Toast.makeText(mContext, "请输入买入价格", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			String temp = txtBuyCount.getText().toString();
			int count = UtilTool.toInteger(temp);
			if (count == 0) {
				Toast.makeText(mContext, "请输入买入数量", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				// The fee must be non-zero whatever the accountType is.
				String feeStr = edtBuyFee.getText().toString();
				if (UtilTool.toDouble(feeStr)==0) {
					Toast.makeText(mContext, "请输入交易费用", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}
		}
	}

	/**
	 * 修改
	 * 
	 * @param dealId
	 */
	private void update(final long dealId) {
		final double stockPrice = UtilTool.toDouble(txtBuyPrice.getText().toString());
		final int stockCount = UtilTool.toInteger(txtBuyCount.getText().toString());
		final double buyFee = UtilTool.toDouble(edtBuyFee.getText().toString())/10000;

		new Thread()
		{
			public void run() {
				// The result goes through handler so the money and view updates run on the UI
				// thread.
				MsgInfo msgInfo=tradeDao.uptBookDeal(dealId, User.getUserId(),stockCount,stockPrice,buyFee);
				Message msg = new Message();
				if (msgInfo!=null&&msgInfo.getCode() == 0) {
					msg.what = succ_upt;
					Bundle bundle=new Bundle();
					bundle.putInt("count", stockCount);
					bundle.putDouble("price",stockPrice);
					bundle.putDouble("buyFee", buyFee);
					bundle.putDouble("total", total);
					msg.obj =bundle;
					handler.sendMessage(msg);
				}else{
					msg.what = fail_upt;
					msg.obj =msgInfo;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * accountType 4 calls orderBuy with the chosen date and fee; every other type calls
	 * orderBuyInsert with the id from accountBean and no date or fee. Field values are captured
	 * before the thread starts, as in update.
	 */
	private void buyStock() {
		final double stockPrice = UtilTool.toDouble(txtBuyPrice.getText().toString());
		final int stockCount = UtilTool.toInteger(txtBuyCount.getText().toString());
		final String buyDate = edtBuyDate.getText().toString();
		final double buyFee = UtilTool.toDouble(edtBuyFee.getText().toString())/10000;
		
		new Thread()
		{
			public void run() {
				MsgInfo msgInfo=null;
				if (accountType==4) {
					msgInfo = tradeDao.orderBuy(User.getUserId(),accountID, stockCode, stockCount, stockPrice,buyFee, buyDate);
				}else{
					msgInfo = tradeDao.orderBuyInsert(User.getUserId(),accountBean.getAccountId(), stockCode, stockCount, stockPrice, 1);
				}
				Message msg = new Message();
				if (msgInfo!=null&&msgInfo.getCode() == 0) {
					msg.what = succ;
					msg.arg1 = accountType;
					Bundle bundle=new Bundle();
					bundle.putInt("count", stockCount);
					bundle.putDouble("price",stockPrice);
					bundle.putDouble("buyFee", buyFee);
					msg.obj =bundle;
					handler.sendMessage(msg);
				}else{
					msg.what = fail;
					msg.arg1 = accountType;
					msg.obj =msgInfo;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	

	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this view.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case succ:
				int type = msg.arg1;
				String result="";
				if (4 == type) {
					result="买入成功";
				}else{
					result="委托成功";
				}
				Bundle bundle=(Bundle) msg.obj;
				int count=bundle.getInt("count");
				double price= bundle.getDouble("price");
				double fee =bundle.getDouble("buyFee");
				// Cost is count times price times (1 + fee); for example, 200 shares at 10.00 with
				// fee 0.0003 cost 2000 + 0.6 = 2000.6, which is subtracted.
				double temp=count*price; // 买入总额
				temp+=temp*fee;
					
				availableMoney=availableMoney-temp;
				edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
				accountBean.setAccountMoney(availableMoney);
				
				// A bought stock that is not already on the optional list is added to it.
				if (!OpeStock.isOptional(stockCode)) {
					usDao.addOptional(stockCode,false);
				}
				// The form is cleared before cbl and listener run, so they see the updated
				// accountBean with an empty form.
				clear();
				if (cbl != null) {
					cbl.callbackMethod(accountBean,100);
				}
				if (listener!=null) {
					listener.money(accountBean);
				}
				Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
				break;
			case fail:
				int atype = msg.arg1;
				String error="";
				// Only accountType 4 shows the returned message; other types get a fixed failure
				// text.
				if (4 == atype) {
					MsgInfo msgInfo=(MsgInfo)msg.obj;
					if (msgInfo!=null) {
						error=msgInfo.getMsg();
					}else{
						error="买入失败";
					}
				}else{
					error="委托失败";
				}
				Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
				break;
				
			case succ_upt:
				Bundle b=(Bundle) msg.obj;
				int c = b.getInt("count");
				double p = b.getDouble("price");
				double total =b.getDouble("total");
				double bFee =b.getDouble("buyFee");
				double t=c*p; // 买入总额
				t+=t*bFee;
					
				// The old record's total is refunded and the new cost charged. For example, total
				// 1000 with a new 200 shares at 10.00 and zero fee lowers availableMoney by 1000.
				availableMoney=availableMoney+total-t;
				edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
				accountBean.setAccountMoney(availableMoney);
				
				clear();
				// clearData resets dealId, so the next press of the buy button places a new order.
				clearData();
				
				if (cbl != null) {
					cbl.callbackMethod(accountBean,100);
				}
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected Object doInBackground() {
		QuoteBean quote = null;
		if (!UtilTool.isNull(stockCode)) {
				quote = tradeDao.getPriceQuote(stockCode);
		}
		return quote;
	}

	@Override
	protected void onPostExecute(Object result) {
		QuoteBean quote = (QuoteBean) result;
		if (quote != null) {
			double price = quote.getCurrentPrice();
			if (price == 0 && quote.getPrevClosePrice() > 0) {
				price = quote.getPrevClosePrice();
			}
			if (price > 0) {
				setEditText(txtBuyPrice, price + "");
				maxCount = getMaxCount(price);
				if (maxCount>0) {
					txtMaxCount.setText(maxCount + "股");
					if (fractionGroup.getCheckedRadioButtonId()>0) {
						int buyCount = (int)getFractionCount(maxCount,fractionGroup.getCheckedRadioButtonId());
						if (buyCount > 0) {
							setEditText(txtBuyCount, buyCount + "");
						} else {
							this.txtBuyCount.setText("");
						}
					}else{
						if (txtBuyCount.getText().toString().length()>0) {
							String count=txtBuyCount.getText().toString();
							if(UtilTool.toInteger(count)>maxCount){
								setEditText(txtBuyCount, UtilTool.toString(maxCount));
							}
						}
					}
				}else{
					txtMaxCount.setText("");
					txtBuyCount.setText("");
				}
			}
		}

	}

	// 对购买价格文本框监听
	View.OnFocusChangeListener buyPriceFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText clickEditText = (EditText) v;
			if (!hasFocus) {
				String text = clickEditText.getText().toString().trim();
				if (text.length() > 0 && !".".equals(text)) {
					double price = UtilTool.toDouble(text);
					if(price>0){
						maxCount = getMaxCount(price);
						txtMaxCount.setText(maxCount + "股");
					}
				}else{
					txtBuyCount.setText("");
					txtMaxCount.setText("");
					maxCount=0;
				}
			}
		}
	};
	
	/** 
	 * 最多能购买的股数计算
	 * 
	 * @param price 购买价格
	 * @return
	 */
	public int getMaxCount(double price) {
		if (price <= 0) {
			return 0;
		}
		int count = 0;
		int TmpCount = (int) Math.floor(availableMoney / price / 100) * 100;
		if (TmpCount > 0) {
			double TmpPrice = price + FeeCalculation(price, TmpCount) / TmpCount; // 加上手续费，粗略计算最大可购买数量
			count = (int) Math.floor(availableMoney / TmpPrice / 100) * 100;
		}
		return count;
	}
	
	/**
	 * Commission is 0.18% with a floor of 5, and the transfer fee is 0.0375% rounded up to a whole
	 * unit; stamp duty adds 0. For example, 1000 shares at 10 cost 18 + 4 = 22, and 100 shares at
	 * 10 cost 5 + 1 = 6.
	 */
	private double FeeCalculation(double stockPrice, int stockCount) {// 计算费用总额（股票当前成交金额，购买的股票数量）
		double stockPirceAll = stockPrice * stockCount; // 股票成交总额
		double stampDuty = 0; // 印花税
		double commission = stockPirceAll * 0.0018; // 佣金

		if (commission < 5) {
			commission = 5; 							// 最低佣金5元
		}
		double transferFees = Math.ceil(0.000375 * stockPirceAll);// 过户费
		
		return stampDuty + commission + transferFees;
	}
	
	/**
	 * On leaving the count field, maxCount is reloaded from txtMaxCount. The count is then rounded
	 * down to whole lots of 100 and capped at maxCount; for example, 350 with a maximum of 900
	 * becomes 300, and 1234 becomes 900. An empty field is left alone.
	 */
	View.OnFocusChangeListener buyCountFocusChangeListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			EditText clickEditText = (EditText) v;
			if (!hasFocus) {
				if (txtMaxCount != null) {
					String max=txtMaxCount.getText().toString().replace("股", "").trim();
					if (!UtilTool.isNull(max)) {
						maxCount = UtilTool.toLong(max);
					}
				}
				String text = clickEditText.getText().toString().trim();
				if ((text.length() > 0)) {
					long count = UtilTool.toLong(text);
					if (count%100>0) {
						count=count-count%100;
					}
					if (count > maxCount) {
						count = maxCount;
					}
					setEditText(txtBuyCount, count + "");
				}
			}
		}
	};
	
	public void setEditText(EditText edit, String content) {
		edit.setText(content);
	}

	/**
	 * 金额小数位格式
	 * 
	 * @param num
	 * @return
	 */
	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}

	/**
	 * Clearing price focus first runs the price field's blur listener if it had focus, so maxCount
	 * is fresh before the fraction is applied.
	 */
	RadioGroup.OnCheckedChangeListener fractionChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			txtBuyPrice.clearFocus();
			if (maxCount != 0) {
				int count = (int) getFractionCount(maxCount, checkedId);
				if (count > 0) {
					setEditText(txtBuyCount, count + "");
				} else {
					txtBuyCount.setText("");
				}
			}
		}
	};

	/**
	 * 计算1/1~1/5仓位
	 * 
	 * @param maxCount
	 *            最大可购买数量=总资金/（股价格获取）
	 * @param checkId
	 * @return 返回仓位购买股票数量
	 */
	public int getFractionCount(long maxCount, int checkId) {
		int x = 0;
		switch (checkId) {
		case R.id.rb_trade_buy_all: // 全仓
			x = 1;
			break;
		case R.id.rb_trade_buy_half: // 半仓
			x = 2;
			break;
		case R.id.rb_trade_buy_third: // 1/3
			x = 3;
			break;
		case R.id.rb_trade_buy_quarter: // 1/4
			x = 4;
			break;
		case R.id.rb_trade_buy_fifth: // 1/5
			x = 5;
			break;
		}
		int iCount = 0;
		if (x > 0) {
			iCount = (int) Math.ceil(maxCount / x / 100L);
			iCount =iCount==0? 100:iCount*100;
		}
		return iCount;
	}

	/**
	 * Shows the price plus and minus controls only when the price is non-blank, and recomputes
	 * maxCount on every change to a positive price.
	 */
	private class textWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			if (UtilTool.isNull(s.toString())) {
				txtReduction.setVisibility(View.INVISIBLE);
				txtPlus.setVisibility(View.INVISIBLE);
			} else {
				txtReduction.setVisibility(View.VISIBLE);
				txtPlus.setVisibility(View.VISIBLE);
				
				String text = txtBuyPrice.getText().toString().trim();
				if (text.length() > 0 && !".".equals(text)) {
					double price = UtilTool.toDouble(text);
					if(price>0){
						maxCount = getMaxCount(price);
						if (txtMaxCount != null){
							txtMaxCount.setText(maxCount + "股");
						}
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Adds 0.01 to the current price and writes it back through formatNumber.
	 */
	private class PlusClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) { // 加法
			String text = txtBuyPrice.getText().toString().trim();
			if (text.length() >= 0) {
				double buyPrice = UtilTool.toDouble(text);
				buyPrice = buyPrice + 0.01;
				setEditText(txtBuyPrice, formatNumber(buyPrice));
			}
		}
	}

	/**
	 * Subtracts 0.01 but writes only a result above zero, so the price never reaches 0 from this
	 * control.
	 */
	private class ReductionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) { // 减法
			String text = txtBuyPrice.getText().toString().trim();
			if (text.length() >= 0) {
				double buyPrice = UtilTool.toDouble(text);
				buyPrice = buyPrice - 0.01;
				if (buyPrice > 0) {
					txtBuyPrice.setText(formatNumber(buyPrice));
				}
			}
		}
	}

	/**
	 * Adds one lot of 100 shares with no cap here; the cap is applied when the count field loses
	 * focus.
	 */
	private class BuyPlusClickListener implements View.OnClickListener { // 加法
		@Override
		public void onClick(View v) {
			String text = txtBuyCount.getText().toString().trim();
			if (text.length() >= 0) {

				int buyCount = UtilTool.toInteger(text);
				buyCount = buyCount + 100;
				setEditText(txtBuyCount, buyCount + "");
			}
		}
	}

	/**
	 * Counts of 100 or less are written back unchanged, and larger counts drop by one lot; for
	 * example, 250 becomes 150.
	 */
	private class BuyReductionClickListener implements View.OnClickListener { // 减法

		@Override
		public void onClick(View v) {
			String text = txtBuyCount.getText().toString().trim();
			if (text.length() >= 0) {
				Integer buyCount = UtilTool.toInteger(text);
				if (buyCount <= 100) {
					setEditText(txtBuyCount, buyCount + "");
				} else {
					buyCount = buyCount - 100;
					setEditText(txtBuyCount, buyCount + "");
				}
			}
		}
	}

	/**
	 * Shows the count plus and minus controls only while the count text is non-blank.
	 */
	private class BuyCountTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (UtilTool.isNull(s.toString().trim())) {
				txtBuyReduction.setVisibility(View.INVISIBLE);
				txtBuyPlus.setVisibility(View.INVISIBLE);

			} else {
				txtBuyReduction.setVisibility(View.VISIBLE);
				txtBuyPlus.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Clearing both fields' focus first runs their blur listeners, so maxCount is refreshed and
	 * the count rounded and capped before checkData reads them. The stat event is logged only
	 * after validation passes.
	 */
	View.OnClickListener buyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			txtBuyPrice.clearFocus();
			txtBuyCount.clearFocus();
			boolean flag = checkData();
			if (flag) {
				showDialog(dealId);
				onEvent();
			}
		}
	};
	
	/**
	 * The dialog title tracks the picked date with its weekday; the edit field changes only when
	 * the positive button is pressed.
	 */
	DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dialog.setTitle(sdfWeek.format(calendar.getTime()));
		}
	};

	/**
	 * On focus, the picker is built once and then reused. A click listener is added only while the
	 * date field has focus, so later taps can reopen the dialog, and it is removed on blur.
	 */
	View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				if (view.getId() == edtBuyDate.getId()) {
					if (dialog == null) {
						calendarDialog();
					} else {
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					edtBuyDate.setOnClickListener(clickListener);
				}
			} else {
				if (view.getId() == edtBuyDate.getId()) {
					edtBuyDate.setOnClickListener(null);
				}
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == edtBuyDate.getId()) {
				if (dialog == null) {
					calendarDialog();
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		}
	};
	
	/**
	 * The picker starts at the calendar's current date, while the title starts from today. Cancel
	 * leaves edtBuyDate alone, but the calendar keeps the picked values for the next time the
	 * dialog opens.
	 */
	private void calendarDialog() {
		LinearLayout datePickerLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.calendar_dialog, null);
		DatePicker datePicker = (DatePicker) datePickerLayout
				.findViewById(R.id.dp_date);
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				dateListener);
		String date = sdfWeek.format(new Date());
		dialog = new AlertDialog.Builder(getContext()).setTitle(date)
				.setView(datePickerLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						edtBuyDate.setText(sdfNormal.format(calendar
								.getTime()));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
	}
	
	/**
	 * 设置账户信息
	 * @param account
	 */
	public void setAccountInfo(TradeAccountBean account){
		this.accountBean=account;
		if (accountBean!=null) {
			this.accountID=accountBean.getAccountId();
			this.availableMoney=accountBean.getAccountMoney();
			this.accountType=accountBean.getAccountType();
			setAvailableMoney(availableMoney);
		}
	}
	
	/**
	 * 设置默认股票
	 * @param stockKey
	 * @param stockName 
	 */
	public void setDefaultStock(String stockKey,String stockName){
		clearData();
		if (!UtilTool.isNull(stockKey)) {
			clear();
			stockCode=stockKey;
			this.stockName=stockName;
			btnStock.setText(stockName+"("+stockCode+")");
		}
	}

	/**
	 * 设置选中的持仓股票
	 * @param stockBarn
	 */
	public void setSimulationStock(TradeBarnBean stockBarn) {
		if (stockBarn != null) {
			stockCode = stockBarn.getStockCode();
			stockName = stockBarn.getStockName();
			btnStock.setText(stockName+"("+stockCode+")");
			
			if (accountBean!=null) {//所有的可用金额
				txtBuyPrice.setText(formatNumber(stockBarn.getNowStockPrice()));
				double money 	= accountBean.getAccountMoney();			//总金额
				double price 	= stockBarn.getNowStockPrice();				//当前价
				if (price>0) {
					int TmpCount 	= (int) Math.floor(money / price / 100) * 100;
					if (TmpCount > 0) {
						double TmpPrice = price + FeeCalculation(price, TmpCount)/ TmpCount; // 加上手续费，粗略计算最大可购买数量
						int stockCount 	= (int) Math.floor(money / TmpPrice / 100) * 100;
						
						maxCount = stockCount;
						txtMaxCount.setText(stockCount + "股");
						txtBuyCount.setText(stockCount+"");
					}
				}
			}
			if (accountType==4) {
				txtBuyCount.setText(""+ stockBarn.getStockCount());
				String date=UtilTool.formatHttpDateString(stockBarn.getTradeTime(), "yyyy-MM-dd");
				edtBuyDate.setText(date);
				edtBuyDate.setEnabled(false);
				dealId=stockBarn.getDealId();
				
				total=stockBarn.getNowStockPrice()*stockBarn.getStockCount();
			}
		}
	}
	
	/**
	 * Re-enables the date field that setSimulationStock disables for an edit.
	 */
	private void clearData() {// 重置待修改的成交记录
		dealId=0;
		
		total=0;
		edtBuyDate.setEnabled(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void dataChange(Object xObject, Object yObject,int type) {
		clearData();
		if (1001 == type) {
			if (xObject != null) {
				TradeBarnBean stockBarn = (TradeBarnBean) xObject;
				setSimulationStock(stockBarn);
			}
		}else if (10==type) {
			String stockKey="";
			String stockName="";
			if (xObject != null) {
				Map<String,String> map=(Map)xObject;
				stockKey=map.get("code");
				stockName=map.get("name");
			}
			setDefaultStock(stockKey, stockName);
			this.startTask();
		}
	}
}
