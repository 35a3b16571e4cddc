package com.daldafen.stock.dao.database.db;

import android.net.Uri;

/**
 * 数据库内容地址，界面通过ContentObserver监听其变化
 */
public class Provider {
	/**
	 * 组合实盘交易记录
	 */
	public static final Uri CONTENT_URI_ACTUAL = Uri.parse("content://com.dalvivex.stock.provider/actual");
}
