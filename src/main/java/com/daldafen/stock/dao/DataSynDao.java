package com.daldafen.stock.dao;

/**
 * 数据同步
 */
public interface DataSynDao {
	/**
	 * 同步用户数据
	 */
	public void synUserInfo(long userId, boolean isLocal);
}
