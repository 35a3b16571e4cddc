/*
 * Fixed constant set; ordinals follow declaration order, so None is 0.
 */
package com.daldafen.stock.bean.msg;

public enum IMAfterOpen {
	 None, Go_url, Go_activity
}
