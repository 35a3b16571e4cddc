package com.daldafen.stock.bean.stock;

import java.io.Serializable;

/**
 * 个股数据条目。The stock page only declares a list of these; the data tab itself is filled
 * with WeiboInfoBean rows, so no member is read yet.
 */
public class StockData implements Serializable {

	/**
	 * Changing this stops instances serialized with the old value from being read.
	 */
	private static final long serialVersionUID = 1L;

}
