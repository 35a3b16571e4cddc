package com.daldafen.stock.bean.secu;

/**
 * 签约银行账户信息
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class BankAccountInfo {

}
