package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.HotStockBean;
import com.daldafen.stock.bean.trade.TradeAccountBean;

import java.util.List;

/**
 * 热搜
 *
 */
public interface HotSearchDao {
	/**
	 * 获取热搜的股票
	 * @param listener
	 */
	public void getHotStock(ResultListener<List<HotStockBean>> listener);
	
	/**
	 * 获取热搜的投资账户
	 * @param listener
	 */
	public void getHotAccount(ResultListener<List<TradeAccountBean>> listener);
	
	/**
	 * 获取热门的人
	 * @param listener PersonBean
	 */
	public void getHotUser(long userId, ResultListener<List<PersonBean>> listener);
}
