/*
 * Holds app-wide constants: client identity strings, type and market codes, paging and list
 * limits, timer periods in milliseconds, and scheme names, all read directly by other classes.
 */
package com.daldafen.stock.constant;

public class Config {
    public static final String ComeFrom = "Android";
    public static final String UserAgent = " qianniuapp";

    public static final String Type_User = "user";
    public static final String Type_Weibo = "twitter";


    public static final String Share_Type_Report = "Report";
    public static final String Share_Type_PageWeibo = "PageWeibo";

    public static final int logout = 10002;
    /**
     * login and logout are distinct integer codes, 10001 and 10002, so the two can be told apart
     * when passed as one int.
     */
    public static final int login = 10001;
    /**
     * Q_Code and Q_Code_Str hold the same zero as an int and as a string, just as Code and
     * Code_Str do further down.
     */
    public static final int Q_Code = 0;
    public static final String Q_Code_Str = "0";
    /**
     * Two separators are kept distinct: Separate is a vertical bar, while SPLIT further down is a
     * comma.
     */
    public static final String Separate = "|";
    public static final String TYPE_CR_AH = "AH";
    public static final String TYPE_CR_GGT = "GGT";
    public static final String TYPE_CR_HK = "HK";
    public static final String TYPE_CR_HS = "HS";
    public static final String TYPE_CR_GEM = "GEM";
    public static final String TYPE_CR_MAIN = "MAIN";
    public static final String TYPE_CR_HGT = "HGT";
    public static final String TYPE_TOP = "TOP";
    public static final String TYPE_TRADE = "TRADE";

    public static final int Cancel = 3;
    public static final int SimuMatchId = 1;
    public static final int BookMatchId = 10000;

    public static final int Info = 4;

    public static final String SPLIT = ",";
    public static final double Rate = 0.8006;
    public static final boolean isInner = false;
    public static final boolean isHid = true;
    public static final String SCHEME = "daldafen";
    public static final String SCHEME_WEIBO = "qianniuweibo";
    public static final String SCHEME_LOGIN = "qianniulogin";
    public static final String Path = "daldafen";

    /**
     * Periods are written as products to show their units: 30 * 1000 is 30000 ms or 30 s, 60 *
     * 1000 is one minute, 9 * 1000 is 9 s, and 5 * 60 * 1000 is 300000 ms, which is five minutes.
     */
    public static final int TIMING_INTERVAL_TIME = 30 * 1000;
    public static final int MESSAGE_COUNT = 60 * 1000;
    public static final int STOCK_INTERVAL_TIME = 9 * 1000;
    public static final int WX_TALK_TIME = 5 * 60 * 1000;
    public static final boolean STOCK_IS_REFRESH = true;

    public static final int USR_STOCK_COUNT = 100;
    public static final int STOCK_COUNT = 100;
    public static final int pageSize = 15;
    public static final int stock_size = 15;

    public static final int Image_Face = 1;
    public static final int Image_Weibo = 2;
    public static final int Image_News = 3;

    public static final String Code_Str = "0";
    public static final int Code = 0;
    public static final int Signature = 327628490;
    public static final long Sec_Id = 1800003533L;

    public static final String MSG_RD = "RD";//直播置顶
    public static final String MSG_UR = "UR";//用户评论
    public static final String MSG_SF = "SF";//粉丝关注
    public static final String MSG_LD = "LD";//领导评论

    /**
     * Market codes; HK repeats the value of TYPE_CR_HK, so a comparison by value can't tell the
     * two apart.
     */
    public static final String SH = "SH";
    public static final String SZ = "SZ";
    public static final String HK = "HK";

    public static final int SELL = 2;
    public static final int BUY = 1;


    public static final int CHAT_TIME_SPAN = 5000;//直播间时间间隔
}
