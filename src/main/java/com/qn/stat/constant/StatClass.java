package com.qn.stat.constant;

/**
 * 类 : 模块名称
 * */
public enum StatClass {

    /**
     * 1.股票
     * */
    StockInfoActivity,
    /**
     * 2.个人信息
     * */
    PersonInfoActivity,
    /**
     * 3.资金账号
     * */
    TradeAccountActivity,
    /**
     * 4.策略
     * */
    CombRecordActivity,
    /**
     * 5.预测
     * */
    ForecastActivity
}
