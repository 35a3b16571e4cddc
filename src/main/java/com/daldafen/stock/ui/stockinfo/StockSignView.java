/*
 * Shows a stock's sign-in button, its signed state and its level text, and runs the sign-in flow
 * for a stock that is in the user's optional list. showData stores the code and name, then calls
 * initView, which binds the child views, creates the DAOs and requests sign info. Those fields
 * stay null until then, so showData has to come before addStock, stockSign or stockSignAuto.
 * Server replies arrive through ResultListener callbacks that update the shared signInfo and
 * signCount, swap the buttons, write the local record, notify the SignListener and may open level
 * or forecast dialogs.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.listener.SignListener;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.forecast.ForecastDialog;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.level.SignDialog;
import com.daldafen.stock.ui.level.SignInfoDialog;
import com.daldafen.stock.ui.level.SignOptionalDialog;
import com.daldafen.stock.ui.level.ToastSign;
import com.daldafen.stock.ui.level.ToastSignAuto;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.dalvivex.stock.R;

/**
 * 股票签到按钮
 */
public class StockSignView extends LinearLayout {

	// 等级文字
	private LevelText txtLevel;
	/**
	 * Holds the sign button; it is visible while the stock is optional and not yet signed today,
	 * and hidden once signed.
	 */
	private RelativeLayout rlSign;
	// 签到
	private Button btnSign;
	// 已签到
	private Button btnSigned;
	// 签到进度条
	private ProgressBar barLoad;
	private Context mContext;
	/**
	 * Latest sign info from the server, null until a getStockSignInfo callback or refreshView
	 * supplies one; its forecast fields are sent with a manual sign.
	 */
	private StockSignBean signInfo;
	/**
	 * Taken from the last info shown, then raised by one locally on each successful sign.
	 */
	private int signCount;
	// 签到对话框
	private SignDialog dialog;
	// 签到界面回调接口
	private SignListener listener;
	// 用户数据接口
	private UserStockDao usDao;
	// 活动数据接口
	private ActiveDao acDao;
	private String stockCode;
	private String stockName;
	private SharedPreferences share;
	/**
	 * Sent with a manual sign request; stays 0 until setPrice is called.
	 */
	private double price;

	public StockSignView(Context context) {
		super(context);
		mContext = context;
	}

	public StockSignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 设置当前股价
	 * 
	 * @param price
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * 设置监听
	 * 
	 * @param mSignListener
	 */
	public void setSignListener(SignListener mSignListener) {
		this.listener = mSignListener;
	}

	/**
	 * 显示数据
	 * 
	 * @param stockCode
	 * @param stockName
	 */
	public void showData(String stockCode, String stockName) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		// initView looks up child views by id, so the layout must already be inflated inside this
		// view; calling showData again rebinds them and requests sign info again.
		initView();
	}

	// 添加到自选
	public void toAddStock(boolean isAuto) {
		addStock(isAuto);
	}

	// 从自选中删除
	public void toDelStock() {
		// Only hides the whole view; no stored list data is changed here.
		setVisibility(View.GONE);
	}

	/**
	 * 显示股票等级
	 * 
	 * @param info
	 */
	public void showLeve(StockSignBean info) {
		if (txtLevel != null) {
			txtLevel.showLeve(info, true);
		}
	}

	// 刷新签到信息
	public void refreshView(StockSignBean info) {
		if (info != null) {
			// Stored before showSign so that a later manual sign sends the refreshed forecast
			// values.
			this.signInfo = info;
			// 显示签到按钮
			showSign(info);
		}
	}

	private void initView() {
		share = mContext.getSharedPreferences(Preference.Pref_First,
				Context.MODE_PRIVATE);
		usDao = new UserStockImpl(mContext);
		acDao = new ActiveImpl(mContext);
		btnSigned = (Button) findViewById(R.id.btn_signed);
		rlSign = (RelativeLayout) findViewById(R.id.rl_sign);
		btnSign = (Button) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(new ClickListener());
		barLoad = (ProgressBar) findViewById(R.id.pbar_load);
		initLevelView();
		// 判断股票是否在自选中
		if (OpeStock.isOptional(stockCode)) {
			// Only made visible here; for a stock not in the list the layout's own visibility is
			// kept.
			rlSign.setVisibility(View.VISIBLE);
		}
		// 登陆时，获取签到信息
		initHttpSignInfo();
	}

	/**
	 * 添加股票
	 * 
	 * @param isAuto
	 *            :是否自动签到
	 */
	private void addStock(boolean isAuto) {
		// Already in the list: only the unsigned button is shown, with no DAO write and no
		// listener call, even if the stock was signed today.
		if (OpeStock.isOptional(stockCode)) {
			showSignView(false);
		} else {
			// Maximum list size; when the list already holds that many, for example 100 of 100, a
			// toast is shown and nothing is added.
			int mShow = 100;
			if (User.isLogin()) {
				mShow = 100;
			}
			if (OpeStock.getOptionalSize() >= mShow) {
				Toast.makeText(mContext,
						mContext.getString(R.string.user_stock_count_msg),
						Toast.LENGTH_SHORT).show();
			} else {
				// isAuto picks the DAO call that adds the stock for automatic sign-in.
				if (usDao != null) {
					if (isAuto) {
						usDao.addOptionalAuto(stockCode);
					} else {
						usDao.addOptional(stockCode);
					}
				}
				// 显示签到按钮
				showSignView(false);
				if (listener != null) {
					// 更新自选股票数据
					listener.addStock();
					// Passes the current signInfo, which is still null if no server info has
					// arrived yet.
					listener.refreshSignView(signInfo);
				}
				// 第一次添加用户对话框提示
				showOptionalDialog();
			}
		}
	}

	/**
	 * 显示签到按钮
	 * 
	 * @param isSign:已签到
	 */
	private void showSignView(boolean isSign) {
		// The whole view is shown first because toDelStock may have set it to GONE.
		setVisibility(View.VISIBLE);
		if (isSign) {
			rlSign.setVisibility(View.GONE);
			btnSigned.setVisibility(View.VISIBLE);
		} else {
			rlSign.setVisibility(View.VISIBLE);
			btnSigned.setVisibility(View.GONE);
		}
	}

	// 第一次添加股票成功 对话框提示
	private void showOptionalDialog() {
		if (share != null) {
			// Defaults to true, so the hint shows on the first add only; the flag is committed as
			// false before the dialog opens.
			boolean isFirst = share.getBoolean(Preference.First_Add_Stock, true);
			if (!isFirst) {
				return;
			}
			share.edit().putBoolean(Preference.First_Add_Stock, false).commit();
		}
		// With a null share the flag cannot be read, so the dialog opens on every add.
		SignOptionalDialog dialog = new SignOptionalDialog(mContext);
		dialog.show();
	}

	/**
	 * 初始化签到数据
	 */
	private void initHttpSignInfo() {
		// When logged out no request is made and the buttons stay as initView left them.
		if (acDao != null && User.isLogin()) {
			acDao.getStockSignInfo(stockCode, User.getUserId(),
					new ResultListener<StockSignBean>() {

						@Override
						public void onSucc(StockSignBean info) {
							// A null result leaves signInfo and the buttons unchanged.
							if (info != null) {
								// 保存签到信息
								signInfo = info;
								// 判断股票是否在自选中
								if (OpeStock.isOptional(stockCode)) {
									// 显示签到按钮
									showSign(info);
									if (listener != null) {
										listener.refreshSignView(info);
									}
									// 更新自选股票等级信息
									uptStockLevel(info);
								}
							}
						}
					});
		}
	}

	/**
	 * 显示签到
	 * 
	 * @param info
	 */
	private void showSign(StockSignBean info) {
		// 判断股票是否在自选中
		if (!OpeStock.isOptional(stockCode)) {
			// A stock outside the list hides both buttons, whatever the info says.
			rlSign.setVisibility(View.GONE);
			btnSigned.setVisibility(View.GONE);
		} else if (info != null) {
			// For an optional stock with null info nothing changes.
			signCount = info.getSignCount();
			// 当天是否签到
			boolean isSign = info.isIsSignToday();
			showSignView(isSign);
		}
	}

	/**
	 * 股票签到
	 */
	private void stockSign() {
		// Logged-out users are sent to the login screen instead of signing.
		if (!User.isLogin()) {
			// 转到登录页面
			toLoginDialog();
		} else if (acDao != null) {
			if (barLoad != null) {
				barLoad.setVisibility(View.VISIBLE);
			}
			// Without stored sign info both forecast fields are sent as 0.
			int forecast = 0;
			double forecastBPrice = 0;
			if(signInfo != null){
				forecast = signInfo.getForecast();
				forecastBPrice = signInfo.getForecastBeginPrice();
			}
			// barLoad stays visible until onRequestEnd runs.
			acDao.stockSign(stockCode,forecast,price,forecastBPrice,false, new ResultListener<MsgInfo>() {

				@Override
				public void onSucc(MsgInfo msg) {
					// A null reply leaves the buttons unchanged and only shows a failure toast.
					if (msg == null) {
						Toast.makeText(mContext, "签到失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					} else {
						// 已签到
						rlSign.setVisibility(View.GONE);
						// Any non-null reply switches to the signed button, including error codes.
						btnSigned.setVisibility(View.VISIBLE);
						if (msg.getCode() == 0) {
							// 签到成功
							// 签到次数加1
							signCount++;
							// 判断是否需要显示等级提示dialog
							int type = UtilTool.toInteger(msg.getMsg());
							// 默认显示提升等级对话框
							boolean isContinue = true;
							// Types 1 to 5 open a ForecastDialog and set isContinue false. For
							// example, type 3 shows the forecast dialog, and refresh(true, false)
							// then shows only the sign toast, with no level dialog.
							if (isShow(type)) {
								// 不再继续弹出等级对话框
								isContinue = false;
								// 弹出ForecastDialog
								showSingDialog(type);
							}
							// 更新本地数据库签到数据
							uptSign();
							// 刷新页面
							refresh(true, isContinue);
						} else {
							// 签到失败
							Toast.makeText(mContext, msg.getMsg(),
									Toast.LENGTH_SHORT).show();
							// 已签到 更新本地数据库
							if (101 == msg.getCode()) {
								int date = signCount;
								if (signInfo != null) {
									date = signInfo.getSignCount();
								}
								// Code 101 is handled as already signed, so the local record is
								// marked after the toast.
								uptSign();
							}
						}
					}
				}
				@Override
				public void onRequestEnd() {
					if (barLoad != null) {
						barLoad.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	/**
	 * 自动签到
	 */
	public void stockSignAuto() {
		// When logged out nothing happens; unlike stockSign, no login screen opens.
		if (!User.isLogin()) {
		} else {
			// Skips the request only when the stored info says signed today; with null signInfo
			// the request is still sent.
			if (signInfo != null && signInfo.isIsSignToday()) {
				// 已经签到了 就不处理了
				return;
			}
			if (acDao != null) {
				// This overload sends only the stock code and shows no progress bar.
				acDao.stockSign(stockCode, new ResultListener<MsgInfo>() {

					@Override
					public void onSucc(MsgInfo msg) {
						// A null reply is ignored without any message.
						if (msg != null) {
							// 已签到
							rlSign.setVisibility(View.GONE);
							btnSigned.setVisibility(View.VISIBLE);
							if (msg.getCode() == 0) {
								// 签到成功
								// 签到次数加1
								signCount++;
								// 自动签到toast
								ToastSignAuto toast = new ToastSignAuto(mContext);
								toast.setInfo(stockName);
								toast.showSign();
								// Uses refreshSignInfo instead of refresh, so an automatic sign
								// shows no level toast or level dialog.
								refreshSignInfo();
							} else {
								// 该用户已签到 更新本地
								if (101 == msg.getCode()) {
									// 已经签到 本地更新
									int date = signCount;
									if (signInfo != null) {
										date = signInfo.getSignCount();
									}
									// Marks the stored info as signed and saves it; when signInfo
									// is null nothing is written.
									uptStockSign(signInfo, true);
								}
							}
						}
					}
				});
			}
		}
	}

	// 刷新
	private void refreshSignInfo() {
		// 判断股票是否在自选中
		if (OpeStock.isOptional(stockCode) && acDao != null) {
			// Unlike initHttpSignInfo, this does not redraw the buttons; only the listener and the
			// local record get the new info.
			acDao.getStockSignInfo(stockCode, User.getUserId(),
					new ResultListener<StockSignBean>() {

						@Override
						public void onSucc(StockSignBean info) {
							if (info != null) {
								// 保存签到信息
								signInfo = info;
								if (listener != null) {
									listener.refreshSignView(info);
								}
								// 更新自选股票等级信息
								uptStockSign(info, true);
							}
						}
					});
		}
	}

	/**
	 * 是否需要显示预测对话框
	 * 
	 * @param type
	 * @return
	 */
	private boolean isShow(int type) {
		// Any type outside 1 to 5 skips the forecast dialog.
		return type == 1 || type == 2 || type == 3 || type == 4 || type == 5;
	}

	/**
	 * 显示预测对话框
	 * 
	 * @param type
	 */
	private void showSingDialog(int type) {
		ForecastDialog dialog = new ForecastDialog(mContext);
		dialog.setType(type);
		dialog.show();
	}

	/**
	 * 更新签到
	 */
	private void uptSign() {
		if (usDao != null) {
			usDao.uptSigin(stockCode);
		}
	}

	/**
	 * 更新签到
	 * 
	 * @param info
	 * @param isShow
	 */
	private void uptStockSign(StockSignBean info, boolean isShow) {
		// Writes only when isShow is true, so onRefresh, which passes false, leaves the local
		// record as it was; otherwise the info is flagged signed today before it is saved.
		if (usDao != null && info != null && isShow) {
			if (isShow) {
				info.setIsSignToday(true);
			}
			usDao.uptStockLevel(stockCode, info);
		}
	}

	/**
	 * 更新等级
	 * 
	 * @param info
	 */
	private void uptStockLevel(StockSignBean info) {
		if (usDao != null && info != null) {
			usDao.uptStockLevel(stockCode, info);
		}
	}

	/**
	 * 刷新界面
	 * 
	 * @param isShow
	 *            :是否弹出Dialog
	 */
	private void refresh(boolean isShow, boolean isContinue) {
		// When the stock is not optional or the DAO is null, no request is made and signInfo keeps
		// its old value.
		if (OpeStock.isOptional(stockCode) && acDao != null) {
			acDao.getStockSignInfo(stockCode, User.getUserId(),
					new ResultListener<StockSignBean>() {

						@Override
						public void onSucc(StockSignBean info) {
							if (info != null) {
								// 保存数据
								StockSignBean result = info;
								// 显示签到按钮
								showSign(result);
								// 判断额是否显示等级提示dialog
								initOprate(isShow, signInfo, result,isContinue);
								if (listener != null) {
									listener.refreshSignView(info);
								}
								// 更新本地数据库签到数据
								uptStockSign(result, isShow);
								// Assigned last because initOprate compares the previous signInfo,
								// the old level, with the new result; assigning earlier would make
								// both the same, and no level rise would be found.
								signInfo = result;
							}
						}
					});			
		}
	}

	/**
	 * 弹出升级等级对话框
	 * 
	 * @param isShow
	 * @param oldInfo
	 * @param newinfo
	 */
	private void initOprate(boolean isShow, StockSignBean oldInfo,
			StockSignBean newinfo,boolean isContinue) {
		// With isShow false, as from onRefresh, nothing is shown.
		if (isShow) {
			if (oldInfo != null && newinfo != null) {
				showSignToast(oldInfo, newinfo);
				// The level dialog opens only while StockInfoActivity.active is set and no
				// forecast dialog was opened for this sign.
				if (StockInfoActivity.active && isContinue) {
					// A rise such as old level 2 to new level 3 opens SignDialog type 1 with the
					// new level; a new level of 0 never counts as a rise.
					if (newinfo.getLevel() != 0
							&& newinfo.getLevel() > oldInfo.getLevel()) {
						showSignDialog(1, newinfo.getLevel(),
								newinfo.getStockRank());
					} else {
						// 判断等级任务是否完成
						levelFull(newinfo);
					}
				}
			} else {
				// 缺少签到信息时，仅提示签到成功
				Toast.makeText(mContext, "签到成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 判断等级任务是否完成，完成的话播放动画
	private void levelFull(StockSignBean info) {
		if (info != null) {
			int level = info.getLevel();
			// 当前积分
			int score = info.getScore();
			// 等级任务积分
			int scoreLevel = info.getNextLevelScore();
			// 默认类型为非5和10
			int type = 0;
			// Level 5 gives type 2 and level 10 gives type 3 when the score has reached the
			// next-level score and either no stock was bought or the yield is not positive. For
			// example, level 5, score 120, next 100 and yield 0 give type 2; otherwise type stays
			// 0 and no dialog opens.
			if (score != 0 && scoreLevel != 0 && score >= scoreLevel
					&& (level == 5 || level == 10)) {
				if (info.getIsBuyStock() <= 0 || info.getYield() <= 0) {
					if (level == 5) {
						type = 2;
					} else {
						type = 3;
					}
				}
			}
			// 显示等级信息
			showSignDialog(type, level, info.getStockRank());
		}
	}

	// 签到成功 弹出toast
	private void showSignToast(StockSignBean oldInfo, StockSignBean newinfo) {
		ToastSign toast = new ToastSign(mContext);
		// 原等级
		toast.setInfo(oldInfo, newinfo, stockName);
		toast.showSign();
	}

	// 弹出对话框
	private void showSignDialog(int type, int level, int stockRank) {
		// Type 0 means no dialog; the last dialog is kept in the field so that onDestroy can
		// release it.
		if (type != 0 && StockInfoActivity.active) {
			dialog = new SignDialog(mContext);
			dialog.setType(type, level, stockRank);
			dialog.show();
		}
	}

	/**
	 * 转到用户登陆界面
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void onRefresh() {
		// Fetches and redraws the buttons without toasts, dialogs or local writes.
		refresh(false, false);
	}

	public void onDestroy() {
		if (dialog != null) {
			// Only the most recent SignDialog is released, because earlier ones are no longer
			// held.
			dialog.onDestroy();
		}
	}

	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == btnSign) {
				stockSign();
			}
		}
	}

	private void initLevelView() {
		txtLevel = (LevelText) findViewById(R.id.txt_level);
		// 禁止内部添加点击事件
		txtLevel.setInnerClick(false);
		// A click opens the level info dialog, or the explanation web page when there is no level
		// yet.
		txtLevel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toSignInfo();
			}
		});
	}

	// 显示签到等级信息，无等级时转到说明页面
	private void toSignInfo() {
		// A level of 0 or missing info opens the explanation page instead.
		if (signInfo != null && signInfo.getLevel() > 0) {
			SignInfoDialog dialog = new SignInfoDialog(mContext);
			dialog.setInfo(stockName, signInfo);
			dialog.show();
		} else {
			String url = "http://static.levelinfo.example/special/201501/wap_1/";
			toWeb(url);
		}
	}

	// 转到web页面
	private void toWeb(String url) {
		Intent i = new Intent();
		i.setClass(mContext, WebActivity.class);
		i.putExtra("title", "个股等级说明");
		i.putExtra("url", url);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
