/*
 * Shared key strings for the parameters UserId, StockCode and AccountId.
 */
package com.qn.stat.constant;

public class StatParaml {

    /**
     * 用户编号
     * */
    public static final String UserId = "UserId";

    /**
     * 证券代码
     * */
    public static final String StockCode = "StockCode";

    /**
     * 资金账户编号
     * */
    public static final String AccountId = "AccountId";
}
