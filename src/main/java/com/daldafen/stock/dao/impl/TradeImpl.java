/*
 * Stock-trading data access that mostly forwards calls to three HTTP clients, one for competition
 * accounts and orders, one for bookkeeping books and one for price quotes. A few methods add local
 * logic: match lists are read from a JSON string in shared preferences, with a fixed bookkeeping
 * entry appended. Holdings for the user's own account are copied into a local database on a
 * background thread. The tradable-stock list is marked against current holdings. Most methods
 * return whatever the client returns, so null or empty lists pass straight to callers.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.ProfitChartBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeMatchBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.database.CombBarnBase;
import com.daldafen.stock.http.QuoteHttp;
import com.daldafen.stock.http.TradeBookHttp;
import com.daldafen.stock.http.TradeHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeImpl implements TradeDao {
	
	private Context mContext;
	private TradeHttp http;
	private TradeBookHttp bookHttp;
	private QuoteHttp quoteHttp;
	/**
	 * Preferences file Preference.Pref_Trade; getMatchLocalData reads the cached match list from
	 * the Trade_Match key.
	 */
	private SharedPreferences share;
	
	public TradeImpl(Context context){
		this.mContext = context;
		this.http = new TradeHttp(context);
		this.bookHttp = new TradeBookHttp(context);
		this.quoteHttp = new QuoteHttp(context);
		this.share = context.getSharedPreferences(Preference.Pref_Trade, Context.MODE_PRIVATE);
	}
	
	@Override
	public MsgInfo createAccount(long userID , int matchID , String accountName , String accountIntro) {
		return http.createAccount(userID, matchID, accountName, accountIntro);
	}

	@Override
	public boolean addAccountMoney(long accountID , double money , long nowUserID) {
		return http.addAccountMoney(accountID, money, nowUserID);
	}

	@Override
	public List<TradeMatchBean> getMatchInfoById(long userID, boolean isHttp) {
		List<TradeMatchBean> matchList = null;
		if(isHttp){
			matchList = http.getMatchInfoById(userID);
		}else{
			matchList = new ArrayList<TradeMatchBean>();
			if(userID>0){
				List<TradeMatchBean> localList = getMatchLocalData(userID);
				// Size 1 means only the entry appended by getMatchLocalData is present.
				if(UtilTool.isExtNull(localList)||localList.size()==1){//第一次进入，网络查找
					List<TradeMatchBean> httpList = http.getMatchInfoById(userID);
					// If the network returns nothing, the result stays empty and the local
					// bookkeeping entry is not added either.
					if(!UtilTool.isExtNull(httpList)) {
						matchList.addAll(httpList);
						matchList.addAll(localList);
					}
				}else{
					matchList.addAll(localList);
				}
			}
		}
		return matchList;
	}
	
	@Override
	public List<TradeMatchBean> getMatchLocalData(long userID) {
		List<TradeMatchBean> matchList = new ArrayList<TradeMatchBean>();
		String matchStr = share.getString(Preference.Trade_Match, "");
		if(!"".equals(matchStr)){
			Gson gson = new Gson();
			matchList = gson.fromJson(matchStr, new TypeToken<List<TradeMatchBean>>(){}.getType());
		}
		if(UtilTool.isExtNull(matchList)){
			matchList = new ArrayList<TradeMatchBean>();
		}
			
		TradeMatchBean matchBean = new TradeMatchBean();
		matchBean.setMatchId(10000);
		matchBean.setMatchName("记账本");
		
		matchList.add(matchBean);
		
		return matchList;
	}

	@Override
	public List<TradeAccountBean> getAccountInfoByMid(long userID ,int matchID) {
		List<TradeAccountBean> accountList = new ArrayList<TradeAccountBean>();
		if(userID>0&&matchID>0){
			List<TradeAccountBean> oldList = http.getAccountInfoByMid(userID, matchID);
			if(oldList==null){//数据有误
				accountList = null;
			}else if((!UtilTool.isExtNull(oldList))&&User.getUserId()!=userID){//不是自己
				for(int i=0;i<oldList.size();i++){
					TradeAccountBean bean = oldList.get(i);
					if(1!=bean.getAccountLockStatus()){
						accountList.add(bean);
					}
				}
			}else if(!UtilTool.isExtNull(oldList)){//是自己
				accountList.addAll(oldList);
			}
		}
		return accountList;
	}

	@Override
	public List<TradeBarnBean> getBarnStocks(boolean isSelf, final long accountID) {
		final List<TradeBarnBean> result = http.getBarnStocks(accountID);
		if(!UtilTool.isExtNull(result)&&isSelf){
			new Thread(){
				public void run() {
					CombBarnBase base = new CombBarnBase(mContext);
					base.insertAll(accountID , result);
				};
			}.start();
		}
		return result;
	}

	@Override
	public List<TradeStockBean> getTradeStocks(long accountID) {
		List<TradeStockBean> stockList = http.getTradeStocks(accountID);
		List<TradeBarnBean> barnList = http.getBarnStocks(accountID);
		
		if(!UtilTool.isExtNull(stockList)){
			if(UtilTool.isExtNull(barnList))
				return stockList;
			for(int i=0;i<stockList.size();i++){
				TradeStockBean stockBean = stockList.get(i);
				String code = UtilTool.toString(stockBean.getStockCode());
				for(int j = 0;j<barnList.size();j++)
					if(code.equals(barnList.get(j).getStockCode())){
						stockBean.setState(1);
						break;
					}
			}
			return stockList;
		}else{
			// With no tradable stocks, each holding becomes a stock bean carrying its code, name,
			// gain and yield, already marked as held.
			stockList = new ArrayList<TradeStockBean>();
			if(UtilTool.isExtNull(barnList))
				return stockList;
			for(int i=0;i<barnList.size();i++){
				TradeStockBean stockBean = new TradeStockBean();
				TradeBarnBean barnBean = barnList.get(i);
				stockBean.setStockCode(barnBean.getStockCode());
				stockBean.setStockName(barnBean.getStockName());
				stockBean.setGainAmount(barnBean.getGainAmount());
				stockBean.setYield(barnBean.getYield());
				stockBean.setState(1);
				stockList.add(stockBean);
			}
			
		}
		return stockList;
	}
	
	@Override
	public List<TradeOrderBean> getOrders(String startDate , String endDate , long accountID , int pageSize , int nowPage) {
		return http.getOrdersByDate(accountID, startDate, endDate, pageSize, nowPage);
	}
	
	@Override
	public List<ProfitChartBean> getProfitDay(long accountID , String start , String end) {
		return http.getProfitDay(accountID, start, end);
	}
	

	@Override
	public boolean accountLockStatusChange(long accountID, int type,
			long nowUserID) {
		return http.accountLockStatusChange(accountID, type, nowUserID);
	}

	@Override
	public MsgInfo orderDelete(long accountID, long orderID, long nowUserID) {
		return http.orderDelete(accountID, orderID, nowUserID);
	}

	@Override
	public MsgInfo orderSellInsert(long nowUserID,long accountID,
			String stockCode, int count, double price, int orderLastDay) {
		return http.orderSellInsert(nowUserID, accountID, stockCode, count, price, orderLastDay);
	}

	@Override
	public MsgInfo orderBuyInsert(long nowUserID,long accountID,
			String stockCode, int count, double price, int orderLastDay) {
		return http.orderBuyInsert(nowUserID, accountID, stockCode, count, price, orderLastDay);
	}

	@Override
	public QuoteBean getPriceQuote(String code) {
		return quoteHttp.getPriceQuote(code);
	}

	@Override
	public List<TradeAccountBean> getAccountInfoByUserID(long userID) {
		return http.getAccountInfoByUserID(userID);
	}

	@Override
	public List<WeiboInfoBean> getAccountTalkList(long userID,
			String cids, int page, int num) {
		List<WeiboInfoBean> list = null;
		// Returns null without a request when no user is logged in or cids is empty.
		if(User.isLogin()&&!UtilTool.isNull(cids))
			list = http.getAccountTalkList(userID, cids, page, num);
		return list;
	}

	@Override
	public TradeAccountBean getTradeAccountInfo(long accountID) {
		TradeAccountBean accountBean = null;
		if(accountID>0)
			accountBean = http.getTradeAccountInfo(accountID);
		return accountBean;
	}

	@Override
	public TradeMatchBean getMatchInfo(int matchId) {
		TradeMatchBean matchBean = null;
		if(matchId>0)
			matchBean = http.getMatchInfo(matchId);
		return matchBean;
	}
	
	@Override
	public MsgInfo createBook(long userID, String bookName, double bookPrice) {
		return bookHttp.createBook(userID, bookName, bookPrice);
	}
	
	@Override
	public List<TradeAccountBean> getTradeBookList(long userID) {
		List<TradeAccountBean> list = null;
		if(userID>0)
			list = bookHttp.getAccountBookListById(userID);
		return list;
	}
	
	@Override
	public Map<String,Object> getBookBarnStocks(long userID,long bookID) {
		return bookHttp.getBarnStocks(userID, bookID);
	}

	@Override
	public boolean addBookMoney(long bookID, long userID, double money) {
		return bookHttp.addBookMoney(bookID, userID, money);
	}
	
	@Override
	public List<TradeOrderBean> getBookDeal(long bookID, int pageSize,
			int nowPage) {
		return bookHttp.getBookDeal(bookID, pageSize, nowPage);
	}
	
	@Override
	public MsgInfo delBookDeal(long orderID, long nowUserID) {
		return bookHttp.delBookDeal(orderID, nowUserID);
	}
	
	@Override
	public MsgInfo uptBookDeal(long orderID, long nowUserID, int stockCount,
			double price, double percent) {
		return bookHttp.uptBookDeal(orderID, nowUserID, stockCount, price, percent);
	}
	
	@Override
	public MsgInfo orderBuy(long userID, long bookID, String stockCode,
			int stockCount, double buyPrice, double chargePercent, String time) {
		return bookHttp.orderBuy(userID, bookID, stockCode, stockCount, buyPrice, chargePercent, time);
	}
	
	@Override
	public MsgInfo orderSell(long userID, long bookID, String stockCode,
			int stockCount, double sellPrice, double chargePercent, String time) {
		return bookHttp.orderSell(userID, bookID, stockCode, stockCount, sellPrice, chargePercent, time);
	}
	

	@Override
	public List<TradeOrderBean> getBookDealByDate(long bookId,
			String startTime, String endTime) {
		return bookHttp.getBookDealByDate(bookId, startTime, endTime);
	}
	
}
