package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.notify.NotifyTieInfoBean;
import com.daldafen.stock.bean.stock.StockSignBean;

import java.util.List;

/**
 * 股票推荐
 */
public interface ActiveDao {
	/**
	 * 获取股票推荐情况
	 * @param stockCode 股票代码
	 * @param listener  StockSignBean
	 */
	public void getStockSignInfo(String stockCode, final long combId, ResultListener<StockSignBean> listener);

	/**
	 * 获取股票推荐排行列表
	 * @param type 排行类型  1 收益排名 2 推荐个数排名
	 * @param page 页码
	 * @param listener StockSignBean
	 */
	public void getStcokStatInfos(final long combId, final int type, final int page, ResultListener<List<StockSignBean>> listener);

	/**
	 * 估值接口
	 */
	public void stockSign(final String stockCode, int type, double suffix,
			double index,boolean shareFlag, ResultListener<MsgInfo> listener);

	/**
	 * 估值接口
	 */
	public void stockSign(final String stockCode, ResultListener<MsgInfo> listener);

	/**
	 * 获取本地缓存的跟帖提醒
	 */
	public List<NotifyTieInfoBean> getNotifyTieInfosDB();

	/**
	 * 获取跟帖提醒列表
	 * @param msgId 最大消息id，0 从头获取
	 * @param hasPoint 是否有未读跟帖
	 * @param listener NotifyTieInfoBean
	 */
	public void getNotifyTieInfos(long msgId, boolean hasPoint, ResultListener<List<NotifyTieInfoBean>> listener);
}
