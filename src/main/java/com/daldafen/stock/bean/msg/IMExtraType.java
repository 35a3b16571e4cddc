package com.daldafen.stock.bean.msg;

/**
 * IM收到的Extra的type类
 */
public enum IMExtraType {
	  /**
	   * 股票
	   */
	  stock,
	  /**
	   * 文章
	   */
	  news,
	  /**
	   * 动态
	   */
	  twitter
}
