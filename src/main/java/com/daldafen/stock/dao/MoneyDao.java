/*
 * Declares coin and goods operations: coin account info, tasks, deal history, ware lists, buying
 * goods, rewards and assessments. Every method returns void and hands its result to the
 * ResultListener it is given.
 */
package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.bean.money.MoneyDealBean;
import com.daldafen.stock.bean.money.MoneyTaskBean;
import com.daldafen.stock.bean.money.WaresBean;
import com.daldafen.stock.bean.money.WaresOrderBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;

/**
 * 金币与交易相关
 */
public interface MoneyDao {

	void getMoneyInfo(int page, ResultListener<MoneyBean> listener);

	void getTaskList(long taskId, ResultListener<List<MoneyTaskBean>> listener);
	
	/**
	 * Pages with both a page number and a page size, unlike getMoneyInfo, which takes only a page.
	 */
	void getMoneyDealList(int type, String orderId, int page, int pageSize,
			ResultListener<List<MoneyDealBean>> listener);
	
	void getSellWaresList(int page, int pageSize, final ResultListener<List<WaresBean>> listener);
	
	/**
	 * Yields WeiboInfoBean items, not WaresBean like getSellWaresList.
	 */
	void getBuyWaresList(int page, int pageSize, final ResultListener<List<WeiboInfoBean>> listener);
	
	void goodsBuyOrder(String goodsId, ResultListener<WaresOrderBean> listener);
	
	/**
	 * Takes the count and address id and yields only a MsgInfo, with no order bean.
	 */
	void goodsBuyConfirm(String itemId, int count, int addressId, ResultListener<MsgInfo> listener);
	
	void reward(long itemId, int moneyType, String comments, final ResultListener<MsgInfo> listener);
	
	void award(String itemId, String assessId, final ResultListener<MsgInfo> listener);
	
	void isAddAssess(String combId, final ResultListener<Boolean> listener);
	
	void editAssess(String content, int score, final ResultListener<MsgInfo> listener);

}
