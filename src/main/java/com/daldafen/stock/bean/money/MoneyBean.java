/*
 * Holds a coin balance as an int and its expiry time as an unparsed string, with plain accessors.
 */
package com.daldafen.stock.bean.money;

/**
 * 牛K币Bean
 *
 */
public class MoneyBean {
	private int Balance;
	private String ExpireTime;
	
	public int getBalance() {
		return Balance;
	}
	public void setBalance(int balance) {
		Balance = balance;
	}
	public String getExpireTime() {
		return ExpireTime;
	}
	public void setExpireTime(String expireTime) {
		ExpireTime = expireTime;
	}
}
