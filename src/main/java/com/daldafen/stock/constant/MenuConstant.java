/*
 * Integer codes for picture picking steps, account items and page return targets.
 */
package com.daldafen.stock.constant;

public class MenuConstant {

    public static final int SELECT_LOCAL = 0;
    public static final int SELECT_CAMER = 1;
    public static final int PICTURE_CROP = 2;
    public static final int PICTURE_FRESH = 3;

    // 账号信息项
    public static final int TRADE_ACCOUNT = 20;
    public static final int TRADE_SETTING = 21;

	/**
	 * The page codes 10 to 12 tell a page which screen it came back from; MSG_REFRESH, at 100,
	 * stands apart from them.
	 */
	public static final int PAGE_HOT_BACK = 10;//mine页->热门页->weibodetail页 回退到热门页
	public static final int PAGE_MINE_BACK = 11;//mine页->公开页->weibodetail页 回退到mine页
	public static final int PAGE_SEND= 12;//发布weibo返回更新页
    public static final int MSG_REFRESH = 100; //刷新消息页

}
