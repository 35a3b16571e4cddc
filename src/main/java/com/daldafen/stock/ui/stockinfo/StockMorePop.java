/*
 * Builds and drives a popup menu of actions for one stock: trading, alerts, sharing, forecast, F10
 * data and removal from the watch list. init stores the code and name, inflates the layout and
 * hides the entries that do not fit the stock kind. setOpeView then matches the removal entry and
 * the forecast badge to the current state. Every click dismisses the popup first, then starts an
 * activity, asks for login, or hands the stock code to the StockMoreListener set by the owner.
 * setForecast only stores a value, so setOpeView must run again before a changed forecast shows.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.f10.StockF10Activity;
import com.daldafen.stock.ui.forecast.ForecastActivity;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.ConfirmDialog;
import com.dalvivex.stock.R;

public class StockMorePop extends PopupWindow {
	private String stockCode;
	private String stockName;
	private TextView txtOpe;
	private StockMoreListener listener;
	private Context mContext;
	/**
	 * Order matters: initView hides entries by position, where 0 is the trading entry and 4 the
	 * F10 entry.
	 */
	private int[] mResIds = {R.id.txt_business, 
			R.id.txt_warn, R.id.txt_share, R.id.txt_operate, R.id.txt_f10};
	/**
	 * Filled by initView in the same order as mResIds.
	 */
	private TextView[] mViews = new TextView[mResIds.length];
	private RelativeLayout rlForecast;
	private TextView txtFType;
	/**
	 * 1 shows the badge "涨" in the up colour, 2 shows "跌" in the down colour, and any other value
	 * hides it.
	 */
	private int forecast;
	/**
	 * Read from resources by initColor, which runs before setOpeView first uses these colours.
	 */
	private int up;
	private int down;
	
	public StockMorePop(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Must run before the popup is shown, because the content view, the click handlers and the
	 * colours are only set up here.
	 */
	public void init(String stockCode, String stockName) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		initView();
	}
	
	public void setOpeView() {
		// The removal entry is shown only when OpeStock.isOptional(stockCode) holds. Both branches
		// tolerate txtOpe being null before initView has found it.
		if (OpeStock.isOptional(stockCode) && txtOpe != null) {
			txtOpe.setVisibility(View.VISIBLE);
		} else {
			if (txtOpe != null) {
				txtOpe.setVisibility(View.GONE);
			}
		}
		
		if (forecast == 1 && txtFType != null) {
			txtFType.setText("涨");
			txtFType.setTextColor(up);
			txtFType.setVisibility(View.VISIBLE);
		} else if (forecast == 2 && txtFType != null) {
			txtFType.setText("跌");
			txtFType.setTextColor(down);
			txtFType.setVisibility(View.VISIBLE);
		} else {
			if (txtFType != null) {
				txtFType.setVisibility(View.GONE);
			}
		}
	}
	
	public void setListener(StockMoreListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only stores the value; call setOpeView afterwards to update the badge.
	 */
	public void setForecast(int forecast) {
		this.forecast = forecast;
	}
	
	private void initView() {
		if (mContext != null) {
			View view = LayoutInflater.from(mContext)
					.inflate(R.layout.stock_more_pop, null);
			if (view != null) {
				setContentView(view);
				initColor();
				boolean isIndex = UtilTool.isIndex(stockCode);
				boolean isHk = StockTool.isHKStock(stockCode);
				
				rlForecast = (RelativeLayout) view.findViewById(R.id.rl_forecast);
				txtFType = (TextView) view.findViewById(R.id.txt_forecast_type);
				// When StockTool.isHKStock holds, the forecast row is hidden and gets no click
				// handler.
				if (isHk) {
					rlForecast.setVisibility(View.GONE);
				} else {
					rlForecast.setOnClickListener(new TabBtnClickListener());
				}
				for(int i=0; i<mResIds.length; i++) {
					mViews[i] = (TextView) view.findViewById(mResIds[i]);
					mViews[i].setOnClickListener(new TabBtnClickListener());
					// The HK check wins over the index check. A code for which both hold loses
					// only entry 0, while an index alone loses entries 0 and 4.
					if (isHk) {
						if (i == 0) {
							mViews[i].setVisibility(View.GONE);
						}
					} else if (isIndex) {
						if (i == 0 || i == 4) {
							mViews[i].setVisibility(View.GONE);
						}
					}
				}

				setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// A transparent, non-null background, together with outside-touchable and
				// focusable, lets a touch outside the popup or the back key dismiss it.
				setBackgroundDrawable(new ColorDrawable(0));
				setOutsideTouchable(true);
				setFocusable(true);
				update();
				
				// Same view as mViews[3]; it is kept separately so setOpeView can toggle it.
				txtOpe = (TextView) view.findViewById(R.id.txt_operate);
				setOpeView();
			}
		}
	}
	
	private void initColor() {
		Resources res = mContext.getResources();
		up = res.getColor(R.color.up);
		down = res.getColor(R.color.down);
	}
	/**进入交易系统*/
	private void toBusiness() {
		// Trading, alerts and forecast all require a logged-in user. Otherwise the login dialog is
		// started instead of the action.
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, TradeBusinessActivity.class);
			intent.putExtra("stockCode", stockCode);
			intent.putExtra("stockName", stockName);
			// NEW_TASK lets startActivity succeed when mContext is not an Activity context; every
			// launch in this class sets it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	/** 监控 */
	private void toWarn() {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			if (listener != null) {
				listener.setWarn(stockCode);
			}
		}
	}
	/** 进入预测 */
	private void toForecast() {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent intent1 = new Intent();
			intent1.putExtra("stockCode", stockCode);
			intent1.putExtra("stockName", stockName);
			intent1.setClass(mContext, ForecastActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent1);
		}
	}
	
	/** 进入F10页面 */
	private void toF10() {
		Intent intent1 = new Intent();
		intent1.putExtra("stockCode", stockCode);
		intent1.putExtra("stockName", stockName);
		intent1.setClass(mContext, StockF10Activity.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent1);
	}
	
	/**删除自选股*/
	public void toDelStock() {
		ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setTitle("确定删除自选股？");
		// The callback ignores the position it receives. Only confirming the dialog calls
		// listener.opeStocks with the stock code.
		dialog.setInfo(0, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void oprateDel(int position) {
				if (listener != null) {
					listener.opeStocks(stockCode);
				}
			}
		});
		dialog.show();
	}
	
	private void toLoginDialog() {
		Intent intent = new Intent();
		intent.setClass(mContext, LoginDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	private class TabBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismissing first keeps the popup from staying over the screen or dialog that the
			// chosen action opens.
			dismiss();
			switch (v.getId()) {
			case R.id.txt_business:
				toBusiness();
				break;
			case R.id.txt_warn:
				toWarn();
				break;
			case R.id.rl_forecast:
				toForecast();
				break;
			case R.id.txt_share:
				if (listener != null) {
					listener.toShare(stockCode);
				}
				break;
			case R.id.txt_f10:
				toF10();
				break;
			case R.id.txt_operate:
				toDelStock();
				break;
			}
			
		}
		
	}
	
	/**
	 * Implemented by the owner of the popup; each method receives the current stock code.
	 */
	public interface StockMoreListener {
		public void toShare(String stockCode);
		public void setWarn(String stockCode);
		public void opeStocks(String stockCode);
	}
}
