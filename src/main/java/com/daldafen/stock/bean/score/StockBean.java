package com.daldafen.stock.bean.score;

/**
 * 参与计分的自选股，以 JSON 发给服务器；字段名即 JSON 的键
 */
public class StockBean {
	/**
	 * No getters: the values leave this class through JSON serialization.
	 */
	private String StockCode; // 股票代码
	private String CreateTime; // 加入自选的日期

	public void setStockCode(String stockCode) {
		StockCode = stockCode;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
