/*
 * Sell form for one stock on a trading page: the user picks a stock, a price and a share count,
 * confirms in a dialog, and the order goes through TradeDao on a worker thread. A stock arrives
 * through dataChange or setDefaultStock, which fill the fields and fetch a quote that presets the
 * price and the upper and lower price limits. Account type 4 shows a sell date and fee field and,
 * when dealId is set, edits an existing record instead of selling. Other types show the sellable
 * share count. Worker results return to the handler as message codes, which update the shown
 * balance, reset the form and pass code 100 to the cbl callback.
 */
package com.daldafen.stock.ui.trade;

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

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.listener.DataChangeListener;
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

/**
 * 交易-卖出
 * */
public class TradeBusinessSell extends PageLinearLayout implements DataChangeListener {

	/**
	 * 股票代码
	 * **/
	private String stockCode;

	/**
	 * 股票名称
	 * **/
	private String stockName;

	/**
	 * 可委卖股数
	 * **/
	private long maxCount;

	/**
	 * 涨停价
	 * **/
	private double limitHPrice = 0;

	/**
	 * 跌停价
	 * **/
	private double limitLPrice = 0;

	/**
	 * 股票代码选择
	 * **/
	private TextView btnStock;

	/**
	 * 可委卖股数
	 * **/
	private EditText txtMaxCount;

	/**
	 * 卖出数量增加一百股
	 * **/
	private TextView txtsellPlus;

	/**
	 * 卖出数量减少一百股
	 * **/
	private TextView txtsellReduction;

	/**
	 * 卖出价提高一分
	 * **/
	private TextView txtPlus;

	/**
	 * 卖出价降低一分
	 * **/
	private TextView txtReduction;

	/**
	 * 卖出价格
	 * **/
	private EditText txtSellPrice;

	/**
	 * 卖出数量
	 * **/
	private EditText txtSellCount;

	/**
	 * 卖出
	 * **/
	private Button btnSell;

	/**
	 * 可用金额
	 * **/
	private EditText edtAvailableMoney;

	/**
	 * 股票交易帐号
	 * **/
	private long accountID;

	/**
	 * 可用金额
	 * **/
	private double availableMoney;

	/**
	 * 待修改记录的原成交金额
	 * **/
	private double total;

	/**
	 * 卖出几分之几的股票
	 * **/
	private RadioGroup fractionGroup;

	private TradeDao tradeDao;

	private TradeAccountBean accountBean;

	/**
	 * Type 4 switches the form to date-and-fee mode and sends orders through orderSell; any other
	 * value uses orderSellInsert and the share-count row.
	 */
	private int accountType = 0;
	
	private LinearLayout rlSellMaxCount;

	private RelativeLayout rlSellDate;
	
	private RelativeLayout rlSellFee;
	
	/**
	 * A value above zero makes confirmation edit that record through uptBookDeal instead of
	 * placing a sale; setSimulationStock sets it and clearData resets it to 0.
	 */
	private long dealId;
	
	private EditText edtSellDate;

	private EditText edtSellFee;
	
	/**
	 * Holds the date chosen in the picker between dialog openings, so reopening shows the last
	 * selection rather than today.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	
	/**
	 * Built once by calendarDialog and then only re-shown, so the picker and its listener are
	 * reused.
	 */
	private AlertDialog dialog;
	
	private SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy年MM月dd日  E");
	
	private SimpleDateFormat sdfNormal = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Message codes for handler: the first two report a sale, the last two report an edit of an
	 * existing record.
	 */
	private final int succ = 1;

	private final int fail = 2; 
	
	private final int succ_upt = 3; 
	
	private final int fail_upt = 4; 
	
	public TradeBusinessSell(Context context) {
		super(context);
	}

	public TradeBusinessSell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resets only the stock and entry fields. stockCode becomes an empty string, not null, so
	 * checkData will not re-parse it from the button text afterwards. dealId and total are left to
	 * clearData.
	 */
	public void clear() {
		stockCode = "";
		maxCount = 0;
		limitHPrice = 0;
		limitLPrice = 0;
		btnStock.setText("");
		txtMaxCount.setText("");
		txtSellCount.setText("");
		txtSellPrice.setText("");
		fractionGroup.clearCheck();
	}

	public void getQuote() {
		initQuote();
	}

	private void setAvailableMoney(double availableMoney) {
		this.availableMoney = availableMoney;
	}
	
	@Override
	protected void initView() {
		// Row visibility below uses accountType as it stands when this runs; refreshData toggles
		// the same rows later if the account changes.
		LinearLayout llTradeSellCode = (LinearLayout) findViewById(R.id.ll_trade_sell_code);
		txtReduction = (TextView) findViewById(R.id.txt_reduction);
		txtReduction.setOnClickListener(new ReductionClickListener());
		txtPlus = (TextView) findViewById(R.id.txt_plus);
		txtPlus.setOnClickListener(new PlusClickListener());
		txtsellPlus = (TextView) findViewById(R.id.txt_sell_plus);
		txtsellPlus.setOnClickListener(new BuyPlusClickListener());
		txtsellReduction = (TextView) findViewById(R.id.txt_sell_reduction);
		txtsellReduction.setOnClickListener(new BuyReductionClickListener());
		edtAvailableMoney = (EditText) findViewById(R.id.edt_trade_money);
		if (edtAvailableMoney != null) {
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}
		txtMaxCount = (EditText) findViewById(R.id.edt_trade_sell_maxcount);
		if (txtMaxCount != null) {
			txtMaxCount.setText(maxCount + "股");
		}
		btnStock = (TextView) findViewById(R.id.btn_trade_sell_code);
		llTradeSellCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbl != null) {
					// Code 11 asks the host to open stock selection; the choice comes back through
					// dataChange with the same label.
					cbl.callbackMethod(null, 11);
				}
			}
		});
		txtSellPrice = (EditText) findViewById(R.id.edt_trade_sell_price);
		txtSellPrice.addTextChangedListener(new textWatcher());
		// The filter keeps at most two digits after the decimal point, and only for edits after
		// the dot. diff counts the fraction digits plus the inserted characters beyond two.
		// Example: with "1.23" already in the field, diff = 2 + 1 - 2 = 1, and inserting "5" after
		// the dot keeps end - 1 characters of it, which is none. Returning null accepts the input
		// unchanged.
		InputFilter lengthfilter = new InputFilter() {
			// 限制小数点后最多2位
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence retStr = null;
				if (!"".equals(source.toString())) {
					String dValue = dest.toString();
					String[] splitArray = dValue.split("\\.");
					int dotIndex = dValue.indexOf(".");
					if (splitArray.length > 1) {
						String dotValue = splitArray[1];
						int diff = ((dotValue.length() + (end - start)) - 2);
						if (diff > 0 && dstart > dotIndex) {
							retStr = source.subSequence(start, Math.max(start, end - diff));
						}

					}
				}
				return retStr;
			}
		};
		txtSellPrice.setFilters(new InputFilter[] { lengthfilter });

		txtSellCount = (EditText) findViewById(R.id.edt_trade_sell_count);
		txtSellCount.addTextChangedListener(new sellCountTextWatcher());
		txtSellCount.setOnFocusChangeListener(sellCountFocusChangeListener);
		fractionGroup = (RadioGroup) findViewById(R.id.rg_trade_sell_fractiongroup);
		fractionGroup.setOnCheckedChangeListener(fractionChangeListener);
		btnSell = (Button) findViewById(R.id.btn_trade_sell);
		btnSell.setOnClickListener(sellClickListener);
		rlSellDate = (RelativeLayout) findViewById(R.id.rl_trade_sell_date);

		edtSellDate = (EditText) findViewById(R.id.edt_trade_sell_date);
		if (edtSellDate != null) {
			edtSellDate.setText(UtilTool.formatShortDate(new Date()));
			edtSellDate.setOnFocusChangeListener(focusChangeListener);
			// TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through
			// the picker dialog.
			edtSellDate.setInputType(InputType.TYPE_NULL);
		}
		rlSellFee = (RelativeLayout) findViewById(R.id.rl_trade_sell_fee);
		rlSellMaxCount = (LinearLayout) findViewById(R.id.rl_trade_sell_maxcount);
		if (accountType != 4) {
			rlSellDate.setVisibility(GONE);
			rlSellFee.setVisibility(GONE);
		} else {
			rlSellMaxCount.setVisibility(GONE);
		}
		edtSellFee = (EditText) findViewById(R.id.edt_sell_fee);

	}

	@Override
	protected void initData() {

		tradeDao = new TradeImpl(mContext);

		if (accountBean != null) {
			availableMoney = accountBean.getAccountMoney();
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}

	}

	private class PlusClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String str = txtSellPrice.getText().toString().trim();
			// The length check passes for an empty field too; the empty text is then parsed and
			// stepped up by 0.01 with no upper-limit check.
			if (str.length() >= 0) {
				double buyPrice = UtilTool.toDouble(str);
				buyPrice += 0.01;
				setEditText(txtSellPrice, formatNumber(buyPrice));
			}

		}
	}

	private class ReductionClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			String str = txtSellPrice.getText().toString().trim();
			if (str.length() >= 0) {
				double sellPrice = UtilTool.toDouble(str);
				sellPrice -= 0.01;
				// A step that would reach zero or below is dropped, so 0.01 stays 0.01.
				if (sellPrice > 0) {
					txtSellPrice.setText(formatNumber(sellPrice));
				}
			}
		}
	}

	private class BuyReductionClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String str = txtSellCount.getText().toString().trim();
			if (str.length() >= 0) {
				Integer buyCount = UtilTool.toInteger(str);
				// At or below 100 the same value is written back, so one press never takes the
				// count under 100 or to zero.
				if (buyCount <= 100) {
					setEditText(txtSellCount, buyCount + "");
				} else {
					buyCount -= 100;
					setEditText(txtSellCount, buyCount + "");
				}

			}

		}
	}

	private class BuyPlusClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String str = txtSellCount.getText().toString().trim();
			if (str.length() >= 0) {
				// maxCount is re-read from the displayed text with the 股 suffix stripped, so an
				// edited display wins over the field.
				String max = txtMaxCount.getText().toString().replace("股", "").trim();
				if (!UtilTool.isNull(max)) {
					maxCount = UtilTool.toLong(max);
				}
				long buyCount = UtilTool.toLong(str);
				// The bound is checked before adding, so a count of 150 with a maximum of 200
				// becomes 250.
				if (buyCount < maxCount) {
					buyCount += 100;
					setEditText(txtSellCount, buyCount + "");
				}

			}

		}
	}

	/**
	 * 设置内容框的内容
	 */
	public void setEditText(EditText edit, String content) {
		edit.setText(content);
	}

	/**
	 * Only stores the account; the shown balance and row visibility change through initData and
	 * refreshData.
	 */
	public void setAccountInfo(TradeAccountBean account) {

		accountBean = account;
		if (accountBean != null) {

			accountID = accountBean.getAccountId();
			availableMoney = accountBean.getAccountMoney();
			accountType = accountBean.getAccountType();
			setAvailableMoney(availableMoney);
		}

	}

	/**
	 * The amount is added to the displayed balance text and kept in the availableMoney field.
	 */
	public void refreshData(double price) {
		if (edtAvailableMoney != null) {
			// The displayed text is read back, not the availableMoney field, so the sum builds on
			// whatever balance was last shown.
			String money = edtAvailableMoney.getText().toString().replace("元", "");
			double prices = UtilTool.toDouble(money);
			availableMoney = price + prices;
			edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
		}
	}

	public void refreshData(TradeAccountBean account, String code, String name) {
		// The two-argument setDefaultStock stores code and name without setting the button text or
		// fetching a quote.
		setDefaultStock(code, name);
		if (account != null) {
			accountType = account.getAccountType();
			if (edtAvailableMoney != null) {
				edtAvailableMoney.setText(formatNumber(account.getAccountMoney()) + "元");
			}
			if (accountType != 4) {
				rlSellDate.setVisibility(GONE);
				rlSellFee.setVisibility(GONE);
				rlSellMaxCount.setVisibility(VISIBLE);
			} else {
				rlSellDate.setVisibility(VISIBLE);
				rlSellFee.setVisibility(VISIBLE);
				rlSellMaxCount.setVisibility(GONE);
			}
		}
	}

	OnFocusChangeListener sellPriceFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText clickEditText = (EditText) v;
			if (hasFocus) {

			} else {
				String sellStr = clickEditText.getText().toString().trim();
				if (sellStr.length() > 0 && !".".equals(sellStr)) {
					double sell = UtilTool.toDouble(sellStr);
					// A limit of 0 means no quote was loaded, so clamping is skipped. Example:
					// limits 11.00 and 9.00 turn 12.5 into 11.0 and 8 into 9.0.
					if (sell > limitHPrice && limitHPrice > 0) {
						sell = limitHPrice;
						setEditText(txtSellPrice, sell + "");
					} else if (sell < limitLPrice && limitLPrice > 0) {
						sell = limitLPrice;
						setEditText(txtSellPrice, sell + "");
					}
				} else {
					// An empty or lone-dot price also clears the count and the maximum.
					txtSellCount.setText("");
					txtMaxCount.setText("");
					maxCount = 0;
				}
			}
		}
	};

	OnFocusChangeListener sellCountFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText clickEditText = (EditText) v;
			if (hasFocus) {

			} else {
				String count = "";
				// Type 4 only rounds down to whole hundreds; there is no holding maximum in this
				// mode.
				if (accountType == 4) {
					count = clickEditText.getText().toString().trim();
					if (count.length() > 0) {
						long sellCount = UtilTool.toLong(count);
						if (sellCount % 100 > 0) {
							sellCount = sellCount - (sellCount % 100);
						}
						setEditText(txtSellCount, sellCount + "");
					}
				} else {
					if (txtMaxCount != null) {
						String maxStr = txtMaxCount.getText().toString().replace("股", "").trim();
						if (!UtilTool.isNull(maxStr)) {
							maxCount = UtilTool.toLong(maxStr);
						}
					}
					count = clickEditText.getText().toString().trim();
					if (count.length() > 0) {
						long sellCount = UtilTool.toLong(count);
						// Rounds down to whole hundreds, then caps at maxCount. Example: 250
						// becomes 200; with a maximum of 150 it becomes 150, so the cap can leave
						// a count that is not a multiple of 100.
						if (sellCount % 100 > 0) {
							sellCount = sellCount - (sellCount % 100);
						}
						if (sellCount > maxCount) {
							sellCount = maxCount;
						}
						setEditText(txtSellCount, sellCount + "");
					}
				}

			}
		}
	};

	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v.getId() == edtSellDate.getId()) {
					if(dialog == null){
						calendarDialog();
					}else{
						if(!dialog.isShowing()){
							dialog.show();
						}
					}
					// The click listener is attached only while the field has focus, so a tap on
					// the already focused field can reopen the dialog; it is removed again on
					// blur.
					edtSellDate.setOnClickListener(clickListener);
				}
			} else {
				if (v.getId() == edtSellDate.getId()) {
					edtSellDate.setOnClickListener(null);
				}
			}
		}
	};

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == edtSellDate.getId()) {
				if(dialog == null){
					calendarDialog();
				}else{
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
			}
		}
	};
	
	/**
	 * The picker starts from the shared calendar, while the title starts from today's date until
	 * the first change. Confirming writes the calendar in yyyy-MM-dd form; cancel leaves the field
	 * unchanged.
	 */
	private void calendarDialog(){
		LinearLayout datePickerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.calendar_dialog, null);
		DatePicker datePicker = (DatePicker) datePickerLayout.findViewById(R.id.dp_date);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), dateListener);
		String date = sdfWeek.format(new Date());
		dialog = new AlertDialog.Builder(getContext()).setTitle(date).setView(datePickerLayout).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {
				  edtSellDate.setText(sdfNormal.format(calendar.getTime()));
			  }
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			  @Override
			  public void onClick(DialogInterface dialog, int which) {

			  }
		}).show();
	}
	
	DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {
		  @Override
		  public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			  // Updates the shared calendar on every change, so confirming uses the last date
			  // shown even if OK is the only other action.
			  calendar.set(Calendar.YEAR, year);
			  calendar.set(Calendar.MONTH, monthOfYear);
			  calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			  dialog.setTitle(sdfWeek.format(calendar.getTime()));
		  }
	};

	OnClickListener sellClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing focus first runs the count field's focus listener, which rounds and caps
			// the count before checkData reads it.
			txtSellPrice.clearFocus();
			txtSellCount.clearFocus();
			boolean flag = checkData();
			if (flag) {
				showDialog(dealId);
				// The stat event is sent when the confirmation dialog opens, before the user
				// confirms or cancels.
				onEvent();
			}
		}
	};

	private void onEvent() {
		
		QnStatAgent.onEvent(mContext, StatTypeEnum.stock_sell, stockCode);
		
	}
	
	private void showDialog(final long dealId) {
		
		String msg = null;
		// The dealId captured here decides both the message and which action the OK button runs.
		if(dealId > 0){
			msg = "确定修改'" + stockName + "'的此条记录吗";
		}else{
			msg = "确定以'" + txtSellPrice.getText().toString() + "'卖出'" + stockName + "'吗";
		}
		
		Dialog dialog = new AlertDialog.Builder(mContext).setMessage(msg).setPositiveButton(mContext.getString(R.string.exit_confirm), new DialogInterface.OnClickListener() {
					// 确定按钮点击事件
					public void onClick(DialogInterface dialog, int which) {

						if(dealId > 0){
							update(dealId);
						}else{
							sellStock();
						}
						
					}
				}).setNegativeButton(mContext.getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
					// 最后一个参数为按钮点击事件监听
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast: stock chosen,
	 * price not a lone dot and not zero, count not zero, then fee not zero. The fee check applies
	 * to every account type.
	 */
	protected boolean checkData() {
		String stock = btnStock.getText().toString();
		boolean z = true;
		if (UtilTool.isNull(stock)) {
			Toast.makeText(mContext, "请选择股票", Toast.LENGTH_SHORT).show();
			z = false;
		} else {
			if (stockCode == null) {
				stockCode = btnStock.getText().toString();
				if (!UtilTool.isNull(stockCode)) {
					// Button text has the form name(code). Example: "Foo(600001)" yields name Foo
					// and code 600001, then SH600001. A code starting 0 or 3 gets SZ; any other
					// leading digit keeps no prefix.
					int first = stockCode.indexOf("(");
					int end = stockCode.indexOf(")");
					if (first > 0 && end > 0 && end > first) {
						stockName = stockCode.substring(0, first);
						stockCode = stockCode.substring(first + 1, end);

						if (stockCode.startsWith("0") || stockCode.startsWith("3")) {
							// 深圳
							stockCode = "SZ" + stockCode;
						} else if (stockCode.startsWith("6")) {
							// 上海
							stockCode = "SH" + stockCode;
						}
					}
				}
			}

			String priceStr = txtSellPrice.getText().toString();
			if (".".equals(priceStr)) {
				String msg = mContext.getString(R.string.stockalert_illegal);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				z = false;
			} else {

				if (UtilTool.toDouble(priceStr) == 0) {
					Toast.makeText(mContext, "请输入卖出价格", Toast.LENGTH_SHORT).show();
					z = false;
				} else {
					String countStr = txtSellCount.getText().toString();
					int count = UtilTool.toInteger(countStr);
					if (count == 0) {
						Toast.makeText(mContext, "请输入卖出数量", Toast.LENGTH_SHORT).show();
						z = false;
					} else {
						String feeStr = edtSellFee.getText().toString();
						if (UtilTool.toDouble(feeStr) == 0) {
							Toast.makeText(mContext, "请输入交易费用", Toast.LENGTH_SHORT).show();
							z = false;
						}
					}
				}
			}
		}

		return z;
	}

	private void update(final long dealId){
		if (tradeDao != null) {

			// All inputs are read on the UI thread before the worker starts, since the views must
			// not be touched from the worker.
			final double stockPrice = UtilTool.toDouble(txtSellPrice.getText().toString());
			final int stockCount = UtilTool.toInteger(txtSellCount.getText().toString());
			// The typed fee is divided by 10000 before it is sent and used, so 3 becomes 0.0003.
			final double sellFee = UtilTool.toDouble(edtSellFee.getText().toString()) / 10000;

			new Thread() {

				@Override
				public void run() {
					MsgInfo info = tradeDao.uptBookDeal(dealId, User.getUserId(), stockCount, stockPrice, sellFee);
					Message msg = new Message();
					if (info != null && info.getCode() == 0) {
						msg.what = succ_upt;
						Bundle bundle = new Bundle();
						bundle.putInt("count", stockCount);
						bundle.putDouble("price", stockPrice);
						bundle.putDouble("sellFee", sellFee);
						// total is captured when the worker runs, so a clearData before then would
						// report 0.
						bundle.putDouble("total", total);
						msg.obj = bundle;
						handler.sendMessage(msg);
					} else {
						msg.what = fail_upt;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}
	
	/**
	 * 卖出股票
	 * **/
	private void sellStock() {
		if (tradeDao != null) {

			final double stockPrice = UtilTool.toDouble(txtSellPrice.getText().toString());
			final int stockCount = UtilTool.toInteger(txtSellCount.getText().toString());
			final String sellDate = edtSellDate.getText().toString();
			final double sellFee = UtilTool.toDouble(edtSellFee.getText().toString()) / 10000;

			new Thread() {

				@Override
				public void run() {
					MsgInfo info = null;
					// Type 4 sends the typed fee and date with the accountID field; other types
					// send the id from accountBean, or 0 if there is none, with a fixed final
					// argument of 1.
					if (accountType == 4) {
						info = tradeDao.orderSell(User.getUserId(), accountID, stockCode, stockCount, stockPrice, sellFee, sellDate);
					} else {
						long aid = 0;
						if (accountBean != null) {
							aid = accountBean.getAccountId();
						}

						info = tradeDao.orderSellInsert(User.getUserId(), aid, stockCode, stockCount, stockPrice, 1);
					}
					Message msg = new Message();
					if (info != null && info.getCode() == 0) {
						msg.what = succ;
						// arg1 carries the account type so the handler can choose the success or
						// failure wording.
						msg.arg1 = accountType;
						Bundle bundle = new Bundle();
						bundle.putInt("count", stockCount);
						bundle.putDouble("price", stockPrice);
						bundle.putDouble("sellFee", sellFee);
						msg.obj = bundle;
						handler.sendMessage(msg);
					} else {
						msg.what = fail;
						msg.arg1 = accountType;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Created with no Looper argument, it binds to the thread that builds this view, so results
	 * from the worker threads are applied on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case succ: {
					int type = msg.arg1;
					String result = "委托成功";
					if (4 == type) {
						result = "卖出成功";
					}
					Bundle bundle = (Bundle) msg.obj;
					int count = bundle.getInt("count");
					double price = bundle.getDouble("price");
					double fee = bundle.getDouble("sellFee");
					// The new maxCount is shown only briefly, because clear below resets it to 0
					// and empties the field.
					maxCount += count;
					txtMaxCount.setText(maxCount + "股");
					double temp = count * price;
					// fee reaches this point already divided by 10000 in sellStock, so it is
					// applied directly as a rate here. Example: a typed fee of 3 with 100 shares
					// at 10.00 gives 1000 - 1000 * 0.0003.
					temp = temp - temp * fee;
					availableMoney += temp;
					edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
					if (accountBean != null) {
						accountBean.setAccountMoney(availableMoney);
					}
					clear();
					if (cbl != null) {
						cbl.callbackMethod(accountBean, 100);
					}
					Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
					break;
				}
				case fail: {
					int atype = msg.arg1;
					String error = "委托失败";
					if (4 == atype) {
						MsgInfo info = (MsgInfo) msg.obj;
						if (info != null) {
							// Only type 4 shows the server's message; other types always show the
							// generic failure text.
							error = info.getMsg();
						} else {
							error = "卖出失败";
						}
					}
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					break;
				}
				case succ_upt: {
					Bundle bundle = (Bundle) msg.obj;
					int count = bundle.getInt("count");
					double price = bundle.getDouble("price");
					double sellFee = bundle.getDouble("sellFee");
					double total = bundle.getDouble("total");
					double t = count * price;
					// The balance moves by the new net proceeds minus the old total. Example: a
					// record worth 1000 changed to 100 shares at 11.00 with no fee adds 1100 -
					// 1000 = 100.
					t = t - t * sellFee;
					availableMoney += t - total;
					edtAvailableMoney.setText(formatNumber(availableMoney) + "元");
					if (accountBean != null) {
						accountBean.setAccountMoney(availableMoney);
					}
					clear();
					// clearData drops dealId, so the next confirmation is a plain sale again.
					clearData();
					if (cbl != null) {
						cbl.callbackMethod(accountBean, 100);
					}
					Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
					
					break;
				}
				case fail_upt: {
					
					Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
					
					break;
				}
			}
		};
	};

	private void initQuote() {
		if (!UtilTool.isNull(stockCode)) {
			// 卖出默认最新价格
			if (tradeDao != null) {

				// setTaskListener starts the task.
				MFrameTask<QuoteBean> task = new MFrameTask<QuoteBean>();
				task.setTaskListener(new TaskListener<QuoteBean>() {

					@Override
					public QuoteBean doInBackground() {
						// Fetches the latest quote for the current stockCode; the listener then
						// presets the sell price from it.
						return tradeDao.getPriceQuote(stockCode);
					}

					@Override
					public void onPostExecute(QuoteBean quote) {

						if (quote != null) {
							double price = quote.getCurrentPrice();
							// With no current price the previous close is used. Limits are kept
							// only when a usable price exists; otherwise they are reset to 0,
							// which turns off clamping.
							if (price == 0 && quote.getPrevClosePrice() > 0) {
								price = quote.getPrevClosePrice();
							}
							if (price > 0) {
								limitHPrice = quote.getLimitPrice();
								limitLPrice = quote.getLowerLimitPrice();
								setEditText(txtSellPrice, price + "");
							} else {
								limitHPrice = 0;
								limitLPrice = 0;
							}
						} else {
							limitHPrice = 0;
							limitLPrice = 0;
						}
					}
				});
			}
		}
	}

	private class textWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// The price step buttons are hidden while the price field is empty and shown again
			// once it has text.
			if (UtilTool.isNull(text.toString())) {
				txtReduction.setVisibility(View.INVISIBLE);
				txtPlus.setVisibility(View.INVISIBLE);
			} else {
				txtReduction.setVisibility(View.VISIBLE);
				txtPlus.setVisibility(View.VISIBLE);
			}
		}
	};

	private class sellCountTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Same rule for the count step buttons, with surrounding spaces ignored.
			if (UtilTool.isNull(text.toString().trim())) {
				txtsellReduction.setVisibility(View.INVISIBLE);
				txtsellPlus.setVisibility(View.INVISIBLE);
			} else {
				txtsellReduction.setVisibility(View.VISIBLE);
				txtsellPlus.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The page's background hook does no work here; quote and order calls run through MFrameTask
	 * and worker threads instead.
	 */
	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	/**
	 * 费用计算
	 * 
	 * @param stockPrice
	 *            股价
	 * @param stockCount
	 *            股数
	 * @return 费用
	 */
	private double FeeCalculation(double stockPrice, int stockCount) {
		// 佣金＝成交金额×佣金比例，最低5元
		double stockPirceAll = stockPrice * stockCount;
		double stampDuty = 0;
		double commission = (stockPirceAll * 0.0018);
		if (commission < 5) {
			commission = 5;
		}
		double transferFees = Math.ceil(stockPirceAll * 0.000375);
		return stampDuty + commission + transferFees;
	}

	// 根据所选择的几分之一卖的按钮,获取到股数
	public int getFractionCount(long maxCount, int checkedId) {
		// Maps the checked button to a divisor from 1 to 5; any other id leaves 0 and the method
		// returns 0.
		int fraction = 0;
		switch (checkedId) {
			case R.id.rb_trade_sell_all:
				fraction = 1;
				break;
			case R.id.rb_trade_sell_half:
				fraction = 2;
				break;
			case R.id.rb_trade_sell_third:
				fraction = 3;
				break;
			case R.id.rb_trade_sell_quarter:
				fraction = 4;
				break;
			case R.id.rb_trade_sell_fifth:
				fraction = 5;
				break;
		}

		int sellmaxCount = 0;
		if (fraction > 0) {
			// The long division finishes before Math.ceil, so the result is rounded down to whole
			// hundreds. Example: 1050 halved is 525, then 5, giving 500; 150 in fifths is 30, then
			// 0, which becomes the minimum 100.
			double count = maxCount / fraction / 100;
			sellmaxCount = (int) Math.ceil(count);
			if (sellmaxCount == 0) {
				sellmaxCount = 100;
			} else {
				sellmaxCount = sellmaxCount * 100;
			}
		}
		return sellmaxCount;
	}

	/**
	 * 卖出几分之几的股票
	 * */
	RadioGroup.OnCheckedChangeListener fractionChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Clears price focus so any price focus handling runs before the count is replaced.
			txtSellPrice.clearFocus();
			// With no known holding nothing happens, so the count field keeps what the user typed.
			if (maxCount != 0) {
				int count = getFractionCount(maxCount, checkedId);
				if (count > 0) {
					setEditText(txtSellCount, count + "");
				} else {
					txtSellCount.setText("");
				}
			}
		}
	};

	private String formatNumber(Number num) {

		return UtilTool.formatNumber(num);
	}

	@Override
	public void dataChange(Object object1, Object object2, int lable) {
		// Any pending edit is dropped first, so a new selection always starts as a plain sale
		// unless label 1002 sets a record again.
		clearData();
		if (1002 == lable) {
			if (object1 != null) {
				TradeBarnBean stock = (TradeBarnBean) object1;
				setSimulationStock(stock);
			}
		} else if (11 == lable) {
			String code = "";
			String name = "";
			if (object1 != null) {
				// Label 11 carries a map with code and name keys plus an optional holding that
				// prefills the maximum and count.
				Map<String, String> map = (Map<String, String>) object1;
				code = map.get("code");
				name = map.get("name");
			}
			TradeBarnBean barnStock = null;
			if (object2 != null) {
				barnStock = (TradeBarnBean) object2;
			}
			setDefaultStock(code, name, barnStock);
		}
	}

	private void setDefaultStock(String code, String name, TradeBarnBean barnStock) {
		if (!UtilTool.isNull(code)) {
			clear();
			this.stockCode = code;
			this.stockName = name;
			// The button text is written in name(code) form, the same form checkData parses.
			btnStock.setText(name + "(" + code + ")");
			if (barnStock != null) {
				maxCount = barnStock.getStockCount();
				txtMaxCount.setText(barnStock.getStockCount() + "股");
				txtSellCount.setText(barnStock.getStockCount() + "");
			}
			// Runs last, so the fetched quote overwrites any price typed before the stock was
			// chosen.
			initQuote();
		}
	}
	
	public void setDefaultStock(String code, String name) {
		
		clearData();
		
		if (!UtilTool.isNull(code)) {
			clear();
			this.stockCode = code;
			this.stockName = name;
		}
	}

	public void setSimulationStock(TradeBarnBean stock) {
		if (stock != null) {
			this.stockCode = stock.getStockCode();
			this.stockName = stock.getStockName();
			btnStock.setText(stockName + "(" + stockCode + ")");
			txtSellPrice.setText(formatNumber(stock.getNowStockPrice()));
			maxCount = stock.getStockCount();
			txtMaxCount.setText(stock.getStockCount() + "股");
			txtSellCount.setText(stock.getStockCount() + "");
			// Only type 4 locks the date to the record's trade date and stores dealId and total,
			// so confirming edits that record instead of selling.
			if(accountType == 4){
				String date = UtilTool.formatHttpDateString(stock.getTradeTime(), "yyyy-MM-dd");
				edtSellDate.setText(date);
				edtSellDate.setEnabled(false);
				dealId = stock.getDealId();
				total = stock.getNowStockPrice() * stock.getStockCount();
			}
		}
	}
	
	/**
	 * Unlocks the date field, since setSimulationStock disables it while a record is being edited.
	 */
	private void clearData(){
		
		dealId = 0;
		total = 0;
		edtSellDate.setEnabled(true);
	}
	
}
