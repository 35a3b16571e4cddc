package com.daldafen.stock.bean.secu;

/**
 * 委托记录（下单、撤单、查询委托的结果）
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class Entrust {

}
