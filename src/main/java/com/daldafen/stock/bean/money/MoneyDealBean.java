/*
 * Records one coin transaction: when it happened, the amounts involved, the resulting balance and
 * two descriptive labels, each exposed through plain accessors.
 */
package com.daldafen.stock.bean.money;

/**
 * 牛K币交易记录Bean
 *
 */
public class MoneyDealBean {
	/**
	 * Stored as an unparsed string.
	 */
	private String Createtime;
	private int Currency;//交易金额
	/**
	 * Delta, Currency and Balance are set independently; nothing here checks that Balance follows
	 * from the other two.
	 */
	private int Delta;//本次变化金额
	private int Balance;//拥有金额
	private String ChangeType;//操作描述名称
	private String ChangeFormatType;//变化类型描述（可能用于客户端自定义获得不同的image）
	
	public String getCreatetime() {
		return Createtime;
	}
	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}
	public int getCurrency() {
		return Currency;
	}
	public void setCurrency(int currency) {
		Currency = currency;
	}
	public int getDelta() {
		return Delta;
	}
	public void setDelta(int delta) {
		Delta = delta;
	}
	public int getBalance() {
		return Balance;
	}
	public void setBalance(int balance) {
		Balance = balance;
	}
	public String getChangeType() {
		return ChangeType;
	}
	public void setChangeType(String changeType) {
		ChangeType = changeType;
	}
	public String getChangeFormatType() {
		return ChangeFormatType;
	}
	public void setChangeFormatType(String changeFormatType) {
		ChangeFormatType = changeFormatType;
	}
}
