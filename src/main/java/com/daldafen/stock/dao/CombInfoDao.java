package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.comb.CombBarnBean;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.bean.comb.DealCharBean;
import com.daldafen.stock.bean.match.MatchRankBean;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.trade.ProfitMonthBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.bean.trade.TradeRecordBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 组合相关
 */
public interface CombInfoDao {
	/**
	 * 获取组合排行信息
	 * @param combId	组合id
	 * @param listener	MatchRankBean
	 */
	public void getCombRankInfo(long combId, ResultListener<MatchRankBean> listener);
	
	/**
	 * 获取组合收益持仓信息 0 历史收益(profit) 1 单只股票收益(stocks) 2 交易记录列表(trades) 3 当日操盘(deals) 4 持仓信息(barn)
	 * @param combId	组合id
	 * @param listener	CombProfit
	 */
	public void getCombProfit(long combId, ResultListener<List<CombProfit>> listener);
	
	/**
	 * This call is synchronous and returns its list directly, unlike most methods here, which
	 * report through a listener.
	 */
	public List<NotifyBean> getNotifyAppInfo(int source, long combId, int page, int pageSize);
	
	/**
	 * 获取组合交易数据 type 0 交易记录 1 委托记录 2 当日成交 3 持仓记录
	 * @param combId	组合id
	 * @param stockCode	股票代码
	 * @param type		操作类型
	 * @param listener	DealCharBean
	 */
	public void getCombAllDealList(long combId, String stockCode, int type, ResultListener<List<DealCharBean>> listener);

	/**
	 * 获取组合个股数据
	 * @param combId	组合id
	 * @param stockCode	股票代码
	 * @param listener	CombProfit
	 */
	public void getCombStockInfo(long combId, String stockCode, ResultListener<CombProfit> listener);
	
	/**
	 * 获取组合持仓数据
	 * @param combId	组合id
	 * @param stockCode	股票代码
	 * @param listener	TradeBarnBean
	 */
	public void getCombBarnStock(long combId, String stockCode, ResultListener<TradeBarnBean> listener);
	
	/**
	 * 获取组合列表
	 * @param classType	0 机构 1 个人
	 * @param period	0 季度周期 1 月周期
	 * @param listener	CombOptionalBean
	 */
	public void getCombListByType(int classType, int page, String period, ResultListener<List<CombOptionalBean>> listener);
	
	/**
	 * type is a String filter, and its accepted values are not defined here.
	 */
	public void getCombFollowList(String type, ResultListener<List<CombMsgBean>> listener);
	
	/**
	 * page and pageSize set the paging of the operation messages for this combination.
	 */
	public void getCombOperateList(long combId, int page, int pageSize, ResultListener<List<CombMsgBean>> listener);
	
	/**
	 * 获取组合交易记录
	 * @param combId	组合id
	 * @param stockCode	股票代码
	 * @param listener	CombRecordBean
	 */
	public void getCombTradeRecords(long combId, String stockCode, int page, int pageSize, ResultListener<List<CombRecordBean>> listener);
	
	/**
	 * 获取组合交易单
	 * @param combId	组合id
	 * @param listener	TradeOrderBean
	 */
	public void getTradeDealList(long combId, int page, int pageSize, ResultListener<List<TradeOrderBean>> listener);
	
	/**
	 * 获取组合交易单
	 * @param combId	组合id
	 * @param listener	TradeRecordBean
	 */
	public void getTradeRecordList(long combId, int page, int pageSize, ResultListener<List<TradeRecordBean>> listener);
	
	/**
	 * 获取组合交易单
	 * @param combId	组合id
	 * @param listener	CombDealBean
	 */
	public void getCombTradeDeals(long combId, ResultListener<List<CombDealBean>> listener);

	/**
	 * 获取组合个股交易单
	 * @param combId	组合id
	 * @param stockCode	股票代码
	 * @param listener	CombDealBean
	 */
	public void getCombTradeDeals(long combId, String stockCode, ResultListener<List<CombDealBean>> listener);
	
	/**
	 * 月收益曲线
	 * @param combId	组合id
	 * @param listener	ProfitMonthBean
	 */
	public void getCombMonthProf(long combId, ResultListener<List<ProfitMonthBean>> listener);
	
	/**
	 * 热门组合
	 * @param page	页码
	 * @param listener	CombOptionalBean
	 */
	public void getCombListByTotalProf(int page, int pageSize, ResultListener<List<CombOptionalBean>> listener);


	/**
	 * 热门组合
	 * @param page	页码
	 * @param listener	CombOptionalBean
	 */
	void getCombListByAdd(int page, int pageSize, ResultListener<List<CombOptionalBean>> listener);

	/**
	 * 搜索组合列表
	 * @param stockCode	股票代码
	 * @param combType	组合类型
	 * @param page	页码
	 * @param listener	CombOptionalBean
	 */
	void getStockComb(String stockCode, int combType, int page, ResultListener<List<CombOptionalBean>> listener);
	
	/**
	 * 获取个股最大持仓（前三）组合
	 * @param StockCode	股票code
	 * @param listener	CombBarnBean
	 */
	public void getTopCombByStock(String StockCode, long combId, ResultListener<List<CombBarnBean>> listener);

	/**
	 * This method is synchronous and returns the values directly.
	 */
	OptionalBean getPcts(String StockCode);
	
	/**
	 * 搜索组合列表
	 * @param StockCode	股票代码
	 * @param listener	StockCombInfo
	 */
	void getStockCombByCode(String StockCode, int page, ResultListener<List<StockCombInfo>> listener);
	
	/**
	 * 获取个股最大收益组合
	 * @param combId	组合id
	 * @param listener	CombProfit
	 */
	public void getTopProfit(long combId, ResultListener<List<CombProfit>> listener);

	/**
	 * 获取组合微博
	 * @param combId	组合id
	 * @param page	页码
	 * @param pageSize	页面大小
	 * @param listener	WeiboInfoBean
	 */
	public void getCombWeiBoList(long combId, int page, int pageSize, String lastId, final ResultListener<List<WeiboInfoBean>> listener);

	/**
	 * 获取比赛微博
	 * @param page	页码
	 * @param pageSize	页面大小
	 * @param listener	WeiboInfoBean
	 */
	void getMathWeiBoInfo(int page, int pageSize, ResultListener<List<WeiboInfoBean>> listener);
}
