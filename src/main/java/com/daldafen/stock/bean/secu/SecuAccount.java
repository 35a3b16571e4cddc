/*
 * Mutable record of a saved account's number, name and creation time.
 */
package com.daldafen.stock.bean.secu;

/**
 * 本地保存的证券账号
 */
public class SecuAccount {
	/**
	 * Held as an int, so the account number must fit in 32 bits and leading zeros are not kept.
	 */
	private int secuAccountNumber; // 资金账号
	private String secuAccountName; // 券商名称
	private String createTime; // 添加时间

	public int getSecuAccountNumber() {
		return secuAccountNumber;
	}

	public void setSecuAccountNumber(int secuAccountNumber) {
		this.secuAccountNumber = secuAccountNumber;
	}

	public String getSecuAccountName() {
		return secuAccountName;
	}

	public void setSecuAccountName(String secuAccountName) {
		this.secuAccountName = secuAccountName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
