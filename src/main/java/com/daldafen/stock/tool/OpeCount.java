/*
 * Static holders for one shared QNCount and one Handler, each created lazily on first get;
 * setCount ignores null and clear swaps in a fresh count.
 */
package com.daldafen.stock.tool;

import android.os.Handler;

import com.daldafen.stock.bean.QNCount;

public class OpeCount {
	private static QNCount count = null;

	private static Handler handler = null;

	public static QNCount getCount() {
		if (null == count) {
			count = new QNCount();
		}
		return count;
	}

	public static void setCount(QNCount qncount) {
		if (qncount != null) {
			count = null;
			count = qncount;
		}
	}

	public static Handler getHandler() {
		if (null == handler) {
			// A Handler built with no arguments binds to the Looper of whichever thread first
			// calls getHandler.
			handler = new Handler();
		}
		return handler;
	}

	public static void setHandler(Handler mHandler) {
		handler = mHandler;
	}

	public static void clear() {
		count = new QNCount();
	}
}
