package com.daldafen.stock.listener;

public interface MsgAtListener {

	/**
	 * 选择@用户
	 * @param nicname
	 */
	void setNicname(String nicname);
}
