/*
 * A custom RelativeLayout that shows a portfolio's profit summary and offers rating, following and
 * alert actions. The caller first calls showData, which looks up the child views, creates the
 * UserCombDao and loads the up/down/flat colours. It then passes a TradeAccountBean to
 * refreshData, which fills the yields, assets and position. Yields are divided by 100 and shown
 * with a sign, a colour or a background picked by their sign. Follow and alert actions write to
 * the DAO under User.getUserId() and accountId, then toggle which action layouts are visible.
 * Ratings arrive through the CombGradeListener callback addAssess, which updates the cached counts
 * on success.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.TradeEditAdapter;
import com.daldafen.stock.bean.comb.CombAssessInfo;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.http.CombCircleHttp;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.trade.TradeWarnDialog;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

public class CombProfitView extends RelativeLayout implements CombAssessDialog.CombGradeListener {
	/**
	 * Resolved colour ints, set only in showData; until then they are 0, so setProfit depends on
	 * showData running first.
	 */
	private int  up, down, flat;
	private TextView txtNicname, txtProfitDay, txtProfitMonth,
			txtProfTotal, txtAssets, txtShipmentSpace, txtAccountMoney;
	private LinearLayout llGrade, llCombAdd, llCombWarn, llCombCancel, txtProfitBg;
	private String nicname, accountName;
	private TradeAccountBean accountInfo;
	private UserInfo userInfo;
	// 添加交易策略
	private boolean isOptional = false, isFavor = false;
	private long accountId;
	private TextView txtNum;
	/**
	 * total is only forwarded to the rating dialog; matchId is copied into the bean saved by
	 * addTrade.
	 */
	private int total, matchId;
	private CombAssessInfo assess;
	private boolean isSelf = false;

	private Context mContext;
	private CombAssessDialog dialog;
	private CombCircleHttp http;
	private UserCombDao usDao;

	public CombProfitView(Context context) {
		super(context);
		mContext = context;
	}

	public CombProfitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Must precede refreshData, because refreshData writes into the views that initView looks up
	 * here.
	 */
	public void showData(Context context, long accountId, boolean isSelf) {
		mContext = context;
		this.accountId = accountId;
		this.isSelf = isSelf;
		usDao = new UserCombImpl(context);
		initView();
		
		down = context.getResources().getColor(R.color.down);
		up = context.getResources().getColor(R.color.up);
		flat = context.getResources().getColor(R.color.flat);
	}

	/**
	 * nicname is read only inside initView, so it appears on screen only if setInfo is called
	 * before showData; the other values are used later by addTrade.
	 */
	public void setInfo(String accountName, int matchId, String nicname,
			UserInfo userInfo) {
		this.accountName = accountName;
		this.matchId = matchId;
		this.nicname = nicname;
		this.userInfo = userInfo;
	}

	/**
	 * A null bean leaves every field showing its previous text.
	 */
	public void refreshData(TradeAccountBean accountInfo) {
		this.accountInfo = accountInfo;
		if (accountInfo != null) {
			setProfitBg(txtProfitMonth, txtProfitBg, accountInfo.getYieldMonth());
			setProfit(txtProfTotal, accountInfo.getYield());
			setProfit(txtProfitDay, accountInfo.getYieldDay());
			double asserts = accountInfo.getAccountAssets();
			// 25000 becomes 2.5 with the "万" suffix; values of 10000 or less are formatted
			// unscaled.
			if (asserts > 10000) {
				asserts = asserts / 10000;
				txtAssets.setText(formatNumber(asserts) + "万");
			} else {
				txtAssets.setText(formatNumber(asserts));
			}
			// Divided by 100 before the percent sign: 4550 is shown from 45.5.
			double space = accountInfo.getShipmentSpace();
			txtShipmentSpace.setText(UtilTool.formatNumber(space / 100)
					+ "%");
			// Concatenated raw, without formatNumber, unlike the other figures.
			txtAccountMoney.setText("" + accountInfo.getAccountMoney());
		}
	}

	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}
	
	/**
	 * Picks a background by sign and shows the value divided by 100, with no plus or percent sign.
	 * For example, -150 shows from -1.5 on the down background, and 0 keeps the flat one.
	 */
	private void setProfitBg(TextView txtView, LinearLayout txtBg, double profit) {
		int bg = R.xml.round_market_flat;
		if (profit > 0) {
			bg = R.xml.round_market_up;
		} else if (profit < 0) {
			bg = R.xml.round_market_down;
		}
		txtView.setText(formatNumber(profit / 100));
		txtBg.setBackgroundResource(bg);
	}

	/**
	 * A positive value gets a "+" prefix and the up colour: 250 becomes "+", the formatted 2.5 and
	 * "%". Zero uses the flat colour, and a negative value gets no added prefix and the down
	 * colour.
	 */
	private void setProfit(TextView txtView, double profit) {
		int c = flat;
		String q = "";
		if (profit > 0) {
			c = up;
			q = "+";
		} else if (profit < 0) {
			c = down;
		}
		txtView.setText(q + UtilTool.formatNumber(profit / 100) + "%");
		txtView.setTextColor(c);
	}

	private void initView() {
		txtNicname = (TextView) findViewById(R.id.txt_nicname);
		txtNicname.setText(nicname);

		txtProfitMonth = (TextView) findViewById(R.id.txt_profit_month);
		txtProfTotal = (TextView) findViewById(R.id.txt_profit_total);
		txtProfitDay = (TextView) findViewById(R.id.txt_profit_day);
		txtAssets = (TextView) findViewById(R.id.txt_assets);
		txtShipmentSpace = (TextView) findViewById(R.id.txt_shipment_space);
		txtAccountMoney = (TextView) findViewById(R.id.txt_account_money);

		txtProfitBg = (LinearLayout) findViewById(R.id.txt_profit_bg);
	}

	/**
	 * For the user's own account only the add layout is hidden. An accountId of 0 or less counts
	 * as not followed without asking OpeTrade, and the alert state is read from the DAO only for
	 * followed accounts.
	 */
	private void initOptional() {
		if (isSelf) {
			llCombAdd.setVisibility(View.GONE);
		} else {
			if (accountId <= 0) {
				isOptional = false;
			} else {
				isOptional = OpeTrade.isOptional(accountId);
			}
			if (isOptional) {
				llCombAdd.setVisibility(View.GONE);
				isFavor = usDao.isFavorSpecial(User.getUserId(), accountId);
				if (isFavor) {
					llCombWarn.setVisibility(View.GONE);
					llCombCancel.setVisibility(View.VISIBLE);
				} else {
					llCombWarn.setVisibility(View.VISIBLE);
					llCombCancel.setVisibility(View.GONE);
				}
			} else {
				llCombAdd.setVisibility(View.VISIBLE);
				llCombWarn.setVisibility(View.GONE);
			}
			llCombWarn.setVisibility(View.GONE);
		}
	}

	private void initCombDialog() {
		// Registers this view as listener, so a rating chosen in the dialog comes back through
		// addAssess.
		dialog = new CombAssessDialog(mContext, isSelf);
		dialog.setCombGradeListener(this);
	}

	private void initData() {
		// Skips the request for ids of 0 or less. The result is kept in assess so addAssess can
		// check isIsUserAssess and showGrade can pass it to the dialog.
		if (accountId > 0) {
			http.getCombAssess(accountId, User.getUserId(),
					new ResultListener<CombAssessInfo>() {

						@Override
						public void onSucc(CombAssessInfo result) {
							assess = result;
							if (assess != null) {
								CombAssessInfo.CombAssess combAss = assess.getProperty();
								initAssess(combAss);
							}
						}

						@Override
						public void onRequestEnd() {
						}
					});
		}
	}
	
	private void initAssess(CombAssessInfo.CombAssess combAss) {
		if (combAss != null) {
			// Only the type-5 count is displayed, though addAssess also updates the type-1 and
			// total counts.
			txtNum.setText(combAss.getAssessCount5() + "");
		}
	}

	/**
	 * Maps each action layout to its handler. The warn layout calls setCombWarn(false) to add an
	 * alert, and the cancel layout calls setCombWarn(true) to remove one.
	 */
	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == llGrade) {
				showGrade();
			} else if (v == llCombAdd) {
				addComb();
			} else if (v == llCombWarn) {
				setCombWarn(false);
			} else if (v == llCombCancel) {
				setCombWarn(true);
			}
		}
	}

	@Override
	public void addAssess(final int assessType) {
		if (isSelf) {
			Toast.makeText(mContext, "你不能评价自己的组合", Toast.LENGTH_SHORT).show();
		} else if (assess != null && assess.isIsUserAssess()) {
			Toast.makeText(mContext, "你已经评论过了", Toast.LENGTH_SHORT).show();
		} else {
			http.addAssess(accountId, User.getUserId(), assessType,
					new ResultListener<MsgInfo>() {

						@Override
						public void onSucc(MsgInfo result) {
							String msg;
							if (result != null && result.getCode() == 0) {
								msg = "评价成功";
								if (assess != null) {
									CombAssessInfo.CombAssess combAss = assess.getProperty();
									assess.setIsUserAssess(true);
									if (assessType == 1 && combAss != null) {
										combAss.setAssessCount1(combAss.getAssessCount1() + 1);
										combAss.setAssessAllCount(combAss.getAssessAllCount() + 1);
									} else if (assessType == 5 && combAss != null) {
										combAss.setAssessCount5(combAss.getAssessCount5() + 1);
										combAss.setAssessAllCount(combAss.getAssessAllCount() + 1);
									}
									initAssess(combAss);
								}
							} else if (result != null) {
								msg = result.getMsg();
							} else {
								msg = "评价失败";
							}
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onRequestEnd() {
						}
					});
		}
	}

	private void showGrade() {
		// Requires login. The dialog is shown before refreshData hands it the cached assess and
		// total.
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			if (dialog != null) {
				dialog.show();
				dialog.refreshData(assess, total);
			}
		}
	}
	
	/**
	 * Saves the account locally and sets isOptional, so a second tap does nothing. The warn layout
	 * is then shown and the cancel layout hidden.
	 */
	private void addComb() {
		if (isSelf) {
			Toast.makeText(mContext, "此组合为你自己创建的组合", Toast.LENGTH_SHORT).show();
		} else if (!isOptional) {
			addTrade(accountInfo);
			isOptional = true;
			llCombAdd.setVisibility(View.GONE);
			llCombWarn.setVisibility(View.VISIBLE);
			llCombCancel.setVisibility(View.GONE);
		}
	}
	
	private void addTrade(TradeAccountBean account) {
		CombOptionalBean trade = new CombOptionalBean();
		trade.setAccountId(accountId);
		trade.setAccountName(accountName);
		trade.setMatchId(matchId);
		// Yield and date fields are copied only when a bean has been supplied through refreshData;
		// otherwise only the id, name and match id are saved.
		if (account != null) {
			trade.setYield(account.getYield());
			trade.setYieldMonth(account.getYieldMonth());
			trade.setYieldWeek(account.getYieldWeek());
			trade.setYieldDay(account.getYieldDay());
			trade.setOperateDate(account.getOperateDate());
		}
		if (userInfo != null) {
			trade.setUserInfo(userInfo);
		}
		usDao.addTrade(User.getUserId(), trade);
	}
	

	/**
	 * isFavorSpecial true removes the alert and false adds it. The DAO and the layouts change only
	 * when the dialog calls back warnTrade, and delTrade is ignored.
	 */
	private void setCombWarn(final boolean isFavorSpecial) {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			TradeWarnDialog dialog = new TradeWarnDialog(mContext,
					isFavor);
			dialog.setTradeOprateListener(null,
					new TradeEditAdapter.TradeOprateListener() {

						@Override
						public void warnTrade(CombOptionalBean info) {
							if (isFavorSpecial) {
								isFavor = false;
								usDao.delCombWarn(User.getUserId(), accountId, null);
								llCombWarn.setVisibility(View.VISIBLE);
								llCombCancel.setVisibility(View.GONE);
							} else {
								isFavor = true;
								usDao.addCombWarn(User.getUserId(), accountId, null);
								llCombWarn.setVisibility(View.GONE);
								llCombCancel.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void delTrade(CombOptionalBean info) {
						}

					});
			dialog.show();
		}
	}

	protected void toLoginDialog() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginDialog.class);
		// Needed because mContext may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
