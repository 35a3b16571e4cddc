/*
 * Synchronous trading calls: account and stock lookups, placing, executing and deleting buy and
 * sell orders, order and daily-profit history, matches, barn stocks, books with their deals and
 * funding, and price quotes. Most writes return MsgInfo, some return a plain boolean, and reads
 * return bean lists, a single bean, or a Map<String, Object> for getBookBarnStocks.
 */
package com.daldafen.stock.dao;

import com.daldafen.stock.bean.QuoteBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.trade.ProfitChartBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeMatchBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;
import java.util.Map;

/**
 * 投资圈DAO
 */
public interface TradeDao {

    public List<TradeAccountBean> getAccountInfoByUserID(long userId);

    public List<TradeAccountBean> getAccountInfoByMid(long userId, int _midArray);

    public List<TradeStockBean> getTradeStocks(long accoundId);

    public List<WeiboInfoBean> getAccountTalkList(long accountId, String stockCode, int type, int page);

    /**
     * Buying is split across two methods. orderBuyInsert takes userId, accountId and a type, while
     * orderBuy takes an orderId with amountOne and stockName. The sell pair is split the same way.
     */
    public MsgInfo orderBuyInsert(long userId, long accountId, String stockCode, int count, double price, int type);

    public MsgInfo orderBuy(long orderId, long accoundId, String stockCode, int count, double price, double amountOne, String stockName);

    public MsgInfo orderSellInsert(long userId, long accountId, String stockCode, int count, double price, int type);

    public MsgInfo orderSell(long orderId, long accoundId, String stockCode, int count, double price, double amountOne, String stockName);

    public MsgInfo orderDelete(long userId, long accountId, long orderId);

    /**
     * Times and dates are Strings here and in getBookDealByDate and getProfitDay, so callers must
     * format them before calling.
     */
    public List<TradeOrderBean> getOrders(String startTime, String endTime, long userId, int deal, int page);

    public List<ProfitChartBean> getProfitDay(long userId, String beginDate, String endDate);

    public List<TradeMatchBean> getMatchInfoById(long userId, boolean isBook);

    /**
     * matchId is a long here and in getBarnStocks, but an int in getMatchInfo and createAccount,
     * so an id above Integer.MAX_VALUE cannot be passed to those two.
     */
    public List<TradeMatchBean> getMatchLocalData(long matchId);

    public List<TradeBarnBean> getBarnStocks(boolean isSimulation, long matchId);

    //读取某个比赛
    public TradeMatchBean getMatchInfo(int matchId);

    public TradeAccountBean getTradeAccountInfo(long accountId);

    public MsgInfo createBook(long userId, String bookName, double price);

    public List<TradeAccountBean> getTradeBookList(long userId);

    public List<TradeOrderBean> getBookDeal(long bookId, int page, int _num);

    public List<TradeOrderBean> getBookDealByDate(long bookId, String startTime, String endTime);

    public MsgInfo createAccount(long bookId, int matchId, String bookName, String remark);

    /**
     * Reports success as a boolean, unlike most writes here, which return MsgInfo.
     */
    public boolean accountLockStatusChange(long bookId, int accountLockStatus, long userId);

    public MsgInfo uptBookDeal(long bookId, long dealId, int dealType, double dealPrice, double dealMoney);

    public MsgInfo delBookDeal(long bookId, long dealId);

    public Map<String, Object> getBookBarnStocks(long bookId, long modelUserId);

    public QuoteBean getPriceQuote(String goodCode);

    /**
     * addBookMoney takes (id, bookId, money), while addAccountMoney takes (id, money, bookId). A
     * swapped long and double fails to compile, but swapping id and bookId here does not.
     */
    public boolean addBookMoney(long id, long bookId, double money);

    public boolean addAccountMoney(long id, double money, long bookId);

}
