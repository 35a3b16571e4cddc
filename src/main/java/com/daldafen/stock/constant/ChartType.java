/*
 * Collects chart codes as strings (K-line periods, indicator names, ex-rights and ex-dividend
 * modes), plus integer codes that pick how a chart value is formatted.
 */
package com.daldafen.stock.constant;

public class ChartType {
	//K线
	public static String DAY = "DAY";
	public static String WEEK = "WEEK";
	public static String MONTH = "MONTH";
	public static String MIN = "MIN";
    public static String BS = "BS";
    public static String STAT = "STAT";
    
    public static String ZT_ZB1 = "MA";//均线
    
    /**
     * The FT_ZB codes run 1 to 7 in a fixed order: volume first, then MACD, KDJ, WR, DMI, OBV and
     * RSI. ZT_ZB1 is the lone moving-average code.
     */
    public static String FT_ZB1 = "VOL";//量
    public static String FT_ZB2 = "MACD";
    public static String FT_ZB3 = "KDJ";
    public static String FT_ZB4 = "WR";
    public static String FT_ZB5 = "DMI";
    public static String FT_ZB6 = "OBV";
    public static String FT_ZB7 = "RSI";
    
    //除权除息
    public static String CQCX_NO = "0";
    public static String CQCX_XD = "1";
    public static String CQCX_XR = "2";
    public static String CQCX_DR = "3";
    
    //图表数值格式
    public static int Chart_Profit = 0;
    public static int Chart_PosiPercent = 1;
    public static int Chart_Money = 2;
    public static int Chart_Integer = 3;
    
}
