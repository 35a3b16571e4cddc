/*
 * Builds a single-stock detail page as a LinearLayout that inflates its own layout and wires
 * together a chat header and online view, a forecast panel, a quote block, a chart, a sign view,
 * report and post lists, and a "more" popup. showData stores the code and name and then runs
 * initData, create and initLayout in that order, so it must be called before the host forwards the
 * lifecycle methods whose names end in F. Background threads read tag and local sign data and post
 * the results to mHandler, which updates the views on the thread that created them. A broadcast
 * receiver, registered in the constructor and unregistered in onDestroyF, pushes forecast and
 * login changes into the popup, the forecast panel and the sign view. SignClickListener instances
 * carry events from the quote block and the sign view back to the footer, the level display and
 * the forecast panel.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.SearchManager;
import com.daldafen.stock.adapter.StockInfoReportAdapter;
import com.daldafen.stock.adapter.WeiboListAdapter;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockData;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.SignAutoListener;
import com.daldafen.stock.listener.SignListener;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.forecast.ForecastActivity;
import com.daldafen.stock.ui.msg.ChatOnlineView;
import com.daldafen.stock.ui.msg.ChatRoomHead;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.daldafen.stock.ui.stockdata.StockInfoForecast;
import com.daldafen.stock.ui.stockdata.StockInfoWeibo;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered with the chart in initLayout, which lets the chart trigger automatic signing through
 * signAuto and open the landscape screen through click.
 */
public class StockInfoFragment extends LinearLayout implements
		SignAutoListener {
	private Context mContext;
	private View view;

	private ChatRoomHead chatRoomHead;
	private ChatOnlineView chatOnline;
	private StockChartPort chart;
	private StockSignView stockSign;

	/**
	 * Both stay null until showData runs, and nearly every init step, query and launched intent
	 * reads them.
	 */
	private String stockCode, stockName;

	private ImageView imgRefresh, imgLoad;

	private StockQuoteLayout quote;
	private TextView txtTag;
	private StockMorePop morePop;
	private Button btnMore, btnAddStock;

	//预测
	private StockInfoForecast forecast;

	//微博
	private StockInfoWeibo weibo;
	private List<StockData> datas;
	private UserStockDao usDao; 

	/**
	 * Loaded in create() and true by default; when set, onResumeF starts and onPauseF stops the
	 * quote and chart timers.
	 */
	private boolean isRefresh;
	//是否是指数
	private boolean isIndex = false;
	private boolean isSearch;
	
	/**
	 * Bound to the thread that built the view. What 1 is posted by signAuto with a one-second
	 * delay and runs the sign view's automatic sign step.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:	
				if (stockSign != null) {
					stockSign.stockSignAuto();
				}
				break;

			}
		}
	};

	/**
	 * For the forecast action, type 0 only passes the state to the popup; any other type updates
	 * the forecast panel, and only when the state is 1 or 2, with time, begin price and percentage
	 * extras that default to 0. The login action refreshes the sign view.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.action.ACTION_FORECAST".equals(action)) {
				int type = intent.getIntExtra("type", 0);
				int fState = intent.getIntExtra("forecast", 0);
				if (type == 0) {
					if (morePop != null) {
						morePop.setForecast(fState);
					}
				} else if (1 == fState || 2 == fState) {
					String time = intent.getStringExtra("time");
					double beginPrice = intent.getDoubleExtra("beginPrice", 0);
					double pct = intent.getDoubleExtra("pct", 0);
					if (forecast != null) {
						forecast.refreshData(fState, time, beginPrice, pct);
					}
				}
			} else if ("com.action.ACTION_LOGIN".equals(action)) {
				if (stockSign != null) {
					stockSign.onRefresh();
				}
			}
		}
	};
	
	/**
	 * 搜索 加 自选股
	 */
	private void isAutoAddStock(){
		// Applies only to the search path. With the default limit of 5, a list that already holds
		// 5 or more pins the counter at 5; otherwise a counter below 5 goes up by one (for example
		// 2 becomes 3) and message 2 is posted after 500 ms.
		if(isSearch){
			SharedPreferences share = mContext.getSharedPreferences(
					Preference.Pref_Config, 0);
			int defNum = share.getInt(Preference.Stock_Auto_Add_Num, 5);
			if (OpeStock.getOptionalSize() >= defNum) {
				share.edit().putInt(Preference.Config_Add_Stock_Num, defNum).commit();
			} else {
				int num = share.getInt(Preference.Config_Add_Stock_Num, 0);
				if (num < defNum) {
					num++;
					share.edit().putInt(Preference.Config_Add_Stock_Num, num).commit();
					if (handler != null) {
						handler.sendEmptyMessageDelayed(2, 500);
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the refresh icon for a spinning loading image while a manual refresh runs, and swaps
	 * it back afterwards.
	 */
	private class Refresh implements ImgRefreshListener {

		@Override
		public void loadStart() {
			if (imgRefresh != null) {
				imgRefresh.setVisibility(View.GONE);
			}

			if (imgLoad != null) {
				imgLoad.setVisibility(View.VISIBLE);

				Animation operatingAnim = AnimationUtils.loadAnimation(
						mContext, R.anim.tip);
				// A linear interpolator keeps the spin at a constant speed instead of easing in
				// and out.
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				imgLoad.setAnimation(operatingAnim);
			}
		}

		@Override
		public void loadEnd() {
			// The restore waits another 500 ms, so the loading image stays visible at least that
			// long after loadEnd is called.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {					
					if (imgRefresh != null) {
						imgRefresh.setVisibility(View.VISIBLE);
					}

					if (imgLoad != null) {
						imgLoad.setAnimation(null);
						imgLoad.setVisibility(View.GONE);
					}
				}
			}, 500);
		}

	};
	private Refresh refresh = new Refresh();

	/**
	 * The receiver is registered on the given context. It pairs with unregisterReceiver in
	 * onDestroyF, which must run exactly once.
	 */
	public StockInfoFragment(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.stock_info_fragment,
				this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ACTION_FORECAST");
		filter.addAction("com.action.ACTION_LOGIN");
		mContext.registerReceiver(receiver, filter);
	}

	/**
	 * Entry point for the page. Nothing is built until this call, because the init chain needs
	 * both values.
	 */
	public void showData(String stockCode, String stockName) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		initData();
	}

	protected void initView() {

	}

	protected void initData() {
		TextView name = (TextView) findViewById(R.id.stock_name);
		name.setText(stockName);

		TextView code = (TextView) findViewById(R.id.stock_code);
		// The displayed code goes through StockTool.toHKCode, while the raw stockCode is kept for
		// every lookup and intent.
		code.setText(StockTool.toHKCode(stockCode));

		create();
	}

	private void create() {
		SharedPreferences share = mContext.getSharedPreferences(
				"Pref_Local_Data", 0);
		// Defaults to true when the key was never written.
		isRefresh = share.getBoolean("Local_IsStart_Timer", true);

		initLayout();
	}

	private void initLayout() {

		// Order matters here. quote must exist before initTag, whose callback calls
		// quote.setStockInfo. initSignView and the two buttons must come before setFooterView,
		// which toggles their visibility. morePop stays null until initMorePop runs last, which is
		// why its users check for null.
		imgRefresh = (ImageView) findViewById(R.id.img_refresh);
		imgRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toRefresh();
			}
		});

		imgLoad = (ImageView) findViewById(R.id.img_load);

		txtTag = (TextView) findViewById(R.id.txt_tag);

		chatRoomHead = (ChatRoomHead) findViewById(R.id.chat_room_head);
		chatOnline = (ChatOnlineView) findViewById(R.id.ChatOnlineView);
		chatOnline.showData(stockCode, stockName, chatRoomHead);

		ImageView imgCursor = (ImageView) findViewById(R.id.img_cursor);
		TextView txtBgLine = (TextView) findViewById(R.id.txt_bg_line);
		chatRoomHead.setType(0,imgCursor, txtBgLine);
		chatRoomHead.setInfo(stockCode, new ChatRoomHead.OnClick() {
			
			@Override
			public void onClick() {
				if(chatOnline != null){
					chatOnline.toChatRoom();
				}
			}
		});
		chatRoomHead.showData();

		forecast = (StockInfoForecast) findViewById(R.id.StockInfoForecast);
		forecast.initView(stockCode, stockName);

		quote = (StockQuoteLayout) findViewById(R.id.stock_info_msg_quote);
		quote.setSignListener(new SignClickListener());
		quote.init(mContext, null);
		initTag();

		chart = (StockChartPort) findViewById(R.id.stock_info_msg_chart);
		chart.setSignAutoListener(this);
		chart.setStockInfo(stockCode, stockName);

		initStockData();

		initStockWeibo();

		initSignView();

		final LinearLayout llInfo = (LinearLayout)findViewById(R.id.ll_stock_info);

		btnMore = (Button) findViewById(R.id.btn_more);
		// Vertical offset above the bottom edge of llInfo: 50 dp converted by dip2px, plus 10 px.
		// If dip2px returns 100, the popup sits 110 px up.
		final int ly = UtilTool.dip2px(mContext, 50)+10;
		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePop != null && btnMore != null) {
					morePop.setOpeView();
					morePop.showAtLocation(llInfo, Gravity.BOTTOM| Gravity.RIGHT, 10, ly);
					// The button stays highlighted while the popup is open; the dismiss listener
					// set in initMorePop turns it white again.
					btnMore.setBackgroundColor(colorBack);
				}
			}
		});
		btnAddStock = (Button)findViewById(R.id.btn_add_stock);
		
		setFooterView();
		initUserSign();
		initMorePop();
	}
	
	private void setFooterView(){
		// A stock already in the optional list shows the sign view and the more button; any other
		// stock shows only the add button. SignClickListener.addStock calls this again after a
		// change.
		if (OpeStock.isOptional(stockCode)) {
			btnAddStock.setVisibility(View.GONE);
			stockSign.setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.VISIBLE);
		} else {
			btnAddStock.setVisibility(View.VISIBLE);
			stockSign.setVisibility(View.GONE);
			btnMore.setVisibility(View.GONE);
		}
	}

	private void initTag() {
		// For a non-empty code, the tag map is read from StockInfoBase off the main thread and
		// delivered as what 10000; otherwise the quote gets an empty second code right away.
		if (!UtilTool.isNull(stockCode) && !isIndex) {
			new Thread() {

				public void run() {
					StockInfoBase base = new StockInfoBase(mContext);
					Map<String, String> map = base.getTagCode(stockCode);
					Message msg = new Message();
					msg.what = 10000;
					msg.obj = map;
					mHandler.sendMessage(msg);
				}
			}.start();
		} else {
			quote.setStockInfo(stockCode, "", stockName);
		}
	}

	/**
	 * Forces a single refresh of the quote, sign view and chart. The spinner is stopped after a
	 * fixed 2000 ms, plus the 500 ms inside loadEnd, about 2.5 s in all, however long the loads
	 * actually take.
	 */
	private void toRefresh() {
		if (refresh != null) {
			refresh.loadStart();
		}
		if (quote != null) {
			quote.refreshOnce();
		}
		if (stockSign != null) {
			stockSign.onRefresh();
		}
		if (chart != null) {
			chart.refreshOnce();
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (refresh != null) {
					refresh.loadEnd();
				}
			}
		}, 2000);
	}

	/**
	 * What 0 to 3 show success or failure toasts for setting or closing an alert; this handler is
	 * passed to StockAlertDialog in setStockWarn. What 10 carries local sign data and what 10000
	 * carries the tag map.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();

				break;
			case 1:
				Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();

				break;
			case 2:
				Toast.makeText(mContext, "预警已关闭", Toast.LENGTH_SHORT).show();

				break;
			case 3:
				Toast.makeText(mContext, "预警关闭失败", Toast.LENGTH_SHORT).show();

				break;
			case 10:
				StockSignBean result = (StockSignBean) msg.obj;

				// A null result, meaning no local sign data, leaves the level display and the sign
				// view unchanged.
				if (result != null) {
					showLevel(result, false);

					if (stockSign != null) {
						stockSign.refreshView(result);
					}
				}
				break;
			case 10000:
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (map != null) {
					// toCode becomes the quote's second code. A non-empty tag only makes txtTag
					// visible and does not set its text. A null map falls back to an empty second
					// code.
					String toCode = map.get("toCode");
					quote.setStockInfo(stockCode, toCode, stockName);
					String tag = map.get("tag");
					Logs.w("tag", "" + tag);
					if (!UtilTool.isNull(tag)) {
						txtTag.setVisibility(View.VISIBLE);
					}
				} else {
					quote.setStockInfo(stockCode, "", stockName);
				}
				break;

			}
		}
	};

	public void toSearchMng(View v) {
		Intent i = new Intent();
		i.setClass(mContext, SearchManager.class);
		// The new-task flag lets the launch work even when the context is not an Activity; the
		// other direct launches here use it for the same reason.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	//设置颜色
	private final int colorBack = Color.parseColor("#eeeeee");
	private void initMorePop() {
		// Popup callbacks map to the alert dialog, the share dialog and removal from the optional
		// list. The stockCode they receive is ignored except in the delete path.
		morePop = new StockMorePop(mContext);
		morePop.init(stockCode, stockName);
		morePop.setListener(new StockMorePop.StockMoreListener() {

			@Override
			public void setWarn(String stockCode) {
				setStockWarn();
			}

			@Override
			public void toShare(String stockCode) {
				toStockShare(null);
			}

			@Override
			public void opeStocks(String stockCode) {
				delStock(stockCode);
			}

		});
		
		morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(btnMore != null){
					btnMore.setBackgroundColor(Color.WHITE);
				}
				
			}
		});
		
	}

	public void toSimulation(View v) {
		// An empty code does nothing. Otherwise the checks run in order: login, then index, then
		// delisted, and only a stock that passes all three opens the trade screen.
		if (!UtilTool.isNull(stockCode)) {
			if (!User.isLogin()) {
				toLoginDialog();
			} else {
				if (UtilTool.isIndex(stockCode)) {
					Toast.makeText(mContext, "指数不能交易", Toast.LENGTH_SHORT).show();
				} else if (OpeStock.isDelist(stockCode)) {
					Toast.makeText(mContext, "退市股不能交易", Toast.LENGTH_SHORT).show();
				} else {
					Intent i = new Intent();
					i.setClass(mContext, TradeBusinessActivity.class);
					i.putExtra("stockCode", stockCode);
					i.putExtra("stockName", stockName);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
		}
	}

	public void toMsgAdd(View v) {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent i = new Intent();
			i.setClass(mContext, PageSendWeibo.class);
			String content ="";

			i.putExtra("SetResultOK", true);
			i.putExtra("Content", content);
			i.putExtra("formUserId", User.getUserId());
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			((Activity) mContext).startActivityForResult(i, 1);
		}
	}

	public void toForecast(View view) {
		
		
		// Requires login, then opens the forecast screen with the code and name.
		if(!User.isLogin()){
			toLoginDialog();
		}else{
			Intent i = new Intent();
			i.setClass(mContext, ForecastActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			mContext.startActivity(i);
		}
		
		
	}

	protected void onResumeF() {
		if (isRefresh) {
			beginRefresh();
		}
	}

	/**
	 * Logs a page-open event, once to each of the two analytics agents, with the activity name and
	 * the stock code.
	 */
	protected void onAppStartF() {
		MobclickAgent.onEvent(mContext, "dakaigeguye");
		String name = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, name, stockCode);
	}

	protected void onRestartF() {
		if (stockSign != null) {
			stockSign.onRefresh();
		}
		if (chatOnline != null) {
			chatOnline.onRestartRefresh();
		}
		if (chatRoomHead != null) {
			chatRoomHead.refreshData();
		}

	}

	protected void onDestroyF() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// this must run only once per constructed view.
		mContext.unregisterReceiver(receiver);
		if (stockSign != null) {
			stockSign.onDestroy();
		}
		if(chatOnline != null){
			chatOnline.closeTimer();
		}
		if(weibo != null){
			weibo.onDataDestroy();
		}
	}

	private void beginRefresh() {
		if (quote != null) {
			quote.initTimer();
		}
		if (chart != null) {
			chart.beginRefresh();
		}
	}

	private void stopRefresh() {
		if (quote != null) {
			quote.closeTimer();
		}
		if (chart != null) {
			chart.stopRefresh();
		}

	}

	protected void onActivityResultF(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request 0 needs a data intent carrying WeiboInfo; Position defaults to -1 when
			// absent, and the comment JSON is forwarded with it. Request 1 comes from toMsgAdd.
			if (requestCode == 0 && data != null) {
				WeiboInfoBean info = (WeiboInfoBean) data
						.getSerializableExtra("WeiboInfo");
				if (info != null) {
					int position = data.getIntExtra("Position", -1);
					String json = data.getStringExtra("CommentJson");
					if(weibo != null){
						weibo.onActivityResult(info, position, json);
					}
				}
			}else if(requestCode == 1){
				if(weibo != null){
					weibo.changeTab();
				}				
			}
		}
	}

	protected void onPauseF() {
		if (isRefresh) {
			stopRefresh();
		}
	}

	public void toStockShare(View view){
		QuoteBean quoteBean = null;
		if(quote != null){
			quoteBean = quote.getQuotes();
		}
		
		// Without quote data the dialog opens without setInfo.
		ShareDialog dialog = new ShareDialog(mContext);
		dialog.setStockCode(stockCode);
		dialog.setType(true);
		
		String url = "http://wap.stockapp.example/stock/"+stockCode;
		if(quoteBean != null){
			double price = quoteBean.getCurrentPrice();
			double pctPrice = quoteBean.getChangePCT();
			String pct = UtilTool.getChangePCTStr(price, pctPrice);			
			// A plus sign is added only for a positive change, so 0.35 becomes "+0.35" and a zero
			// change gets no sign.
			String text = formatNumber(pctPrice);
			if(pctPrice>0){
				text = "+"+text;
			}			
			dialog.setInfo(stockName+" "+stockCode, "最新价:"+formatNumber(price)+"\n涨跌幅:"+pct+"%\n涨跌额:"+text, url);
		}
		dialog.show();		
	}
	
	private String formatNumber(double num){
		String s = "";
		// Any exception from formatting yields an empty string, so the share text never fails on a
		// bad number.
		try{
			s= UtilTool.formatNumber(num);
		}catch (Exception e) {
		}
		return s;
	}
	
	private void initUserSign(){
		// Runs only when logged in. The DAO is created lazily and shared with delStock; the result
		// goes to mHandler as what 10.
		if (User.isLogin()) {
			if(usDao == null){
				usDao = new UserStockImpl(mContext);
			}
			
			new Thread() {
				public void run() {
					StockSignBean info = usDao.getLocalSignData(stockCode);
					Message msg = new Message();
					msg.what = 10;
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void showLevel(StockSignBean signInfo, boolean isShow) {
		if (signInfo != null) {
			
			if (chatOnline != null) {
				chatOnline.setLevel(signInfo.getLevel());
			}
			if (stockSign != null) {
				stockSign.showLeve(signInfo);
			}
			// isShow is true only on the SignClickListener path. With state 0 the begin time is
			// formatted just for the log, and the state is always passed to the popup.
			int state = signInfo.getForecast();						
			if (state == 0 && isShow) {
				//状态
				String time = UtilTool.formatShortHttpDateString(signInfo.getForecastBeginTime());
				Logs.e("timetime", "time "+time);
			}
			if (morePop != null) {
				morePop.setForecast(state);
			}
		}

	}

	/**
	 * 添加自选股
	 * @param view
	 */
	public void toAddStock(View view) {
		int size=100;
		if (User.isLogin()) {
			size = 100;
		}
		// At or above the limit, a toast built from a string resource is shown; otherwise
		// opeStock(1, false) adds the stock.
		if (OpeStock.getOptionalSize() >= size) {
			String msg = mContext.getString(R.string.user_stock_count_msg);
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {			
			opeStock(1, false);
		}
	}

	private void delStock(String stockCode) {
		if(usDao == null){
			usDao = new UserStockImpl(mContext);
		}
		// Removes the stock through the DAO, then switches the footer to the non-optional layout
		// through opeStock(2, ...).
		usDao.delOptional(stockCode);
		opeStock(2, false);
	}

	private void setStockWarn() {
		// Checks run in order: login, delisted, then network. Price and change are copied only
		// when the quote block already has data; otherwise the bean carries just the code and
		// name.
		if (!User.isLogin()) {
			toLoginDialog();
		} else if (OpeStock.isDelist(stockCode)) {
			Toast.makeText(mContext, "该股票已退市", Toast.LENGTH_SHORT).show();
		} else if (!UtilTool.checkNetworkState(mContext)) {
			Toast.makeText(mContext, "你当前与网络断开，无法设置预警", Toast.LENGTH_SHORT)
					.show();
		} else {
			UserStockBean info = new UserStockBean();
			info.setStockCode(stockCode);
			info.setStockName(stockName);

			if (quote != null) {
				QuoteBean bean = quote.getQuotes();

				if (bean != null) {
					double price = bean.getCurrentPrice();
					double pctPrice = bean.getChangePCT();
					String pct = UtilTool.getChangePCTStr(price, pctPrice);

					info.setPrice(bean.getCurrentPrice());
					info.setPctPrice(bean.getChangePCT());
					info.setChangePctStr(pct);
				}

			}

			StockAlertDialog alertDialog = new StockAlertDialog(mContext, info,
					mHandler);
			alertDialog.show();
		}

	}

	private void toLoginDialog() {

	}

	@Override
	public void signAuto() {
		// Only for stocks in the optional list and a logged-in user; it posts what 1 to handler
		// with a one-second delay.
		if(OpeStock.isOptional(stockCode)){
			if (User.isLogin() && handler != null) {
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	}

	@Override
	public void click() {
		Intent i = new Intent();
		i.setClass(mContext, StockInfoLandActivity.class);
		i.putExtra("stockCode", stockCode);
		i.putExtra("stockName", stockName);

		if (chart != null) {
			// Passes the chart's checked index so the landscape screen can open on the same
			// selection.
			i.putExtra("index", chart.getCheckedIndex());
		}

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * 显示信号
	 */
	private void initSignView() {
		stockSign = (StockSignView) findViewById(R.id.StockSign);
		// Uses a separate SignClickListener instance from the one the quote block gets; both call
		// back into this view's fields.
		stockSign.setSignListener(new SignClickListener());
		stockSign.showData(stockCode, stockName);
	}

	/**
	 * 自选
	 * @param type
	 * @param isAuto
	 */
	private void opeStock(int type, boolean isAuto) {

		// Nothing changes when the sign view is missing. Type 1 calls toAddStock only if the stock
		// is not yet optional and then shows the optional footer; any other type shows the add
		// button instead.
		if (stockSign != null) {
			if (type == 1) {
				if(!OpeStock.isOptional(stockCode)){
					stockSign.toAddStock(isAuto);
				}				
				btnAddStock.setVisibility(View.GONE);
				stockSign.setVisibility(View.VISIBLE);
				btnMore.setVisibility(View.VISIBLE);
			} else {
				btnAddStock.setVisibility(View.VISIBLE);
				stockSign.setVisibility(View.GONE);
				btnMore.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 是否有 tab
	 * 
	 * @return
	 */
	private boolean hasTab() {
		// The config holds comma-separated flags and defaults to "1,1,1". The result is true if
		// any of the first three flags is "1", and also when there are fewer than three parts:
		// "0,0,0" gives false, "0,1,0" gives true and "0,0" gives true.
		boolean b = false;
		boolean isHk = StockTool.isHKStock(stockCode);
		SharedPreferences share = mContext.getSharedPreferences(
				Preference.Pref_Config, 0);

		String tab = "";

		if (isHk) {
			tab = share.getString(Preference.Stock_HK_Tab_Config, "1,1,1");
		} else {
			tab = share.getString(Preference.Stock_A_Tab_Config, "1,1,1");
		}

		String[] str = tab.split(",");
		if (str != null&&str.length>2) {
			boolean hasNews = "1".equals(str[0]);
			boolean hasReport = "1".equals(str[1]);
			boolean hasMoney = "1".equals(str[2]);

			if (hasNews || hasReport || hasMoney) {
				b = true;
			}
		}else{
			b=true;
		}

		return b;
	}

	private void initStockData() {
		StockDataDao dao = new StockDataImpl(mContext);

		// Asks for 3 reports with the shown paging arguments. Only the success callback is
		// handled, so a failure leaves the list empty of an adapter.
		dao.getStockReportByCode(stockCode, 0, 3, 0,
				new ResultListener<List<WeiboInfoBean>>() {

					@Override
					public void onSucc(List<WeiboInfoBean> list) {
						initDataList(list);
					}

				});
	}

	private void initDataList(List<WeiboInfoBean> list) {
		ListView listView = (ListView) findViewById(R.id.lv_stock_data_view);

		// A null or empty result is replaced with an empty list, so the adapter always receives a
		// list.
		if (UtilTool.isExtNull(list)) {
			list = new ArrayList<WeiboInfoBean>();
		}

		StockInfoReportAdapter adapter = new StockInfoReportAdapter(mContext,list);
		listView.setAdapter(adapter);
	}

	private void initStockWeibo() {
		CombCircleDao dao = new CombCircleImpl(mContext);
		// Loads 3 posts for the stock; as with the reports, only success is handled.
		dao.getNewWeiboList(stockCode, 0, 3, new ResultListener<List<WeiboInfoBean>>() {

			@Override
			public void onSucc(List<WeiboInfoBean> result) {
				initWeiboList(result);
			}
		});
	}
	
	private void initWeiboList(List<WeiboInfoBean> list) {
		ListView listView = (ListView) findViewById(R.id.lv_stock_weibo_view);

		if (UtilTool.isExtNull(list)) {
			list = new ArrayList<WeiboInfoBean>();
		}

		WeiboListAdapter adapter = new WeiboListAdapter(mContext, list);
		adapter.setShow(true);
		listView.setAdapter(adapter);
	}


	/**
	 * Connects the quote block and the sign view back to this view: adding a stock refreshes the
	 * footer, new sign data updates the level display and the forecast panel, and price ticks go
	 * to both the sign view and the forecast panel.
	 */
	private class SignClickListener implements SignListener {

		@Override
		public void addStock() {
			setFooterView();
		}

		@Override
		public void refreshSignView(StockSignBean signInfo) {
			showLevel(signInfo, true);

			if(forecast != null){
				forecast.setData(signInfo);
			}
		}

		@Override
		public void setPrice(double price) {
			if(stockSign != null){
				stockSign.setPrice(price);
			}
			
			if(forecast != null){
				forecast.setPrice(price);
			}
		}

	}
}
