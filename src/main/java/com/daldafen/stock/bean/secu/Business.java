package com.daldafen.stock.bean.secu;

/**
 * 成交记录
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class Business {

}
