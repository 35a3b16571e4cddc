package com.daldafen.stock.dao;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.forecast.ForecastBean;

import java.util.List;

/**
 * 预测
 */
public interface ForecastDao {
	/**
	 * 推荐预测
	 * @param stockCode 股票代码
	 * @param type      预测走势 0空 1多
	 * @param listener  MsgInfo
	 */
	public void setForecast(String stockCode, int type, ResultListener<MsgInfo> listener);

	/**
	 * 获取股票预测排行列表
	 * @param stockCode 股票代码
	 * @param listener  ForecastBean
	 */
	public void getForecastList(final long userId, final String stockCode, ResultListener<ForecastBean> listener);

	/**
	 * 获取股票预测排行列表
	 * @param userId   用户 id
	 * @param listener  ForecastBean
	 */
	public void getForecastList(final long userId, ResultListener<List<ForecastBean>> listener);
	
	/**
	 * (捆绑执行)更新数据库
	 * @param stockCode 股票代码
	 */
	public void uptStockForecast(String stockCode, int type);
}
