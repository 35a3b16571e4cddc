package com.daldafen.stock.dao;

/**
 * 引导页
 *
 */
public interface GuideDao {
	/**
	 * 添加股票
	 *
	 * @param stockCodes
	 * @param userId
	 * @return
	 */
	public boolean addStock(String stockCodes, long userId);

	/**
	 * 添加用户
	 *
	 * @param userCodes
	 * @param userId
	 * @return
	 */
	public boolean addUser(String userCodes, long userId);

	/**
	 * 添加投资信息
	 *
	 * @param matchCodes
	 * @param userId
	 * @return
	 */
	public boolean addAccount(String matchCodes, long userId);
}
