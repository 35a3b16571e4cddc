/*
 * Integer message codes grouped by feature: shaking, voice, stock list actions, message clearing,
 * warning sync and ads. Values repeat across groups, so a code only has meaning within its own
 * group.
 */
package com.daldafen.stock.constant;

public class HandlerMsg {

	public static final int STOCK_TOP = 100;

	public static final int SHAKE_STOCK = 1;
	public static final int SHAKE_TRADE = 2;
	public static final int SHAKE_ADD = 3;

	/**
	 * VOICE_ASR through VOICE_TTS_END use 11 to 13, the same values as STOCK_REFRESH through
	 * STOCK_SYN below.
	 */
	public static final int VOICE_ASR = 11;
	public static final int VOICE_TTS_START = 12;
	public static final int VOICE_TTS_END = 13;

	public static final int STOCK_DEL = 101;

	public static final int STOCK_LOCAL = 10;
	public static final int STOCK_REFRESH = 11;
	public static final int STOCK_DIALOG = 12;
	public static final int STOCK_SYN = 13;

	public static final int MSG_CLEAR_WEIBO = 1000;
	public static final int NOTICE_CLEAR = 1001;
	public static final int MSG_CLEAR_SYS = 1002;
	public static final int MSG_CLEAR_FIND = 1003;
	public static final int MSG_CLEAR_MY = 1004;
	public static final int NOTICE_CLEAR_All = 1005;

	public static final int TRADE_USUAL_REFRESH = 2000;//交易常用股

	public static final int MSG_MY = 102;

	/**
	 * The warning sync results run from 0 to 3: success and failure for setting a warning, then
	 * success and failure for closing one.
	 */
	public static final int SYN_WARN_SUCC = 0;
	public static final int SYN_WARN_FAIL = 1;
	public static final int SYN_CLOSE_WARN_SUCC = 2;
	public static final int SYN_CLOSE_WARN_FAIL = 3;
	public static final int ADD_OPTIONAL = 1;

	public static final int TAG_INFO = 10000;//入口消息

	public static final int AD_EXPERT = 1;//专家种子用户推广
	public static final int AD_FORECAST = 2;//预测种子用户推广

}
