/*
 * Callbacks receiving a price, an add-stock request and a StockSignBean.
 */
package com.daldafen.stock.listener;

import com.daldafen.stock.bean.stock.StockSignBean;

public interface SignListener {

	void setPrice(double price);
	
	void addStock();
	
	void refreshSignView(final StockSignBean bean);
}
