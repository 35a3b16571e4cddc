package com.daldafen.stock.bean.secu;

/**
 * 实盘行情信息
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class RealInfo {

}
