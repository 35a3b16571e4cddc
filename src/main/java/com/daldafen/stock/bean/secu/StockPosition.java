package com.daldafen.stock.bean.secu;

/**
 * 证券持仓
 * The broker screens only pass it on through SecuDao; no member is read yet.
 */
public class StockPosition {

}
