/*
 * Shows one trading account (portfolio): its profit and assessment panels, a news/stock tab pair
 * and actions to trade, view order history, post, or add and remove the account from the user's
 * own list. onCreate reads the launching Intent into fields, then binds views and decides which
 * controls show from isSelf, then pushes the fields into the child views and tabs. The account
 * details are requested through a TaskListener whose result lands in accountInfo and is spread to
 * the views by initAccountData. Results from the post screen (code 1) and the trade screen (code
 * 2) come back through onActivityResult, and finishBack returns the loaded accountInfo to the
 * caller.
 */
package com.daldafen.stock.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.QnFragmentActivity;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.comb.CombAssessView;
import com.daldafen.stock.ui.comb.CombPageLayout;
import com.daldafen.stock.ui.comb.CombProfitView;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪--交易账户
 */
public class TradeAccountActivity extends QnFragmentActivity {
	private TradeDao dao;
	private UserCombDao usDao;
	
	private TextView txtAccountName, txtTime;// 基本信息
	private TradeMorePop morePop;// 顶部更多
	private CombProfitView combProfit;// 收益信息
	private CombPageLayout infoLayout;// 账户切换--option
	private LinearLayout llHistory, llBusi;// 历史委托、业务按钮--非自己可显示一个
	private LinearLayout llCombAdd;// 添加到组合
	private ImageView imgRefresh, imgLoad;// 刷新 
	private ImageView imgMore;
	
	private CombAssessView assessView;
	// 组合交易新闻(动态)
	private CombInfoNews combNews;
	private CombInfoStock combStock;// 个股类型
	/**
	 * Container that the news and stock fragments swap into.
	 */
	private int flResId = R.id.fl_comb_info_container;
	
	private long accountId;// 帐号ID
	private int matchId;// 比赛ID
	private String matchName;
	private String accountName;// 账户名称
	private long userId;// 账户人员ID
	private UserInfo userInfo;
	private boolean isSelf = false;// 自己的组合
	private int accountType = 0;
	private String nicname = "";
	private TradeAccountBean accountInfo;
	
	/**
	 * Highlight behind the "more" icon while its popup is open; the dismiss listener puts it back
	 * to white.
	 */
	private int colorBack = Color.parseColor("#eeeeee");
	/**
	 * Drives the spinner swap between imgRefresh and imgLoad during a manual refresh.
	 */
	private Refresh refresh = new Refresh();

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_account_activity); // 初始化TradeAccountActivity视图
		this.dao = new TradeImpl(mContext);
		this.usDao = new UserCombImpl(mContext);

		// Order matters: initLayout reads accountName, matchId and userId, and initData reads the
		// views initLayout binds.
		initIntent();// 初始化传值
		initLayout();// 初始化动态布局
		initData();// 初始化内部数据
	}
	
	/**
	 * Starts the account request, hands the intent values to the profit, info and assessment
	 * views, and opens the tab area on the news tab.
	 */
	private void initData() {
		initAccount(accountId);
		// 收益
		if(combProfit != null) {
			combProfit.setInfo(accountName, matchId, nicname, userInfo);
			combProfit.showData(mContext, accountId, isSelf);
		}
		if(infoLayout != null) {
			infoLayout.showData(accountId, accountName, accountType);
		}
		// 组合
		initCombTab();
		// 风格、仓位
		if(assessView != null) {
			assessView.showData(accountId, isSelf);
		}
	}

	/**
	 * Two launch formats. With formUM "true" every extra is a string that is parsed here, and
	 * accountType is forced to 2. Otherwise typed extras are read with defaults accountType 2,
	 * accountId 0 and matchId 0.
	 */
	private void initIntent() {
		Intent intent  = getIntent();
		String formUM = intent.getStringExtra("formUM");
		if("true".equals(formUM)) {// 传值均为字符串
			accountType = 2;
			String id = intent.getStringExtra("accountId");
			accountId = UtilTool.toInteger(id);
			accountName = intent.getStringExtra("accountName");
			String mid = intent.getStringExtra("matchId");
			matchId = UtilTool.toInteger(mid);
			matchName = intent.getStringExtra("matchName");
			
			String uid = intent.getStringExtra("userId");
			String name = intent.getStringExtra("nicname");
			String imgUrl = intent.getStringExtra("imgUrl");
			userInfo = new UserInfo();
			userInfo.setUserId(UtilTool.toLong(uid));
			userInfo.setNickName(name);
			userInfo.setImageUrl(imgUrl);
			long mId = userInfo.getUserId();
			// isSelf is true only when the parsed user id is nonzero and equals the logged-in
			// user's id; a missing or unparsable userId gives false.
			isSelf = (mId == 0 || mId != User.getUserId()) ? false : true;
			nicname = name;
			userId = userInfo.getUserId();
		} else {
			isSelf = intent.getBooleanExtra("isSelf", false);
			accountType = intent.getIntExtra("accountType", 2);
			accountId = intent.getLongExtra("accountId", 0);
			accountName = intent.getStringExtra("accountName");
			matchId = intent.getIntExtra("matchId", 0);
			matchName = intent.getStringExtra("matchName");
			if(intent.hasExtra("userInfo")) {
				userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
			}
			if(userInfo != null) {
				nicname = userInfo.getNickName();
				userId = userInfo.getUserId();
			}
			// An explicit "nicname" extra overrides the nickname taken from userInfo.
			if(intent.hasExtra("nicname")) {
				nicname = intent.getStringExtra("nicname");
			}

		}
	}

	// PopuWindow 
	private void initMorePop() {
		morePop = new TradeMorePop(mContext);
		morePop.setAInfo(accountId, accountName, nicname, isSelf);
		morePop.setMoreListener(new TradeMorePop.TradeMoreListener() {
			
			@Override
			public void toCombHistory() {// 查看历史
				toHistory(null);
			}
			
			@Override
			public void toDelComb() {// 删除
				deleteComb();
			}
		});
		morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(imgMore != null) {
					imgMore.setBackgroundColor(Color.WHITE);
				}
			}
		});

	}
	
	

	// 初始化动态布局组件
	private void initLayout() {
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);// 刷新按钮
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toRefresh();
			}
		});
		imgLoad = (ImageView) findViewById(R.id.img_load);
		txtAccountName = (TextView) findViewById(R.id.txt_account_name);
		txtAccountName.setText(accountName);
		TextView txtCombType = (TextView) findViewById(R.id.txt_comb_type);
		// Market badge: matchId 0 or 1 shows "A股", 2 shows "HK", and any other value hides the
		// badge.
		if(matchId == 0 || matchId == 1) {
			txtCombType.setText("A股");
			txtCombType.setBackgroundResource(R.xml.round_option_ah_shares);
		} else if(matchId == 2) {
			txtCombType.setText("HK");
			txtCombType.setBackgroundResource(R.xml.round_option_hk_shares);
		} else {
			txtCombType.setText("");
			txtCombType.setVisibility(View.GONE);
		}
		txtTime = (TextView) findViewById(R.id.txt_time);
		combProfit = (CombProfitView) findViewById(R.id.CombProfitView);
		infoLayout = (CombPageLayout) findViewById(R.id.CombInfoLayout);
		
		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		llBusi = (LinearLayout) findViewById(R.id.ll_busi);
		llCombAdd = (LinearLayout) findViewById(R.id.ll_comb_add);
		// 更多
		imgMore = (ImageView) findViewById(R.id.img_more);
		final LinearLayout llInfo = (LinearLayout) findViewById(R.id.ll_trade_info);
		// Vertical offset for the popup, for example 110 px when 50dp converts to 100 px.
		final int ly = UtilTool.dip2px(mContext, 50) + 10;
		imgMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(morePop != null && imgMore != null) {
					morePop.setOpeView();
					morePop.showAtLocation(llInfo, Gravity.BOTTOM|Gravity.RIGHT, 10, ly);
					imgMore.setBackgroundColor(colorBack);
				}
			}
		});
		// 展示历史委托
		if(!isSelf) {
			isSelf = (userId == User.getUserId() && userId != 0);
		}
		// The owner gets the trade buttons; anyone else gets the order-history link instead.
		if(isSelf) {
			llHistory.setVisibility(View.GONE);
			llBusi.setVisibility(View.VISIBLE);
		} else {
			llHistory.setVisibility(View.VISIBLE);
			llBusi.setVisibility(View.GONE);
		}
		// 添加组合
		if(isSelf || OpeTrade.isOptional(accountId)) {
			llCombAdd.setVisibility(View.GONE);
			imgMore.setVisibility(View.VISIBLE);
		} else {
			llCombAdd.setVisibility(View.VISIBLE);
			imgMore.setVisibility(View.GONE);
		}
		
		assessView = (CombAssessView) findViewById(R.id.CombAssessView);
		initMorePop();
	}
	
	/**
	 * Does nothing for ids of 0 or below, so a trade-screen result without an accountId changes
	 * nothing. The listener fetches the account from dao in doInBackground and stores it through
	 * onPostExecute.
	 */
	private void initAccount(final long accountId) {
		if(accountId > 0) {
			MFrameTask<TradeAccountBean> task = new MFrameTask<TradeAccountBean>();
			task.setTaskListener(new TaskListener<TradeAccountBean>() {

				@Override
				public TradeAccountBean doInBackground() {
					return dao.getTradeAccountInfo(accountId);
				}

				@Override
				public void onPostExecute(TradeAccountBean t) {
					accountInfo = t;
					initAccountData();
				}
			});
		}
	}
	
	/**
	 * Runs with whatever the request returned; combProfit gets the value even when it is null, but
	 * the other views are updated only for a non-null result.
	 */
	private void initAccountData() {
		if(combProfit != null) {
			combProfit.refreshData(accountInfo);
		}
		if(accountInfo != null) {
			// The owner id from the server replaces the one taken from the intent.
			userId = accountInfo.getUserId();
			if(morePop != null) {
				morePop.setInfo(accountInfo.getYield());
			}

			String date = accountInfo.getOperateDate();// 操作数据最近一次更新的时间。
			txtTime.setText(UtilTool.formatShortHttpDateString(date) + "更新");
			
			if(infoLayout != null) {
				infoLayout.refreshData(accountInfo, userInfo, isSelf);
			}
		}
	}
	
	
	/**
	 * The left tab (news) is shown first.
	 */
	private void initCombTab() {
		int[] combTabs = new int[]{R.id.tab_comb_left, R.id.tab_comb_right};
		super.initTab(combTabs);
		int[] combTabArrows = new int[]{R.id.txt_bg2_1, R.id.txt_bg2_2};
		super.initTabBg(combTabArrows);
		initNewsData();
	}

	@Override
	protected boolean onTabClick(int viewId) {
		super.onTabClick(viewId);
		switch (viewId) {
			case R.id.tab_comb_left: {
				initNewsData();
				break;
			}
			case R.id.tab_comb_right: {
				initStockData();
				break;
			}
		}
		return true;
	}
	
	/** 初始化组合动态数据 */
	private void initNewsData() {
		// Created once and reused; its only argument is accountId.
		if(combNews == null) {
			combNews = new CombInfoNews();
			Bundle bundle = new Bundle();
			bundle.putLong("accountId", accountId);
			combNews.setArguments(bundle);
		}
		switchFragment(flResId, combNews);
	}
	
	/** 初始化个股数据 */
	private void initStockData() {
		// isSelf is fixed into the arguments when the fragment is first created, but the launching
		// intent is passed again on every switch.
		if(combStock == null) {
			combStock = new CombInfoStock();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSelf", isSelf);
			combStock.setArguments(bundle);
		}
		combStock.setInfo(getIntent());
		switchFragment(flResId, combStock);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent is ignored for every request code.
		if(data != null) {
			// Code 0 carries an edited post and its list position (default -1), which are passed
			// to the news fragment.
			if(requestCode == 0 && data != null) {
				WeiboInfoBean info = (WeiboInfoBean) data.getSerializableExtra("WeiboInfo");
				if(info != null) {
					int position = data.getIntExtra("Position", -1);
					String json = data.getStringExtra("CommentJson");
					if(combNews != null) {// 展示实况
						combNews.onActivityResult(info, position, json);
					}
				}
			} else if(requestCode == 1) {
				toCombNews();
			} else if(requestCode == 2) {
				long accountId = data.getLongExtra("accountId", 0);
				initAccount(accountId);
			}
		}
	}
	
	private void toCombNews() {
		if(combNews != null) {
			combNews.onRefresh();
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				changeTabs(R.id.tab_comb_left);// change to left tab
			}
		}, 200);
	}

	@Override
	public void toBack(View view) {
		finishBack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
        // Back is consumed here so that finishBack can set the result; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishBack();
        } else {
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
	
	/**
	 * The caller receives RESULT_OK with accountInfo only after the account has loaded; otherwise
	 * the screen closes without setting a result.
	 */
	public void finishBack() {
		if(accountInfo != null) {
			Intent intent = new Intent(mContext, getIntent().getClass());
			intent.putExtra("accountInfo", accountInfo);
			setResult(Activity.RESULT_OK,intent);
		}
		this.finish();
	}

	/**
	 * Reloads the account and both fragments that exist. The spinner ends on a fixed timer, 2000
	 * ms plus the 500 ms inside loadEnd, about 2.5 s in total, whether or not the loads have
	 * finished.
	 */
	private void toRefresh() {//手动刷新
		if(refresh != null) {
			refresh.loadStart();
		}
		initAccount(accountId);
		if(combNews != null) {
			combNews.onRefresh();
		}
		if(combStock != null) {
			combStock.onRefresh();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(refresh != null) {
					refresh.loadEnd();
				}
			}
		}, 2000);
	}
	
	@Override
	protected void onAppStart() {
		MobclickAgent.onEvent(mContext, "dakaizuheye");
		String name = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, name, Long.valueOf(accountId));
	}
	
	/**
	 * accountId as text, for example "0" when no id was supplied.
	 */
	protected String getParameter() {
		return accountId + "";
	}
	
	/**
	 * Opens order history; matchId is stored with putLong, so the receiver reads a long.
	 */
	public void toHistory(View view) {
		Intent intent = new Intent();
		intent.setClass(mContext, TradeOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putLong("accountId", accountId);
		bundle.putInt("accountType", accountType);
		if(!isSelf) {
			isSelf = (userId == User.getUserId() && userId != 0);
		}
		bundle.putBoolean("isSelf", isSelf);
		bundle.putString("accountName", accountName);
		bundle.putLong("matchId", matchId);
		// Without a userInfo object only the bare userId is sent.
		if(userInfo != null) {
			bundle.putSerializable("userInfo", userInfo);
		} else {
			intent.putExtra("userId", userId);
		}
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public void toBusiness(View view) {
		Intent intent = new Intent();
		// Requires login; the trade screen answers with request code 2, handled in
		// onActivityResult.
		if(!User.isLogin()) {// 未登录
			toLoginDialog();
		} else {// 进行业务
			intent.setClass(mContext, TradeBusinessActivity.class);
			intent.putExtra("accountType", accountType);
			intent.putExtra("accountId", accountId);
			intent.putExtra("accountName", accountName);
			// accountMoney is sent only after the account has loaded.
			if(accountInfo != null) {
				intent.putExtra("accountMoney", accountInfo.getAccountMoney());
			}
			intent.putExtra("matchId", matchId);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, 2);
		}
	}
	
	// 添加组合
	public void toCombAdd(View view) {
		if(!isSelf) {
			isSelf = (userId == User.getUserId() && userId != 0);
		}
		if(isSelf) {
			Toast.makeText(mContext, "此组合为你自己创建的组合", Toast.LENGTH_SHORT).show();
		} else {
			// The save runs on a plain worker thread and the buttons switch at once without
			// waiting for it. If accountInfo has not loaded yet, the saved entry carries no yield
			// or asset figures.
			new Thread() {
				public void run() {
					addTrade(accountInfo);
				}
			}.start();
			if(llCombAdd != null) {
				llCombAdd.setVisibility(View.GONE);
			}
			if(imgMore != null) {
				imgMore.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void toMsgAdd(View view) {
		if(!User.isLogin()) {// 未登录
			toLoginDialog();
		} else {// 发布动态
			Intent intent = new Intent();
			intent.setClass(mContext, PageSendWeibo.class);
			// For someone else's account the post starts with "@nickname "; for one's own it
			// starts empty with a prompt text instead.
			String content = "";
			if(!isSelf) {
				content = "@" + nicname + " ";
			} else {
				String str = "说说你的炒股经验，大家一起切磋切磋…";
				intent.putExtra("Init", str);
			}
			intent.putExtra("SetResultOK", true);
			intent.putExtra("Content", content);
			intent.putExtra("formUserId", 0);
			intent.putExtra("stockCode", "");
			intent.putExtra("accountId", accountId);
			// Request code 1 makes onActivityResult refresh the news tab when the post returns.
			startActivityForResult(intent, 1);
			onEvent();
		}
	}
	
	private void onEvent() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("AccountId", accountId);
		QnStatAgent.onEvent(mContext, "click_send_weibo_simu", map);
	}
	
	/**
	 * Copies the account's identity and, when loaded, its yields, date, assets and position into
	 * the entry saved under the logged-in user.
	 */
	private void addTrade(TradeAccountBean account) {
		if(usDao != null) {
			CombOptionalBean trade = new CombOptionalBean();
			trade.setAccountId(accountId);
			trade.setAccountName(accountName);
			trade.setMatchId(matchId);
			trade.setMatchName(matchName);
			if(account != null) {
				trade.setYield(account.getYield());
				trade.setYieldMonth(account.getYieldMonth());
				trade.setYieldWeek(account.getYieldWeek());
				trade.setYieldDay(account.getYieldDay());
				trade.setOperateDate(account.getOperateDate());
				trade.setAccountAssets(account.getAccountAssets());
				trade.setShipmentSpace(account.getShipmentSpace());
			}
			if(userInfo != null) {
				trade.setUserInfo(userInfo);
			}
			usDao.addTrade(User.getUserId(), trade);
		}
	}
	
	// 删除组合
	public void deleteComb() {
		if(usDao != null) {
			usDao.delTrade(User.getUserId(), accountId);
			if(llCombAdd != null) {
				llCombAdd.setVisibility(View.VISIBLE);
			}
			if(imgMore != null) {
				imgMore.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Opens the owner's profile using userId, which may already have been replaced by the loaded
	 * account's owner.
	 */
	public void toPerson(View v) {// 跳转个人博客
		Intent intent = new Intent();
		intent.setClass(mContext, AchieveOtherActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("userName", nicname);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	private class Refresh implements ImgRefreshListener {

		@Override
		public void loadStart() {
			if(imgRefresh != null) {
				imgRefresh.setVisibility(View.GONE);
			}
			if(imgLoad != null) {
				imgLoad.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				imgLoad.setAnimation(operatingAnim);
			}
		}

		@Override
		public void loadEnd() {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(imgRefresh != null) {
						imgRefresh.setVisibility(View.VISIBLE);
					}
					if(imgLoad != null) {
						imgLoad.setAnimation(null);
						imgLoad.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
		
	}
}
