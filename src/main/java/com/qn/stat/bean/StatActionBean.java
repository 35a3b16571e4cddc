/*
 * Holds one recorded user action: the module name, a related user, a stock code, an account, a
 * time, two free parameters and a click flag. VisitorBase.insert turns it into one StatVisitorInfo
 * row, and getLocalDataById builds it again from a row. StatInfoBean gathers many of these under
 * one user.
 */
package com.qn.stat.bean;

/**
 * 类
 * 功能：每次动作ui
 * 传入后台是通过：StatInfoBean包装的对象
 * Activity [String]模块名
 * OtherUserId[String]互动用户编号（x）
 * StockCode	[String]证券代码（x）
 * AccountId	[String]资金账户编号（x）
 * Time		[String]数据时间
 * StrParaml [String]策略编号（x）
 * IntParaml  [int]周期（x）
 * isClick 是否有效点击（1：系统点击，2：用户点击后，如红点提示）
 * */
public class StatActionBean {

    /**
     * 模块
     * */
    private String Activity;

    /**
     * 互动用户编号
     * 默认为空
     * */
    private String OtherUserId="";

    /**
     * 证券代码
     * 默认为空
     * */
    private String StockCode="";

    /**
     * 配资账户编号
     * 默认为空
     * */
    private String AccountId="";

    /**
     * 数据时间
     * 默认为空
     * */
    private String Time="";

    /**
     * 预测使用
     *
     * 策略名称时，代表周期
     *
     * */
    private int IntParam1;

    /**
     * 预测使用
     *
     * 策略名称时，代表策略编号
     *
     * */
    private String StrParam1;

    /**
     * 是否有效点击（1：系统点击，2：用户点击后，如红点提示）
     *
     * 默认值：1
     *
     * */
    private int IsClick = 1;


    /**
     * Activity has no default, so this returns null until it is set. OtherUserId, StockCode,
     * AccountId and Time start as "". insert stores each one through String.valueOf, so a null set
     * here is saved as the text "null".
     */
    public String getActivity() {
        return Activity;
    }
    public void setActivity(String activity) {
        Activity = activity;
    }
    public String getOtherUserId() {
        return OtherUserId;
    }
    public void setOtherUserId(String otherUserId) {
        OtherUserId = otherUserId;
    }

    public String getStockCode() {
        return StockCode;
    }
    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getAccountId() {
        return AccountId;
    }
    public void setAccountId(String accountId) {
        AccountId = accountId;
    }
    public String getTime() {
        return Time;
    }
    public void setTime(String time) {
        Time = time;
    }
    /**
     * IntParam1 starts at 0. insert saves it as decimal text (5 becomes "5"), and getLocalDataById
     * turns it back into an int with StatTool.toInteger.
     */
    public int getIntParam1() {
        return IntParam1;
    }
    public void setIntParam1(int intParam1) {
        IntParam1 = intParam1;
    }
    /**
     * StrParam1 has no default and starts as null. The other String fields start as "".
     */
    public String getStrParam1() {
        return StrParam1;
    }
    public void setStrParam1(String strParam1) {
        StrParam1 = strParam1;
    }

    public int getIsClick() {
        return IsClick;
    }
    /**
     * Any int is stored here without a check. insert saves it as text, and getLocalDataById reads
     * it back through StatTool.toInteger.
     */
    public void setIsClick(int isClick) {
        IsClick = isClick;
    }
}
