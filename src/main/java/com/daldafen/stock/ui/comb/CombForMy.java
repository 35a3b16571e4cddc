package com.daldafen.stock.ui.comb;

/**
 * 我的组合
 */
public class CombForMy  {
}
