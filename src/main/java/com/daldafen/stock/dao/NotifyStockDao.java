package com.daldafen.stock.dao;

import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.List;
import java.util.Map;

/**
 * 消息新数据
 *
 */
public interface NotifyStockDao {
	/**
	 * 获取消息新数据
	 * @return
	 */
	public List<NotifyStockBean> getStockListById(long userId);

	/**
	 * Maps a string key to an integer count for this user.
	 */
	public Map<String, Integer> getNotifyStockCount(long userId);

	/**
	 * Returns the locally stored notifications.
	 */
	public List<NotifyBean> getNotifyMsgLocal();

	/**
	 * 获取个股资讯(数据库-服务器)
	 * @param stockCode 股票代码
	 * @param userId 用户Id
	 * @param page 页码
	 * @param pageSize
	 */
	public List<NotifyBean> getNotifyWarnInfo(String stockCode, String userId, int page, int pageSize);

	/**
	 * 获取个股资讯(服务器)
	 * @param page 页码
	 * @param pageSize
	 */
    public List<NotifyBean> getNotifySysInfo(int page, int pageSize);

	/**
	 * type chooses the notification kind, and lastId continues after that entry.
	 */
	public List<WeiboInfoBean> getStockNotifyByType(String lastId, int type, int page, int pageSize);

	/**
	 * 获取自选个股列表
	 * @param stockList 数据
	 * @return
	 */
	public List<NotifyStockBean> getStockQuotes(List<NotifyStockBean> stockList);
}
