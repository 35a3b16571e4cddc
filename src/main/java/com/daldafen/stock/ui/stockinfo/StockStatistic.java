/*
 * Decides whether to prompt the user for a daily flat, up or down forecast on a stock, and sends
 * the forecast chosen. The first time showData qualifies on an instance, it checks a local record
 * on a worker thread; the Handler gets the answer on the thread that built this object and, when a
 * record exists, opens ForecastOpeDialog and deletes the record. The dialog calls setForecast,
 * which sends the choice through ForecastDao, then updates the label, shows a result dialog and
 * saves the value locally on another thread.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.dao.ForecastDao;
import com.daldafen.stock.dao.database.StockStatisticBase;
import com.daldafen.stock.dao.impl.ForecastImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.forecast.ForecastDialog;
import com.daldafen.stock.ui.forecast.ForecastOpeDialog;
import com.dalvivex.stock.R;

/**
 * 情报统计
 */
public class StockStatistic implements ForecastOpeDialog.ForecastDialogListener{

	private ForecastDao dao;
	private String stockCode;
	private String stockName;
	private StockStatisticBase base;
	private int forecast;
	/**
	 * Set once a check starts, so later showData calls on the same instance never check again.
	 */
	private boolean isShow = false;
	private Context mContext;
	
	/**
	 * Bound to the looper of the constructing thread, so the dialog opens there; what 0 means no
	 * record, and any other value opens the dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int wht = msg.what;
			if(wht != 0){
				showOpeDialog();
				delStat();
			}
		}
	};
	private TextView txtForecast;
		
	public StockStatistic(Context context) {
		mContext = context;
	}
	
	/**
	 * 显示
	 * @param stockCode
	 * @param stockName
	 * @param forecast
	 * @param quoteTime
	 * @param mTxtForecast
	 */
	public void showData(final String stockCode,String stockName,int forecast,String quoteTime,TextView mTxtForecast) {
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.forecast = forecast;
		this.txtForecast = mTxtForecast;
		dao = new ForecastImpl(mContext);
		base = new StockStatisticBase(mContext);
		// 未预测且时间不晚于2015-01-01
		if (!isShow) {
			String date = UtilTool.toString(quoteTime);
			// Only stocks with no forecast, 0 or less, whose quote time sorts at or before a fixed
			// date string are checked; the test is plain string order, so it depends on the date
			// format.
			if(forecast <= 0 && date.compareTo("2015-01-01") <= 0){
				isShow = true;
				// 查询中
				new Thread(){
					public void run() {
						// The database lookup runs off the calling thread.
						boolean b = base.hasShow(stockCode);
						// 本地有记录时弹框
						if(!b){
							mHandler.sendEmptyMessage(0);
						}else{
							mHandler.sendEmptyMessage(1);
						}
					};
				}.start();
			}

		}
	}
	
	/**
	 * 情报统计操作框
	 */
	private void showOpeDialog(){
		// Only exactly 0 opens the dialog; a negative forecast passes the check in showData but
		// shows nothing.
		if(forecast == 0){
			ForecastOpeDialog dialog = new ForecastOpeDialog(mContext);
			dialog.setInfo(stockCode,stockName);
			dialog.setListener(this);
			dialog.show();
		}
	}
	
	@Override
	public void setForecast(int typeForecast) {
		// 更新当天预测趋势
		updateForecast(typeForecast);
	}
		
	/**
	 * 更新今日预测
	 * @param typeForecast：0：平；1：涨；2：跌
	 */
	private void updateForecast(final int typeForecast) {
		if (dao != null) {
			dao.setForecast(stockCode, typeForecast, new ResultListener<MsgInfo>() {
				@Override
				public void onSucc(MsgInfo info) {
					if (info == null) {
						Toast.makeText(mContext, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					} else if (info.getCode() == 0) {
						//	显示当天状态
						setView(typeForecast);
						//	弹出提示 
						int type = 103;
						// Choice 1 maps to dialog type 101 and 2 to 102; anything else, such as 0
						// for flat, keeps 103.
						if(typeForecast == 1){
							type =  101;
						}else if(typeForecast == 2){
							type =  102;
						}
						showDialogByType(type);
						//	更新本地数据
						uptForcast(typeForecast);
					}else {
						Toast.makeText(mContext, info.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
		
	/**
	 * 根据状态显示对话框
	 * @param type
	 */
	private void showDialogByType(int type) {
		ForecastDialog dialog = new ForecastDialog(mContext);
		dialog.setType(type);
		dialog.show();
	}

	/**
	 * 当天预测
	 */
	private void setView(int state) {
		if(txtForecast != null){
			// Any other state leaves the label unchanged.
			switch (state) {
			case 0:
				txtForecast.setText("测");
				txtForecast.setBackgroundResource(R.xml.forecast_flat);
				break;
			case 1:
				txtForecast.setText("涨");
				txtForecast.setBackgroundResource(R.xml.forecast_up);
				break;
			case 2:
				txtForecast.setText("跌");
				txtForecast.setBackgroundResource(R.xml.forecast_down);
				break;
			}
		}
	}
	
	private void uptForcast(final int forecast){
		if(dao != null){
			new Thread(){
				@Override
				public void run() {
					// Local write on its own thread; no result is reported back.
					dao.uptStockForecast(stockCode,forecast);			
				}
			}.start();
		}
	}
	
	private void delStat(){
		if(base != null){
			// 延迟500毫秒后删除
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 异步删除
					new Thread(){
						public void run() {
							base.delStat(stockCode);
						};
					}.start();
				}
			}, 500);
		}
	}
	
}
