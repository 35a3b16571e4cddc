/*
 * Codes for stock lists, sorting, warnings, message kinds, deals and market status, mostly short
 * strings compared by value.
 */
package com.daldafen.stock.constant;

public class StockState {
	public final static String zk = "zk";//top增减
	public final static String mx = "mx";//top买入
	public final static String mk = "mk";//top卖出
	public final static String fs = "fs";//top 5分钟
	public final static String pk = "pk";//T+1
	public final static String rk = "rk";//T+5
	public final static String dd = "dd";//主力狙击手

	/**
	 * sort_S shares the value S with deal_s below, so the two can only be told apart by context.
	 */
	public final static String sort_S = "S";// 代码
	public final static String sort_zf = "ZF";// 涨跌幅
	public final static String sort_lb = "LB";// 量比

	public final static String sort_D = "D";// 降序
    
    public final static String stock_info = "Info";
    public final static String stock_buy = "Buy";
    public final static String stock_sell = "Sell";
    
    public final static int warn_on = 1;
    public final static int warn_off = 0;
    public final static int warn_close = 3;
    
    public final static int Msg_Warn = 2;
    public final static int Msg_Inter = 1;
    public final static int Msg_Expert = 0;
    
    public final static String Line_Tab_ID = "Line_Tab_ID";
    /**
     * A regular expression in which each character class holds a single literal, so it matches the
     * four-character run |@&|, with the bar treated as plain text.
     */
    public final static String answer_split = "[|][@][&][|]";
    public final static String type_tj = "TJ";
    public final static String type_zj = "ZJ";
    public final static String notice_old = "L";
    public final static String notice_new = "M";

    public final static String no_data = "--";
    public final static String deal_b = "B";
    public final static String deal_s = "S";
    public final static String deal_z = "Z";
    
    /**
     * A stock and an index are told apart by the strings 1 and 2, not by integers.
     */
    public final static String t_stock = "1";
    public final static String t_index = "2";
    
    /**
     * Index keys join a market code and a digit: SH0 for Shanghai and SZ1 for Shenzhen.
     */
    public final static String ZS_SH = "SH0";	//大盘指数 上证
    public final static String ZS_SZ = "SZ1";	//大盘指数 深圳

    public final static int stock_bulletin = 3;// 3-公告
    public final static int stock_interpretation = 2;// 2-解读
    public final static int stock_news = 4;// 4-新闻

    /**
     * Trading states are the strings 0 to 9 and must be compared as strings; status 0 is the text
     * 0, not the number.
     */
    public final static String open = "0";	//开市
    public final static String close = "1";	//收市
    public final static String call_auction = "2";//正常集合竞价
    public final static String stoping = "3";//临时停牌
    public final static String stop = "4";//停牌
    public final static String suspension = "5";//暂停上市
    public final static String noOpen = "6";//非交易时段
    public final static String other = "7";//其他
    public final static String delist = "8";//终止上市
    public final static String willList = "9";//等待上市
    
}
