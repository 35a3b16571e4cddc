package com.daldafen.stock.bean.secu;

/**
 * 银证转账结果
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class BankTransfer {

}
