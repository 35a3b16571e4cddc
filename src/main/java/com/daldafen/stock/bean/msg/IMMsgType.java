/*
 * Fixed constant set; ordinals follow declaration order, with None at 0.
 */
package com.daldafen.stock.bean.msg;

/**
 * IM收到的消息类型
 */
public enum IMMsgType {
	 None, Message, Click, Activity
}
