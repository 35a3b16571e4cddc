/*
 * Shows one stock's detail screen. It reads the code and name from the launching intent, then
 * wires up the header, the scroll view, the quote, chart, forecast, sign, chat, data and weibo
 * views, and a "more" popup, and keeps them refreshed. Worker threads load tag codes and local
 * sign data and post the results to mHandler, which updates the views on the main thread. The
 * handler field delays the auto-sign and auto-add actions. Forecast and login broadcasts are
 * passed on to the popup, the forecast view and the sign view. The footer shows either an add
 * button, or the sign view plus a more button, depending on whether the stock is in the optional
 * list.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.QnFragmentActivity;
import com.daldafen.stock.SearchManager;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.StockInfoBase;
import com.daldafen.stock.dao.database.StockStatisticBase;
import com.daldafen.stock.dao.impl.UserStockImpl;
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
import com.daldafen.stock.ui.stockdata.GuideDialog;
import com.daldafen.stock.ui.stockdata.StockInfoData;
import com.daldafen.stock.ui.stockdata.StockInfoForecast;
import com.daldafen.stock.ui.stockdata.StockInfoWeibo;
import com.daldafen.stock.ui.stockdata.StockScrollView;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 个股+m信息页面
 */
public class StockInfoActivity extends QnFragmentActivity implements SignAutoListener {
	/**
	 * Static, so it is shared by every instance: set true in onResume and false in onStop, and the
	 * latest transition of any instance wins.
	 */
	public static boolean active = false;
	private String stockCode;
	private String stockName;
	 
	/**
	 * Read from local preferences, defaulting to true; it decides whether the quote and chart
	 * timers start in onResume and stop in onPause.
	 */
	private boolean isRefresh;
	private boolean isIndex = false;//是否是指数
	private StockChartPort chart;
	private TextView txtTag;
	private String tag;
	private ChatOnlineView chatOnline;
	private ChatRoomHead chatRoomHead;
	private Button btnAddStock;
	private Button btnMore;
	/**
	 * Background of btnMore while the popup is open; the popup's dismiss listener sets it back to
	 * white.
	 */
	private int colorBack = Color.parseColor("#eeeeee");
	private StockInfoForecast forecast;
	private StockInfoWeibo weibo;
	private SwipeRefreshLayout swipe;
	private StockStatistic stockStat;
	private boolean isSearch;
	private StockStatisticBase base;
	private StockMorePop morePop;
	/**
	 * Holds the text from the last stockPrice callback; it is placed first in the sticky header
	 * text built in stockPct.
	 */
	private String pcts = "";
	/**
	 * flagTop and flagButton make each header animation play once per crossing of the scroll
	 * threshold rather than on every scroll event.
	 */
	private boolean flagTop = true;
	private boolean flagButton = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_info_activity1);
		base = new StockStatisticBase(mContext);
		// Mode 0 is a private preferences file.
		SharedPreferences share = getSharedPreferences("Pref_Local_Data", 0);
		isRefresh = share.getBoolean("Local_IsStart_Timer", true);
		
		super.initStockLocal();
		
		initIntent();
		
		// Membership is taken before initView, so the guide decision uses the list as it was when
		// the screen opened, before any auto-add.
		boolean isOptional = OpeStock.isOptional(stockCode);
		
		initView();
		
		IntentFilter filter =new IntentFilter();
		filter.addAction("com.action.ACTION_FORECAST");
		filter.addAction("com.action.ACTION_LOGIN");
		
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(receiver, filter);
		
		addStat();
		
		initGuide(isOptional);
	}
	
	/**
	 * Shows the type-1 guide dialog only on the first open of a stock that is in the optional
	 * list; the flag is committed before the dialog shows, so it appears at most once.
	 */
	private void initGuide(boolean isOption) {
		SharedPreferences share = getSharedPreferences(Preference.Pref_First, 0);
		boolean isFirst = share.getBoolean(Preference.First_Stock, true);
		if(isFirst && isOption) {
			share.edit().putBoolean(Preference.First_Stock, false).commit();
			GuideDialog dialog = new GuideDialog(mContext);
			dialog.setType(1);
			dialog.showDialg();
		}
	}
	
	private void initIntent() {
		Intent i = getIntent();
		String formUM = i.getStringExtra("formUM");
		// isSearch is read only when formUM is not "true"; otherwise it stays false and
		// isAutoAddStock does nothing.
		if("true".equals(formUM)){
			stockCode = i.getStringExtra("stockCode");
			stockName = i.getStringExtra("stockName");
		}else{
			stockCode = i.getStringExtra("stockCode");
			stockName = i.getStringExtra("stockName");
			isSearch = i.getBooleanExtra("isSearch", false);
			
		}
		
		TextView name = (TextView) findViewById(R.id.stock_name);
		name.setText(stockName);
		
		code = (TextView) findViewById(R.id.stock_code);
		// The code and price fields are assigned here rather than in initView, and the scroll
		// listener later toggles their visibility.
		code.setText(StockTool.toHKCode(stockCode));
		txtStockPrice = (TextView) findViewById(R.id.stock_price);
		
		// Must be set before initView, because initTag and addStat branch on isIndex.
		isIndex = UtilTool.isIndex(stockCode);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Type 0 only updates the popup's forecast state. Any other type forwards time, begin
			// price and pct to the forecast view, but only for states 1 or 2. Missing extras
			// default to 0.
			if("com.action.ACTION_FORECAST".equals(action)) {
				int type = intent.getIntExtra("type", 0);
				int fState = intent.getIntExtra("forecast", 0);
				if(type == 0){
					if (morePop != null) {
						morePop.setForecast(fState);
					}
				}else {
					if(1 == fState || 2 == fState){
						String time = intent.getStringExtra("time");
						double beginPrice = intent.getDoubleExtra("beginPrice", 0);
						double pct = intent.getDoubleExtra("pct", 0);
						
						if (forecast != null) {
							forecast.refreshData(fState, time, beginPrice, pct);
						}
					}
				}
			}else if("com.action.ACTION_LOGIN".equals(action)){
				// A login broadcast re-runs the sign view refresh so it reflects the new user.
				if (stockSign != null) {
					stockSign.onRefresh();
				}
			}
		}
	};
	
	private TextView code;
	private TextView txtStockPrice;
	private void initView() {
		swipe = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipe.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				toRefresh();
			}
		});
		
		txtTag = (TextView) findViewById(R.id.txt_tag);
		chatRoomHead = (ChatRoomHead) findViewById(R.id.chat_room_head);
		chatOnline = (ChatOnlineView) findViewById(R.id.ChatOnlineView);
		// chatRoomHead is handed to the chat view here, so it must be looked up before this call.
		chatOnline.showData(stockCode, stockName, chatRoomHead);
		ImageView imgCursor = (ImageView) findViewById(R.id.img_cursor);
		TextView txtBgLine = (TextView) findViewById(R.id.txt_bg_line);
	
		chatRoomHead.setType(0, imgCursor, txtBgLine);
		chatRoomHead.setInfo(stockCode, new ChatRoomHead.OnClick() {
			
			@Override
			public void onClick() {
				if (chatOnline != null) {
					chatOnline.toChatRoom();
				}
			}
		});
		chatRoomHead.showData();
		
		final LinearLayout llHight = (LinearLayout) findViewById(R.id.ll_stock_quote_hight);
		final StockScrollView scView = (StockScrollView) findViewById(R.id.StockScrollView);
		scView.init(mContext, stockCode);
		scView.setOnBorderListener(new StockScrollView.OnBorderListener() {
			
			@Override
			public void onTop() {
				Log.e("onTop", "onTop");
			}
			
			@Override
			public void onBottom() {
				Log.e("onBottom", "onBottom");
				if (weibo != null) {
					weibo.onLoadMore();
				}
			}
		});
		scView.setListener(new StockScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int scrollY) {
				 
				// The threshold is the quote header height plus 20 dp. For example, with a 300 px
				// header at density 2 it is 340, so scrollY 341 swaps the code and tag for the
				// price.
				if (scrollY > llHight.getHeight() + UtilTool.dip2px(mContext, 20)) {
					txtStockPrice.setVisibility(View.VISIBLE);
					code.setVisibility(View.GONE);
					txtTag.setVisibility(View.GONE);
					
					if (flagTop) {
						translateTop(txtStockPrice);
						flagTop=false;
					}
					flagButton=true;
				} else {
					txtStockPrice.setVisibility(View.GONE);
					code.setVisibility(View.VISIBLE);
					
					// The tag is shown again only if the load started in initTag produced a
					// non-empty tag.
					if (!UtilTool.isNull(tag)) {
						txtTag.setVisibility(View.VISIBLE);
					}
					// Going below the threshold after being past it plays the downward animation
					// once and re-arms the upward one, and vice versa.
					if (flagButton) {
						translateButton(code);
						flagButton=false;
					}
					flagTop=true;
				}
				 
 
			}
		});
		scView.showData();
		
		forecast = (StockInfoForecast) findViewById(R.id.StockInfoForecast);
		forecast.initView(stockCode, stockName);
		
		quote = (StockQuoteLayout) findViewById(R.id.stock_info_msg_quote);
		quote.setSignListener(new SignClickListener());
		quote.setStockListener(new StockQuoteLayout.StockListener() {
			
			@Override
			public void stockPrice(String pct) {
				pcts=pct;
			}

			@Override
			public void stockPct(String price) {
				txtStockPrice.setText(new StringBuilder(String.valueOf(pcts)).append("   ").append(price.replace("          ", "")).toString());
			}
		});
		// The listeners are set before init so that the first callbacks are not missed.
		quote.init(mContext, null);
		
		initTag();
		
		chart = (StockChartPort) findViewById(R.id.stock_info_msg_chart);
		// The chart calls signAuto and click on this activity through this listener.
		chart.setSignAutoListener(this);
		chart.setStockInfo(stockCode, stockName);
		 
	 
		initStockData();	 
		initStockWeibo();
		
		initSignView();
		
		final LinearLayout llInfo = (LinearLayout) findViewById(R.id.ll_stock_info);
		btnMore = (Button) findViewById(R.id.btn_more);
		// Vertical popup offset: 50 dp in pixels plus 10. At density 2 that is 110 px above the
		// bottom-right corner of llInfo.
		final int ly = UtilTool.dip2px(mContext, 50) + 10;
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The popup exists only after initMorePop; before that, a click does nothing.
				if(morePop != null && btnMore != null) {
					morePop.setOpeView();
					morePop.showAtLocation(llInfo, Gravity.BOTTOM | Gravity.RIGHT, 10, ly);
					btnMore.setBackgroundColor(colorBack);
				}
			}
		});
		
		btnAddStock = (Button) findViewById(R.id.btn_add_stock);
		
		// Needs stockSign and btnMore already assigned, so it must come after initSignView and the
		// btnMore lookup.
		setFooterView();
		
		initUserSign();
		
		initMorePop();
		
		// May post message 2, which opens the footer through stockSign, btnAddStock and btnMore;
		// all three are assigned by now.
		isAutoAddStock();
		
		// Created last. hasShow checks it for null, so a prompt asked for before this point is
		// skipped.
		stockStat = new StockStatistic(mContext);
	}
	
	 
	//平移动画 
	private void translateTop(TextView txt){
		//纵向平移，从下方40像素移回原位
	    TranslateAnimation trans=new TranslateAnimation(Animation.ABSOLUTE,0f,Animation.ABSOLUTE,0f, Animation.ABSOLUTE, 40f, Animation.ABSOLUTE, 0f);
	    trans.setDuration(200); 
	    txt.startAnimation(trans);
	}
	
	//平移动画 
		private void translateButton(TextView txt){
			//纵向平移，从上方40像素移回原位
		    TranslateAnimation trans=new TranslateAnimation(Animation.ABSOLUTE,0f,Animation.ABSOLUTE,0f, Animation.ABSOLUTE, -40f, Animation.ABSOLUTE, 0f);
		    trans.setDuration(200); 
		    txt.startAnimation(trans);
		}
	
	/**
	 * Optional stocks show the sign view and the more button; other stocks show only the add
	 * button.
	 */
	private void setFooterView() {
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
		// For a non-index code, a worker thread reads the tag map from the database and posts it
		// as what 10000. Otherwise the quote gets an empty toCode at once.
		if (!UtilTool.isNull(stockCode) && !isIndex) {
			new Thread() {
				public void run() {
					StockInfoBase base = new StockInfoBase(mContext);
					Map<String, String> map = base.getTagCode(stockCode);
					Message msg = new Message();
					msg.what = 10000;
					msg.obj = map;
					mHandler.sendMessage(msg);
				};
			}.start();
		} else {
			quote.setStockInfo(stockCode, "", stockName);
		}
	}
	
	/**
	 * What 1 runs the delayed auto-sign posted by signAuto, and what 2 runs the auto-add posted by
	 * isAutoAddStock; other codes are ignored.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (stockSign != null) {
					stockSign.stockSignAuto();
				}
			} else if (msg.what == 2) {
				toAddStockAuto();
			}
		};
	};
	
	/**
	 * Codes 0 to 3 only show toasts; this handler is also given to StockAlertDialog. Code 10 comes
	 * from initUserSign and 10000 from initTag.
	 */
	private Handler mHandler = new Handler() {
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
				if (result != null) {
					// isShow is false here, so cached local data never triggers the forecast
					// prompt.
					showLevel(result, false);
					if (stockSign != null) {
						stockSign.refreshView(result);
					}
				}
				break;
			case 10000:
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (map != null) {
					String toCode = map.get("toCode");
					// toCode from the tag map is passed to the quote; a null map falls back to an
					// empty toCode.
					quote.setStockInfo(stockCode, toCode, stockName);
					tag = map.get("tag");
					Logs.w("tag", "" + tag);
					if (!UtilTool.isNull(tag)) {
						txtTag.setVisibility(View.VISIBLE);
					}
				} else {
					quote.setStockInfo(stockCode, "", stockName);
				}
				default: break;
			}
		};
	};
	
	private StockQuoteLayout quote;
	private StockSignView stockSign;
	
	private UserStockDao usDao;
	/**
	 * Runs only when the screen was opened from search. defNum defaults to 5. If the list already
	 * has defNum entries, the counter is set to defNum, which stops further auto-adds. Otherwise
	 * the counter goes up and an add is scheduled after 500 ms. Example: defNum 5, list size 3,
	 * counter 2 gives counter 3 and an add; a counter of 5 gives nothing.
	 */
	private void isAutoAddStock() {
		if (isSearch) {
			SharedPreferences share = getSharedPreferences(Preference.Pref_Config, 0);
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
	 * Triggers one refresh each of the quote, sign and chart. The spinner stops after a fixed 2 s,
	 * whether or not the loads have finished.
	 */
	private void toRefresh() {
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
				if (swipe != null) {
					swipe.setRefreshing(false);
				}
			}
		}, 2000);
	}
	
	private void initMorePop() {
		morePop = new StockMorePop(mContext);
		morePop.init(stockCode, stockName);
		// Popup actions: warn opens the alert dialog, opeStocks deletes the stock, and share opens
		// the share dialog; toStockShare ignores its view, so null is fine.
		morePop.setListener(new StockMorePop.StockMoreListener() {
			
			@Override
			public void setWarn(String stockCode) {
				setStockWarn();
			}
			
			@Override
			public void opeStocks(String stockCode) {
				delStock(stockCode);
			}
			
			@Override
			public void toShare(String stockCode) {
				toStockShare(null);
			}
		});
		
		morePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (btnMore != null) {
					btnMore.setBackgroundColor(Color.WHITE);
				}
			}
		});
	}

	public void toSimulation(View v) {
		// Trade opens only for a non-empty code, a logged-in user, and a stock that is neither an
		// index nor delisted.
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
					startActivity(i);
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
			String content = "";
			i.putExtra("SetResultOK", true);
			i.putExtra("Content", content);
			i.putExtra("formUserId", User.getUserId());
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			// Request code 1: on RESULT_OK, onActivityResult switches the weibo tab.
			startActivityForResult(i, 1);
		}
	}
	
	public void toForecast(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent i = new Intent();
			i.setClass(mContext, ForecastActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			startActivity(i);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Timers run only while the screen is visible and the preference allows it; onPause stops
		// them under the same condition.
		if (isRefresh) {
			beginRefresh();
		}
		active = true;
	}
	
	@Override
	protected void onAppStart() {
		MobclickAgent.onEvent(mContext, "dakaigeguye");
		String name = StatTool.getActivityName(mContext);
		// Records the open event with the activity name and the stock code.
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, name, stockCode);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refreshes the sign, chat and room head, which may have changed
		// elsewhere.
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
	
	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration in onCreate, then releases the sign view, stops the chat timer
		// and frees the weibo data.
		unregisterReceiver(receiver);
		if (stockSign != null) {
			stockSign.onDestroy();
		}
		if (chatOnline != null) {
			chatOnline.closeTimer();
		}
		if (weibo != null) {
			weibo.onDataDestroy();
		}
	}

	/**
	 * Starts the periodic quote and chart updates; stopRefresh undoes both.
	 */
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. Request 0 passes the returned weibo, its
		// position (default -1) and the comment JSON to the weibo view.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0 && data != null) {
				WeiboInfoBean info = (WeiboInfoBean) data.getSerializableExtra("WeiboInfo");
				if (info != null) {
					int position = data.getIntExtra("Position", -1);
					String json = data.getStringExtra("CommentJson");
					
					if (weibo != null) {
						weibo.onActivityResult(info, position, json);
					}
				}
			} else if (requestCode == 1) {
				if (weibo != null) {
					weibo.changeTab();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isRefresh) {
			stopRefresh();
		}
	}
	
	/**
	 * If no quote is loaded yet, the dialog opens without stock info. Otherwise the body shows the
	 * price, the change percent and the change amount, with "+" added only when the change is
	 * above zero.
	 */
	public void toStockShare(View view) {
		QuoteBean quoteBean = null;
		if (quote != null) {
			quoteBean = quote.getQuotes();
		}
		ShareDialog dialog = new ShareDialog(mContext);
		dialog.setStockCode(stockCode);
		dialog.setType(true);
		
		String url = "http://wap.quoteapp.example/stock/" + stockCode;
		
		if (quoteBean != null) {
			double price = quoteBean.getCurrentPrice();
			double pctPrice = quoteBean.getChangePCT();
			String pct = UtilTool.getChangePCTStr(price, pctPrice);
			String text = formatNumber(pctPrice);
			if (pctPrice > 0) text = "+" + text;
			dialog.setInfo(new StringBuilder(String.valueOf(stockName)).append(" ").append(stockCode).toString(), 
					"\u6700\u65b0\u4ef7:" + formatNumber(price) + "\n\u6da8\u8dcc\u5e45:" + pct + "%\n\u6da8\u8dcc\u989d:" + text, 
					url);
		}
		dialog.show();
	}
	
	/**
	 * Returns an empty string if formatting throws, so the share text never fails to build.
	 */
	private String formatNumber(double num) {
		String s = "";
		try {
			s = UtilTool.formatNumber(num);
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Only for a logged-in user: the local sign data is read on a worker thread and posted as what
	 * 10. usDao is created lazily and also used by delStock.
	 */
	private void initUserSign() {
		if (User.isLogin()) {
			if (usDao == null) {
				usDao = new UserStockImpl(mContext);
			}
			new Thread() {
				public void run() {
					StockSignBean info = usDao.getLocalSignData(stockCode);
					Message msg = new Message();
					msg.what = 10;
					msg.obj = info;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}
	
	/**
	 * isShow is true only from SignClickListener.refreshSignView. The forecast prompt runs only
	 * when the state is 0 and isShow is set, while the popup always gets the state.
	 */
	private void showLevel(StockSignBean signInfo, boolean isShow) {
		if (signInfo != null) {
			if (chatOnline != null) {
				chatOnline.setLevel(signInfo.getLevel());
			}
			if (stockSign != null) {
				stockSign.showLeve(signInfo);
			}
			int state = signInfo.getForecast();
			if (state == 0 && isShow) {
				String time = UtilTool.formatShortHttpDateString(signInfo.getForecastBeginTime());
				Logs.e("timetime", "time " + time);
				hasShow(state, time);
			}
			
			if (morePop != null) {
				morePop.setForecast(state);
			}
		}
	}
	private void hasShow(final int state, final String time) {
		// The prompt needs stockStat to exist, a non-index and non-HK stock, a logged-in user, and
		// a stock in the optional list; it is then shown after 200 ms.
		if (stockStat != null && !isIndex && User.isLogin() && !StockTool.isHKStock(stockCode) && OpeStock.isOptional(stockCode)) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					stockStat.showData(stockCode, stockName, state, time, null);
				}
			}, 200);
		}
	}
	
	private void addStat() {
		// Skips indexes and HK stocks. After 800 ms, the statistic is written on a worker thread
		// so the database write stays off the main thread.
		if (base != null && !isIndex && !StockTool.isHKStock(stockCode)) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					new Thread() {
						public void run() {
							base.addStat(stockCode);
						};
					}.start();
				}
			}, 800);
		}
	}
	
	private void toAddStockAuto() {
		// isAuto true marks this add as the automatic one started from search.
		opeStock(1, true);
	}
	
	/**
	 * Both branches give a limit of 100; once the list reaches it, a toast is shown instead of
	 * adding.
	 */
	public void toAddStock(View view) {
		int size;
		if (User.isLogin()) {
			size = 100;
		} else {
			size = 100;
		}
		
		if (OpeStock.getOptionalSize() >= size) {
			String msg = getString(R.string.user_stock_count_msg);
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			opeStock(1, false);
		}
	}
	
	private void delStock(String stockCode) {
		if (usDao == null) {
			usDao = new UserStockImpl(mContext);
		}
		// The dao removes the stock first, then opeStock(2) switches the footer back to the add
		// button.
		usDao.delOptional(stockCode);
		opeStock(2, false);
	}
	
	
	private void setStockWarn(){
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			// Checks run in order: login, then delisting, then network state, before the dialog
			// opens with the current quote data if any.
			if (OpeStock.isDelist(stockCode)) {
				Toast.makeText(mContext, "该股票已退市", Toast.LENGTH_SHORT).show();
			} else if (!UtilTool.checkNetworkState(mContext)) {
				Toast.makeText(mContext, "你当前与网络断开，无法设置预警", Toast.LENGTH_SHORT).show();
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
				StockAlertDialog alertDialog = new StockAlertDialog(mContext, info, mHandler);
				alertDialog.show();
			}
		}
	}
	
	public void toSearchMng(View v) {
		Intent i = new Intent();
		i.setClass(this, SearchManager.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void signAuto() {
		// Each call posts a separate delayed message, so repeated calls within a second queue
		// repeated auto-signs.
		if (OpeStock.isOptional(stockCode) && User.isLogin() && handler != null) {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	public void click() {
		Intent i = new Intent();
		i.setClass(mContext, StockInfoLandActivity.class);
		i.putExtra("stockCode", stockCode);
		i.putExtra("stockName", stockName);
		if (chart != null) {
			i.putExtra("index", chart.getCheckedIndex());
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	private void initSignView() {
		stockSign = (StockSignView) findViewById(R.id.StockSign);
		stockSign.setSignListener(new SignClickListener());
		stockSign.showData(stockCode, stockName);
	}
	
	/**
	 * Type 1 adds the stock, unless it is already optional, and shows the sign footer; any other
	 * type shows the add button. Nothing happens while stockSign is null.
	 */
	private void opeStock(int type, boolean isAuto) {
		if (stockSign != null) {
			if (type == 1) {
				if (!OpeStock.isOptional(stockCode)) {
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
	 * The tab config is "news,report,money" flags, defaulting to "1,1,1". Fewer than three fields
	 * count as true; otherwise the result is true if any of the first three is "1". Examples:
	 * "0,0,1" gives true, "0,0,0" gives false, "1,0" gives true.
	 */
	private boolean hasTab() {
		boolean isHk = StockTool.isHKStock(stockCode);
		boolean value = false;
		SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_Config, 0);
		String tab;
		if (isHk) {
			tab = share.getString(Preference.Stock_HK_Tab_Config, "1,1,1"); // 默认都显示出来
		} else {
			tab = share.getString(Preference.Stock_A_Tab_Config, "1,1,1");
		}
		String[] str = tab.split(",");
		if (str == null || str.length <= 2) {
			value = true;
		} else {
			boolean hasNews = "1".equals(str[0]);
			boolean hasReport = "1".equals(str[1]);
			boolean hasMoney = "1".equals(str[2]);
			if (hasNews || hasReport || hasMoney) {
				value = true;
			}
		}
		return value;
	}
	
	private void initStockData() {
		// This local variable hides the field and uses StockTool's index check.
		boolean isIndex = StockTool.isIndex(stockCode);
		boolean hasTab = hasTab();
		// Indexes, or stocks with every tab turned off, hide both divider lines and the data
		// container instead of adding the fragment.
		if (isIndex || !hasTab) {
			findViewById(R.id.txt_data_line1).setVisibility(View.GONE);
			findViewById(R.id.txt_data_line2).setVisibility(View.GONE);
			findViewById(R.id.fl_stock_info_data).setVisibility(View.GONE);
		} else {
			StockInfoData data = new StockInfoData();
			data.setSignAutoListener(this);
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putString("stockName", stockName);
			data.setArguments(bundle);
			addFragment(R.id.fl_stock_info_data, data);
		}
	}
	
	private void initStockWeibo() {
		weibo = new StockInfoWeibo();
		weibo.setSignAutoListener(this);
		Bundle bundle = new Bundle();
		bundle.putString("stockCode", stockCode);
		weibo.setArguments(bundle);
		addFragment(R.id.fl_stock_info_weibo, weibo);
	}
	
	/**
	 * Two instances exist, one for the quote and one for the sign view. addStock re-applies the
	 * footer, refreshSignView shows the level with the prompt allowed, and setPrice passes the
	 * price to the sign and forecast views.
	 */
	private class SignClickListener implements SignListener {

		@Override
		public void addStock() {
			setFooterView();
		}

		@Override
		public void refreshSignView(StockSignBean signInfo) {
			showLevel(signInfo, true);
			
			if (forecast != null) {
				forecast.setData(signInfo);
			}
		}

		@Override
		public void setPrice(double price) {
			if (stockSign != null) {
				stockSign.setPrice(price);
			}
			
			if (forecast != null) {
				forecast.setPrice(price);
			}
		}
	}
}
