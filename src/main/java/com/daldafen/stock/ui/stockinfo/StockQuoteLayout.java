/*
 * Shows a live quote panel for one stock or index, with an optional row for its paired A/H
 * listing. init must run first, because it supplies the context, HTTP client and database helper.
 * setStockInfo then binds the views and picks the index or stock layout. Unless the code is
 * delisted, it loads the cached daily quote and then the web quote on a worker thread. Each result
 * reaches the views through mHandler, as message 0 (one quote) or message 1 (paired listing first,
 * this stock second), and web results are written back to the database. initTimer repeats the web
 * fetch every 9 seconds until closeTimer stops it.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.dao.database.DailyQuoteBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.listener.SignListener;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 
 * 功能：行情画面实时行情布局 
 */
public class StockQuoteLayout extends LinearLayout {

	/**价格文本*/
	private TextView txtPrice;
	private TextView txtPct;
	private TextView prevClosePrice;
	private TextView open;
	private TextView high;
	private TextView low;
	private TextView txtTurnovervolume;
	/**指数成交金额*/
	private TextView txtTurnover;
	/**个股成交额*/
	private TextView txtTurnovervalue;
	private TextView txtPe;
	private TextView txtTotalvalue;
	private TextView txtYearHigh;
	private TextView txtYearLow;
	//AH股信息
	private LinearLayout llAhInfo;
	private TextView txtType;
	private TextView txtAhPrice;
	private TextView txtAhPct;
	private TextView txtAhTime;
	private TextView txtAhProfit;
	
	private TextView txtVolume;
	private TextView txtAmplitude;
	
	private Context mContext;
	private String stockCode;//当前股票
	private String stockName;
	
	/**
	 * Code of the paired A/H listing. When it is non-empty, the web fetch asks for both codes at
	 * once and the AH row is shown.
	 */
	private String toCode;//对应AH股代码
	private String toName;
	
	private QuoteHttp http;
	private DailyQuoteBase base;
	/**
	 * Colour ints loaded by initColor on each initView. getColor and initAhData choose among them.
	 */
	private int up,flat,down;
	
	private QuoteBean quote;
	
	/**
	 * Previous close of the last quote given to initData. getColor compares against it, so it must
	 * be set before any colour is chosen.
	 */
	private double closePrice;
	private boolean isStock=false;
	private boolean isDelist=false;
	/**
	 * Set once a quote reports a suspended or pre-listing state, and never cleared here. While it
	 * is set, the timer skips refreshes.
	 */
	private boolean isSuspension=false;
	private boolean isHKStock=false;
	private SignListener listener;
	private StockListener stockListener;//显示价格和涨跌幅
	
	/**
	 * First ten characters of the index quote's trading day, used as the key for the cached quote.
	 * It stays null if the index quote is missing or shorter than ten characters.
	 */
	private String date;
	
	public StockQuoteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public StockQuoteLayout(Context context) {
		super(context);
	}
	public void setSignListener(SignListener listener){
		this.listener=listener;
	}
	public QuoteBean getQuotes(){
		return quote;
	}
	public void setStockListener(StockListener stockListener) {
		this.stockListener=stockListener;
	}
	public void init(Context context,TextView txtState){
		mContext=context;
		this.txtState=txtState;
		http=new QuoteHttp(context);
		base=new DailyQuoteBase(context);
	}
	/**
	 * Does nothing when code is empty. A delisted code gets the delisted text and no fetch, so
	 * stockListener must be set before this call to receive it.
	 */
	public void setStockInfo(String code,String ahCode,String stockName){
		this.stockCode=code;
		this.toCode=ahCode;
		this.stockName=stockName;
		if(!UtilTool.isNull(stockCode)){
			isHKStock=StockTool.isHKStock(stockCode);
			isStock=!UtilTool.isIndex(stockCode);
			isDelist=OpeStock.isDelist(stockCode);
			// Views are looked up among this layout's children here rather than in the
			// constructors, so the children must already exist when setStockInfo runs.
			initView(ahCode);//初始化显示
			if(isDelist){
				txtPrice.setText("退市");
				if(stockListener!=null){
					stockListener.stockPrice("退市");
				}
			}else{
				QuoteBean bean=OpeOption.getOptionOpe(mContext).getIndexQuote();
				if(bean!=null){
					if(bean.getTradingDay()!=null && bean.getTradingDay().length()>=10){
						date=UtilTool.substring(bean.getTradingDay(), 0, 10);
					}
				}
				getQuote();//获取缓存中的行情数据
			}
		}
	}
	/**
	 * Runs one web fetch on a new thread; its result reaches the views only through mHandler.
	 */
	public void refreshOnce(){
		if(!isDelist){
			new Thread(){
				public void run() {
					getQuoteFromWeb();
				}
			}.start();
		}
	}


	/**
	 * 初始化颜色
	 */
	private void initColor(){
		Resources res=mContext.getResources();
		up=res.getColor(R.color.up);
		flat=res.getColor(R.color.flat);
		down=res.getColor(R.color.down);
	}
	
	/**
	 * The index strip and the stock table are mutually exclusive, chosen by isStock. The AH row is
	 * shown only when ahCode is non-empty.
	 */
	private void initView(String ahCode){
		initColor();
		txtPrice=(TextView)findViewById(R.id.txt_price);
		txtPct=(TextView)findViewById(R.id.txt_pct);
		
		prevClosePrice=(TextView)findViewById(R.id.stock_quoteinfo_prevcloseprice);
		open=(TextView)findViewById(R.id.stock_quoteinfo_open);
		high=(TextView)findViewById(R.id.stock_quoteinfo_high);
		low=(TextView)findViewById(R.id.stock_quoteinfo_low);
		
		txtTurnovervolume=(TextView)findViewById(R.id.txt_turnovervolume);
		txtTurnovervalue=(TextView)findViewById(R.id.txt_turnovervalue);
		txtPe=(TextView)findViewById(R.id.txt_pe);
		
		txtTotalvalue=(TextView)findViewById(R.id.txt_totalvalue);
		txtYearHigh=(TextView)findViewById(R.id.txt_year_high);
		txtYearLow=(TextView)findViewById(R.id.txt_year_low);
		
		//ah股初始化
		llAhInfo=(LinearLayout)findViewById(R.id.ll_ah_info);
		// toName is filled only by initAhData, so a tap before the first paired quote arrives
		// passes a null name. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity
		// context.
		llAhInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mContext,StockInfoActivity.class);
				i.putExtra("stockCode", toCode);
				i.putExtra("stockName", toName);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		txtType=(TextView)findViewById(R.id.txt_ah_type);
		// The label names the other market: an HK stock pairs with an A share, anything else with
		// an H share.
		if(isHKStock){
			txtType.setText("A股");
		}else
			txtType.setText("H股");
				
		txtAhPrice=(TextView)findViewById(R.id.txt_ah_price);
		txtAhPct=(TextView)findViewById(R.id.txt_ah_pct);
		txtAhTime=(TextView)findViewById(R.id.txt_ah_time);
		txtAhProfit=(TextView)findViewById(R.id.txt_ah_profit);
		
		if(!UtilTool.isNull(ahCode)){
			llAhInfo.setVisibility(View.VISIBLE);
		}else{
			llAhInfo.setVisibility(View.GONE);
		}
		
		LinearLayout llLayout=(LinearLayout)findViewById(R.id.ll_layout);//指数
		//指数特殊处理
		txtVolume=(TextView)findViewById(R.id.txt_volume);
		txtTurnover=(TextView)findViewById(R.id.txt_turnover);
		txtAmplitude=(TextView)findViewById(R.id.txt_amplitude);
		
		TableLayout tableLayout=(TableLayout)findViewById(R.id.table_layout);
		if(!isStock){//指数
			llLayout.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.GONE);
		}else{
			llLayout.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取缓存中的行情数据
	 */
	public void getQuote(){
		new Thread(){
			public void run() {
				QuoteBean info=base.getDailyQuote(stockCode,date);
				if(info!=null){
					Message msg=new Message();
					msg.what=0;
					msg.obj=info;
					mHandler.sendMessage(msg);
				}
				getQuoteFromWeb();
			}
		}.start();
	}
	
	/**
	 * 初始化数据
	 * @param quote
	 */
	private void initData(QuoteBean quote){
		if(quote!=null){
			this.quote=quote;
			isStockView(quote);
			double price=quote.getCurrentPrice();
			closePrice=quote.getPrevClosePrice();
			
			double pcpPrice=UtilTool.getPcpPrice(price, closePrice);
			String pcp=UtilTool.getChangePCTStr(price,pcpPrice);
			// getColor depends on closePrice, which is why closePrice is assigned just above.
			int color=getColor(price);
			//涨跌值=当前-昨收盘
			String strPcp=null;
			if(isHKStock && (price<1 & price>-1)){//港股价格<1 时使用港股格式
				strPcp=UtilTool.formatHKNumber(pcpPrice)+"            "+pcp+"%";
			}else{
				strPcp=formatNumber(pcpPrice)+"            "+pcp+"%";
			}
			if(pcpPrice>0){
				strPcp="+"+strPcp;
			}
			
			
			String state=quote.getDealState();
			// State 5 counts as suspended only for stocks, while state 9 applies to any code. Both
			// replace the price text and set isSuspension, but the change and other fields are
			// still filled.
			if(isStock && "5".equals(state)){//停牌
				txtPrice.setText("停牌");
				isSuspension=true;
				if(stockListener!=null){
					stockListener.stockPrice("停牌");
				}
			}else if("9".equals(state)){//即将上市
				txtPrice.setText("即将上市");
				isSuspension=true;
				if(stockListener!=null){
					stockListener.stockPrice("即将上市");
				}
			}else{
				txtPrice.setText(formatHKNumber(price));
				txtPrice.setTextColor(color);
				if(stockListener!=null){
					stockListener.stockPrice(formatHKNumber(price));
				}
			}
			txtPct.setText(strPcp);
			txtPct.setTextColor(color);
			if(stockListener!=null){
				stockListener.stockPct(strPcp);
			}
			
			prevClosePrice.setText(formatHKNumber(closePrice));
			
			open.setText(formatHKNumber(quote.getOpenPrice()));
			open.setTextColor(getColor(quote.getOpenPrice()));
			
			high.setText(formatHKNumber(quote.getHighPrice()));
			high.setTextColor(getColor(quote.getHighPrice()));
			
			low.setText(formatHKNumber(quote.getLowPrice()));
			low.setTextColor(getColor(quote.getLowPrice()));

			double turnovervalue=quote.getTurnoverValue();//成交金额
			stockNo(turnovervalue,txtTurnovervalue);
			
			double volume=UtilTool.toDouble(quote.getTurnoverVolume());
			if(volume<=0){
				txtTurnovervolume.setText("--");
			}else
				txtTurnovervolume.setText(getVolumeStr(volume));
			
			
			double pe=quote.getPe();
			if(pe<=0){
				txtPe.setText("--");
			}else
				txtPe.setText(formatNumber(pe));
			
			// Market value is share count times current price. For example, 2,000,000,000 shares
			// at 5.00 give 10,000,000,000, which stockNo shows as 100 in the R.string.yi unit.
			double allVolume=quote.getAllStockNo();
			double totalValue=allVolume*price;
			stockNo(totalValue,txtTotalvalue);
			
			double yearHigh=quote.getH52();//52周最高
			double yearLow=quote.getL52();//52周最低
			getStockQuoteinfo52(yearHigh, txtYearHigh);
			getStockQuoteinfo52(yearLow, txtYearLow);
			
			// txtState is optional. Only state "0" reads as trading; any other value, including
			// "null" from a null state, reads as closed.
			if(txtState!=null)
			txtState.setText(getStateText(quote.getDealState()+""));
		}
	}
	/**
	 * Fills the index strip only for indices; stocks skip it.
	 */
	private void isStockView(QuoteBean quote){
		if(!isStock){//指数另外处理
			double volume=UtilTool.toDouble(quote.getTurnoverVolume());
			if(volume<=0){
				txtVolume.setText("--");
			}else
				txtVolume.setText(getVolumeStr(volume));
			
			double turnover=quote.getTurnoverValue();
			stockNo(turnover,txtTurnover);
			
			
			double amplitude=quote.getVibrationRange();
			txtAmplitude.setText(formatHKNumber(amplitude)+"%");
		}
	}
	private TextView txtState ;
	private String getStateText(String state){
		String statetext="";
		if("0".equals(state)){
			statetext="交易中";
		}else
			statetext="已收盘";
		return statetext;
	}
	/**
	 * 初始化AH股信息
	 * @param quote
	 */
	private void initAhData(QuoteBean quote,double stockPrice){
		if(quote!=null){
			toName=quote.getStockName();
			double price=quote.getCurrentPrice();
			double pcp=quote.getChangePCT();
			String strPcp=UtilTool.getChangePCTStr(price, pcp);
			int color=flat;
			if(pcp>0){
				color=up;
			}else if(pcp<0){
				color=down;
			}
			txtAhPrice.setText(formatHKNumber(price));
			txtAhPrice.setTextColor(color);
			txtAhPct.setText(strPcp+"%");
			txtAhPct.setTextColor(color);
			
			// Shows the part of the trading-day string from the twelfth character on.
			String time=UtilTool.substring(quote.getTradingDay(), 11);
			txtAhTime.setText(time);
			
			double rate=quote.getHkRmb();
			if(rate<=0){
				rate=0.8006;
			}
			double profit=0;
			if(isHKStock){
				profit=100*((stockPrice*rate/price)-1);
			}else{
				profit=100*((price*rate/stockPrice)-1);
			}
			txtAhProfit.setText("溢价(H/A):"+formatNumber(profit)+"%");
		}
	}
	/**
	 * 根据当前价格获取颜色
	 * @param current
	 * @return
	 */
	private int getColor(double current){
		int color=flat;
		if(current!=0){
			if(current>closePrice){
				color=up;
			}else if(current<closePrice){
				color=down;
			}
		}
		return color;
	}
	
	
	/**
	 * 从网络获取行情数据
	 */
	private void getQuoteFromWeb(){
		if(!UtilTool.isNull(toCode)){//AH股
			String codes=toCode+","+stockCode;
			List<QuoteBean> qbeans=http.getQuoteByCodes(codes);
			if(!UtilTool.isExtNull(qbeans)){
				Message msg=new Message();
				msg.what=1;
				msg.obj=qbeans;
				mHandler.sendMessage(msg);
				if(qbeans.size()>1){
					insert(qbeans.get(1));
				}else{
					insert(qbeans.get(0));
				}
			}
		}else{
			QuoteBean bean=http.getQuote(stockCode);
			if(bean!=null){
				Message msg=new Message();
				msg.what=0;
				msg.obj=bean;
				mHandler.sendMessage(msg);
				insert(bean);//插入数据库
			}
		}
	}
	/**
	 * Database errors are printed and swallowed, so a failed save never undoes the display update
	 * already posted.
	 */
	private void insert(QuoteBean bean){
		try{
			base.insertDailyQuote(bean);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that creates
	 * this view and handleMessage runs on that thread. Worker threads hand quotes over here
	 * instead of touching views.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				QuoteBean quote=(QuoteBean)msg.obj;
				initData(quote);
				// The listener gets the current price, or the previous close when the price is
				// zero.
				if(listener!=null && quote!=null){
					double price=quote.getCurrentPrice();
					if(price==0){
						price=quote.getPrevClosePrice();
					}
					listener.setPrice(price);
				}
				break;
			case 1:
				@SuppressWarnings("unchecked")
				List<QuoteBean> qbeans=(List<QuoteBean>)msg.obj;
				// Lists with fewer than two entries are ignored. Entry 1 becomes this stock's
				// quote and entry 0 the paired listing.
				if(!UtilTool.isExtNull(qbeans) && qbeans.size()>=2){
					quote=qbeans.get(1);
					initData(quote);
					if(listener!=null && quote!=null){
						double price=quote.getCurrentPrice();
						if(price==0){
							price=quote.getPrevClosePrice();
						}
						listener.setPrice(price);
					}
					initAhData(qbeans.get(0),quote.getCurrentPrice());
				}
				break;
			}
		}
	};
	
	/**
	 * Formatting errors yield an empty string instead of an exception.
	 */
	private String formatNumber(double num){
		String str="";
		try{
			str=UtilTool.formatNumber(num);
		}catch(Exception e){
			str="";
		}
		return str;
	}
	private String formatHKNumber(double num){
		String str="";
		try{
			str=UtilTool.formatNumber(stockCode,num);
		}catch(Exception e){
			str="";
		}
		return str;
	}
	
	private Handler handler=new Handler();
	/**
	 * Reschedules itself every 9000 ms whatever the outcome. It fetches only when the network is
	 * up, the code is neither delisted nor suspended, and the index state is "0" or "2". With no
	 * index quote the state stays "-1", so no fetch happens.
	 */
	private Runnable runnable=new Runnable(){
		public void run() {
			String state="-1";
			QuoteBean quote=OpeOption.getOptionOpe(mContext).getIndexQuote();
			if(quote!=null){
				state=quote.getDealState();
			}
			if(UtilTool.checkNetworkState(mContext) && !isDelist && !isSuspension && ("0".equals(state) || "2".equals(state))){//未退市且未停牌时刷新
				refreshOnce();
			}
			handler.postDelayed(this,9000);
		}
	};
	/**
	 * The loop runs until closeTimer removes it. Calling initTimer twice queues two loops, and one
	 * closeTimer call removes both.
	 */
	protected void initTimer(){
		handler.postDelayed(runnable, 9000);
	}
	protected void closeTimer(){
		handler.removeCallbacks(runnable);
	}

	/**
	 * 显示52周最高与最低
	 * @param value
	 * @param txtView
	 */
	private void getStockQuoteinfo52(double value, TextView txtView) {
		if (value <= 0.0) {
			txtView.setText("--");
		} else {
			txtView.setText(formatHKNumber(value));
		}
	}
	/**
	 * 显示成交额与总市值
	 * @param number
	 * @param txtView
	 */
	private void stockNo(double number, TextView txtView) {
		if (number <= 0.0) {
			txtView.setText("--");
		} else {
			String str = "";
			double pdata = 0;
			if (number >= 100000000) {
				pdata = number / 10000 / 10000;
				str = mContext.getString(R.string.yi);
			} else {
				pdata = number / 10000;
				str = mContext.getString(R.string.wan);
			}

			txtView.setText(formatHKNumber(pdata) + str);
		}
	}
	/**
	 * 格式化成交量
	 * @param volume
	 * @return
	 */
	private String getVolumeStr(double volume){
		String str="";
		if(!isHKStock){
			volume=volume/100;
			if(volume>=100000000){
				str="亿手";
				volume=volume/10000/10000;
				str=formatNumber(volume)+str;
			}else if(volume>=100000){
				str="万手";
				volume=volume/10000;
				str=formatNumber(volume)+str;
			}else{
				str="手";
				str=String.valueOf((int)volume)+str;
			}
		}else{
			if(volume>=100000000){
				str="亿股";
				volume=volume/10000/10000;
				str=formatNumber(volume)+str;
			}else if(volume>=100000){
				str="万股";
				volume=volume/10000;
				str=formatNumber(volume)+str;
			}else{
				str="股";
				str=String.valueOf((int)volume)+str;
			}
		}
		return str;
	}
	/**
	 * Receives the formatted price or status text, and the change string, whenever setStockInfo or
	 * initData updates them.
	 */
	public interface StockListener{
		public void stockPrice(String price);
		public void stockPct(String pct);
	}
}
