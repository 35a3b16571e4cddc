/*
 * Plain data holder pairing an account id with a buy count and a sell count; both counts read 0
 * until set.
 */
package com.daldafen.stock.bean.comb;

public class CombBarnBean {
    private long AccountId;
    private int BuyStockCount;
    private int SellStockCount;
	public long getAccountId() {
		return AccountId;
	}
	public void setAccountId(long accountId) {
		AccountId = accountId;
	}
	public int getBuyStockCount() {
		return BuyStockCount;
	}
	public void setBuyStockCount(int buyStockCount) {
		BuyStockCount = buyStockCount;
	}
	public int getSellStockCount() {
		return SellStockCount;
	}
	public void setSellStockCount(int sellStockCount) {
		SellStockCount = sellStockCount;
	}
}
