/*
 * Supplies timing points, K-line bars, stock-right lists and part-price lists for charts, mixing a
 * local StockChartBase cache with StockChartHttp and QuoteHttp requests. Web results are written
 * back to the cache when the caller passes isOption, mostly on short-lived threads that hold their
 * own copy of the list. getIndexTimings reads the cache first and fetches the tail only when
 * isNewest reports the cache as behind. K-line requests build an indicator argument from three
 * SharedPreferences keys, and date-based requests turn dates into day numbers through dateToDay.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.stock.bean.KlineBean;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.QuotePartPriceBean;
import com.daldafen.stock.bean.TimingBean;
import com.daldafen.stock.bean.stock.StockRightBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.dao.StockChartDao;
import com.daldafen.stock.dao.database.StockChartBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.http.StockChartHttp;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeOption;
import com.daldafen.stock.tool.UtilTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StockChartImpl implements StockChartDao {

	/**
	 * One shared formatter parses yyyy-MM-dd dates in the default time zone for
	 * getRepairDayKlines.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private StockChartHttp stockChartHttp;
	private QuoteHttp quoteHttp;
	private StockChartBase chartBase;
	private Context mContext;
	/**
	 * Comma-separated field codes sent with every timing request; field_kline plays the same role
	 * for K-line requests and is public.
	 */
	private static String field_timing = "TO,NP,AP,VL";
	public static String field_kline ="TO,OP,CP,HP,LP,VL,AM,TR,CA,ER";
	private SharedPreferences share;
	/**
	 * Milliseconds per day (86,400,000), used with rawOffset to turn a timestamp into a local day
	 * number.
	 */
	private static long MSEC_EVERYDAY=24*60*60*1000;
	/**
	 * Read once when the class loads, so a later change of the device time zone is not seen; the
	 * raw offset also leaves out daylight saving.
	 */
	private static int rawOffset=TimeZone.getDefault().getRawOffset();
	
	public StockChartImpl(Context context) {
		mContext=context;
		stockChartHttp=new StockChartHttp(context);
		quoteHttp=new QuoteHttp(context);
		chartBase=new StockChartBase(context);
		// Indicator settings are read from this private preferences file on each K-line request,
		// so a changed setting takes effect on the next fetch.
		this.share = context.getSharedPreferences("Pref_Local_Data",Context.MODE_PRIVATE);
	}
	
	
	/*----------------------------------------------分时----------------------------------------------------*/
	@Override
	public List<TimingBean> getTimingsFromDB(String code, String date) {
		return chartBase.getTimingsList(code, date);
	}

	@Override
	public List<TimingBean> getTimingsFromWeb(String code, int startPoint,boolean isOption) {
		// A start point above 119 is shifted by 90 before the request, so 120 becomes 210, while
		// 119 and below go unchanged. getIndexTimings applies the same shift.
		if(startPoint > 119){
			startPoint += 90;
		}
		List<TimingBean> timingList = stockChartHttp.getTiming(code,field_timing,startPoint);
		// A non-empty result is saved only when isOption is set, on a background thread, so the
		// list can be returned before the insert finishes.
		if(isOption){
			if(timingList != null && !timingList.isEmpty()){
				new Thread(new ThreadTimingsInsert(timingList)).start();
			}
		}
		return timingList;
	}
	
	@Override
	public void getPrefetchTimings(String code,String date) {
	}
	
	/**
	 * Orders timing points by ascending point, so inserts run from the lowest point to the
	 * highest.
	 */
	Comparator<TimingBean> comparator = new Comparator<TimingBean>() {
		@Override
		public int compare(TimingBean t1, TimingBean t2) {
			return t1.getPoint() < t2.getPoint() ? -1 : t1.getPoint()==t2.getPoint() ? 0 : 1;
		}
	};

	@Override
	public List<TimingBean> getIndexTimings(String code, String date,boolean isOption) {
		// The cache is read first. With isOption off, the cached list (possibly null) is returned
		// as is, with no network call.
		List<TimingBean> timingList = getTimingsFromDB(code,date);
		if(isOption){
			int startPoint = 0;//首次要获取从开盘开始的走势图
			if(timingList != null && !timingList.isEmpty()){
				// Resume from the last cached point's minute; an empty or null cache starts at 0.
				startPoint = timingList.get(timingList.size()-1).getPoint();//上一个点的分钟数
			}
			// isNewest answers true when no index quote is loaded yet or the last point already
			// reached its threshold, and in that case the cached list is returned unchanged.
			if(!isNewest(startPoint)){
				if(startPoint > 119){
					startPoint += 90;
				}
				List<TimingBean> newestList = stockChartHttp.getTiming(code, field_timing, startPoint);
				if(newestList != null && !newestList.isEmpty()){
					new Thread(new ThreadTimingsInsert(newestList)).start();
					// The last cached point is dropped before the fetched list, requested from
					// that point, is appended; with startPoint 0 nothing is removed. For example,
					// if the cache ends at point 100, the entry for 100 is removed and the points
					// fetched from 100 are added after the rest.
					if(timingList != null && !timingList.isEmpty() && startPoint > 0){
						timingList.remove(timingList.size()-1);
					}
					// If the DB returned null, an empty list is created here before adding.
					if(timingList == null){
						timingList = new ArrayList<TimingBean>();
					}
					timingList.addAll(newestList);
				}
			}
		}
		return timingList;
	}
	
	class ThreadTimingsInsert implements Runnable{
		List<TimingBean> listInner = new ArrayList<TimingBean>();
		
		/**
		 * The list is copied and sorted in the constructor on the caller's thread. Because of
		 * this, the later remove and addAll on timingList cannot change what the thread writes,
		 * and the caller's order is left as it was.
		 */
		public ThreadTimingsInsert(List<TimingBean> list) {
			int size = list.size();
			for(int i=0;i<size;i++){
				listInner.add(list.get(i));
			}
			Collections.sort(listInner, comparator); //排序
		}

		@Override
		public void run() {
			// Insert errors are only printed, because the caller has already returned its list.
			try {
				chartBase.insertTimings(listInner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * The threshold depends on the deal state: with state "3", a last point of 119 or more counts
	 * as newest; otherwise it takes 329 or more. With no loaded index quote it answers true, which
	 * skips the web fetch.
	 */
	private boolean isNewest(int lastPoint){
		QuoteBean indexQuote = OpeOption.getOptionOpe(mContext).getIndexQuote();
		if(indexQuote != null){//已经加载过大盘
			if(indexQuote.getDealState().equals("3")){
				if(lastPoint >= 119){
					return true;
				}
			}else{
				if(lastPoint >= 329){
					return true;
				}
			}
			return false;
		}else{
			return true;
		}
	}

	@Override
	public QuoteBean getQuote(String code) {
		return quoteHttp.getTimingQuote(code);
	}
	
	/*----------------------------------------K线-----------------------------------------------------*/
	@Override
	public List<KlineBean> getKlinesFromWeb(String code, String type,
			int starttime, int endtime, int count, int isPreRight,boolean isOption) {
		// The indicator argument is the three stored configs joined by commas, defaulting to
		// "A0,K0,M0" when none are saved.
		String argument = share.getString("Local_MA_Config", "A0")+","+share.getString("Local_KDJ_Config", "K0")+","+share.getString("Local_MACD_Config", "M0");
		List<KlineBean> result=stockChartHttp.getKline(code, type, starttime, endtime, count, field_kline, argument,isPreRight);
		if(isOption){
			if (result != null && !result.isEmpty()){
				try {
					// Inserted on the calling thread with the flag set to true. Insert failures
					// are logged and the web result is still returned.
					chartBase.insertKlines(result,true);
				} catch (Exception e) {
					Logs.v("TAG", "insertKlines:"+e);
				}
			}
		}
		return result;
	}

	@Override
	public List<KlineBean> getKlinesFromDB(String code, String type,
			int isPreRight, int endPoint, int count) {
		return chartBase.getKlinesList(code, type,isPreRight, endPoint, count);
	}

	@Override
	public List<KlineBean> getKlinesHistoryFromWeb(String code,
			String type, int endtime, int count, int isPreRight,boolean isOption) {
		String argument = share.getString("Local_MA_Config", "A0")+","+share.getString("Local_KDJ_Config", "K0")+","+share.getString("Local_MACD_Config", "M0");
		// Asks for bars from 0 up to endtime-1, so the bar at endtime itself is not requested; for
		// example, endtime 500 asks up to 499. The result is cached with the flag set to false.
		List<KlineBean> result= stockChartHttp.getKlineHistory(code, type, 0L, endtime-1, count, field_kline, argument,isPreRight);
		if(isOption){
			if (result != null && !result.isEmpty()){
				try {
					chartBase.insertKlines(result,false);
				} catch (Exception e) {
					Logs.v("TAG", "insertKlines:"+e);
				}
			}
		}
		return result;
	}

	@Override
	public void addKlineToDB(List<KlineBean> list) {
		try {
			// Old bars for the first element's code and type are deleted synchronously before the
			// background insert, so the list is expected to hold a single code and type. An empty
			// list makes get(0) throw; that is caught here, and the insert then runs with nothing
			// to write.
			chartBase.deleteStockKlines(list.get(0).getCode(), list.get(0).getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new InsertKlineDB(list,true)).start();
	}
	
	class InsertKlineDB implements Runnable{
		
		private boolean isNew = false;
		private List<KlineBean> threadList = new ArrayList<KlineBean>();
		
		/**
		 * Copies the caller's list, so later changes to it do not affect what the thread inserts.
		 */
		public InsertKlineDB(List<KlineBean> klineBeans,boolean isNew) {
			int size = klineBeans.size();
			for(int i=0;i<size;i++){
				threadList.add(klineBeans.get(i));
			}
			this.isNew = isNew;
		}

		@Override
		public void run() {
			try {
				chartBase.insertKlines(threadList,isNew);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public boolean delete(List<String> list) {
		boolean delete=false;
		try {
			// Any exception is logged and reported as false, the same as an unsuccessful delete.
			delete=chartBase.delete(list);
		} catch (Exception e) {
			Logs.w("delete stock chart data",e);
		}
		return delete;
	}

	@Override
	public void deleteAllKlines() {
		try {
			chartBase.deleteAllKlines();
		} catch (Exception e) {
			Logs.w("deleteAllKlines",e);
		}
	}
	

	
	@Override
	public List<StockRightBean> getStockRights(String code,boolean isOption) {
		// Always fetched from the web; nothing is written to the cache here.
		List<StockRightBean> list=stockChartHttp.getStockRights(code);
		return list;
	}
	
	class InsertStockRight implements Runnable{
		private List<StockRightBean> threadList = new ArrayList<StockRightBean>();
		
		public InsertStockRight(List<StockRightBean> list) {
			int size = list.size();
			for(int i=0;i<size;i++){
				threadList.add(list.get(i));
			}
		}

		@Override
		public void run() {
			try {
				chartBase.insertStockRights(threadList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

	@Override
	public List<StockRightBean> getStockRightsFromDB(String code) {
		return chartBase.getStockRights(code);
	}


	@Override
	public List<KlineBean> getRepairDayKlines(String code, String starttime,
			String endtime, boolean isOption,int maxPoint) {
		List<KlineBean> result =null;
		try {
			String argument = share.getString("Local_MA_Config", "A0")+","+share.getString("Local_KDJ_Config", "K0")+","+share.getString("Local_MACD_Config", "M0");
			// The start date becomes a day number. If maxPoint minus that number is below 60, the
			// plain K-line call is used; otherwise the history call is used. For example, maxPoint
			// 20000 and start 19950 give 50, so getKline runs. A parse failure on either date is
			// logged and null is returned.
			int startPoint = dateToDay(sdf.parse(starttime));
			if(maxPoint-startPoint<60){
				result=stockChartHttp.getKline(code, ChartType.DAY, startPoint, dateToDay(sdf.parse(endtime)),0, field_kline, argument,0);
			}else{
				result = stockChartHttp.getKlineHistory(code, ChartType.DAY, startPoint, dateToDay(sdf.parse(endtime)), 0, field_kline, argument,0);
			}
			
		} catch (ParseException e) {
			Logs.w("TAG", "getDateError");
		}
		
		return result;
	}
	
	public static int dateToDay(Date theDate) {
		// Adds the zone's raw offset before dividing, so a local midnight maps to a whole day
		// count. In a +8h zone, a midnight's UTC milliseconds fall 8h short of a day boundary, and
		// adding 8h lands exactly on it.
		return (int)((theDate.getTime()+rawOffset)/MSEC_EVERYDAY);
	}


	@Override
	public List<KlineBean> get52WeeksKline(String stockCode) {
		return stockChartHttp.get52WeeksKline(stockCode);
	}
	
	
	/*----------------------------------------分时成交---------------------------------------*/
	@Override
	public List<QuotePartPriceBean> getPartPrice(final String code,String field,int st,int no) {
		// Cached entries come first. An empty cache triggers a full fetch with st and no, and the
		// result is saved in the background.
		List<QuotePartPriceBean> list=chartBase.getQuotePartPrices(code);
		if(UtilTool.isExtNull(list)){
			String range = "DAY";
			list=stockChartHttp.getPartPrice(code,field,st,no,range);
			insertQuote(list);
		}else{
			QuotePartPriceBean bean=list.get(0);
			// With a cache, only the update starting from the first cached item's to value is
			// fetched, with count 0. If the fetched head has the same to, the cache stands.
			// Otherwise that first item is replaced by the fetched list at the front and the
			// fetched list is saved. For example, cached head 300 and fetched head 305 put the
			// fetched items before the rest.
			int to=bean.getTo();
			String range = "DAY";
			List<QuotePartPriceBean> infos=stockChartHttp.getPartPrice(code,field,to,0,range);
			if(!UtilTool.isExtNull(infos)&&infos.size()>0){
				if(infos.get(0).getTo()!=to){
					list.remove(0);
					list.addAll(0, infos);
					uptQuote(infos);
				}
			}
		}
		return list;
	}
	
	/**
	 * Both this helper and uptQuote write on a new thread through insertQuotePartPrices and skip
	 * null or empty lists.
	 */
	private void insertQuote(final List<QuotePartPriceBean> list){
		if(!UtilTool.isExtNull(list)){
			new Thread(){
				@Override
				public void run() {
					try {
						chartBase.insertQuotePartPrices(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	private void uptQuote(final List<QuotePartPriceBean> list){
		if(!UtilTool.isExtNull(list)){
			new Thread(){
				@Override
				public void run() {
					try {
						chartBase.insertQuotePartPrices(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	
}
