/*
 * Sorts TradeBarnBean objects by shipment space, largest first, because the second bean's value is
 * compared against the first's; every argument must be a TradeBarnBean.
 */
package com.daldafen.stock.ui.achieve;

import com.daldafen.stock.bean.trade.TradeBarnBean;

import java.util.Comparator;

public class ComparatorBarn implements Comparator<Object> {

	@Override
	public int compare(Object currentAchieve, Object nextAchieve) {
		TradeBarnBean firstBarn = (TradeBarnBean) currentAchieve;
		TradeBarnBean secondBarn = (TradeBarnBean) nextAchieve;
		Double firstSpace = firstBarn.getShipmentSpace();
		Double secondSpace = secondBarn.getShipmentSpace();
		return secondSpace.compareTo(firstSpace);
	}

}
