package com.daldafen.stock.dao;

import com.daldafen.stock.bean.QNCount;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.notify.NotifyBean;

import java.util.List;

/**
 * 消息新数据
 *
 */
public interface CountDao {
	/**
	 * 获取消息新数据
	 *
	 * @param userId
	 * @return
	 */
	public QNCount getUnreadCount(long userId);

	/**
	 * 清楚消息最新数量
	 * @param type 1新股 2留言 3回复我的
	 */
	public CountMsgInfo clearUnreadCount(long userId, int type);

	/**
	 * Returns a boolean for success, unlike the per-type clear, which returns a CountMsgInfo.
	 */
	public boolean clearAllUnreadCount(long userId);

	/**
	 * 获取App推送消息(小秘书)
	 * @param type 消息类型
	 */
	public List<NotifyBean> getNotifyAppInfo(int type, long userId, int page, int pageSize);
}
