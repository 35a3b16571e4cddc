package com.daldafen.stock.constant;

/**
 * 组合相关类型
 */
public class TradeType {
	//交易
	public final static int Comb_Buy = 0;   //买入
	/**
	 * Comb_Buy and Comb_Sell start at 0, while Deal_buy and Deal_sell start at 1, so codes from
	 * these two groups cannot be swapped.
	 */
	public final static int Comb_Sell = 1;   //卖出
	public final static int Comb_Profit = 2;   //收益
	public final static int Comb_Stock = 3;   //持仓
	public final static int Comb_Pei = 4;   //配股
	
	/**
	 * 100 keeps this combined buy-and-sell code outside the 0 to 4 range of the single trade
	 * codes.
	 */
	public final static int Comb_Buy_Sell = 100;   //买卖
	/**
	 * These strings name profit periods and are compared as exact lowercase text.
	 */
	public final static String Comb_Day = "day";
	public final static String Comb_Week = "week";
	public final static String Comb_Month = "month";
	public final static String Comb_Total = "total";
	
	/**
	 * The Deal_ values are numbered from 1, unlike the Comb_ values, which start at 0.
	 */
	public final static int Deal_buy = 1;	//买入
	public final static int Deal_sell = 2;	//卖出
	public final static int Deal_bonusShares = 3;	//送股
	public final static int Deal_dividend = 4;	//分红
	
	//比赛
	public final static int Match_No_Open = 0;   //未开赛
	/**
	 * The name is spelled Colse, and any code using this constant must use that spelling.
	 */
	public final static int Match_Colse = 1;   //已闭赛
	public final static int Match_Going = 2;   //比赛中  
	
	//产品
	public final static int TYPE_ALL = 1; // 全部组合
	/**
	 * The TYPE_ values start at 1, so 0 matches no product type.
	 */
	public final static int TYPE_SIMU = 2; // 模拟组合
	public final static int TYPE_USUAL = 3; // 常规组合
	public final static int TYPE_BOOK = 4; // 账本组合

	//账户
	public final static int Account_unlock = 0; //解除隐藏
	/**
	 * Account_unlock is 0 and Account_hide is 1, so the value works as a hide flag.
	 */
	public final static int Account_hide = 1;   //隐藏
	public final static int Account_money = 2;   //充值

	//比赛
	public final static int MatchInfo = 10; //比赛信息
	
	//推送
	public final static int BUY = 1;	//买入
	/**
	 * BUY and SELL have the same values as Deal_buy and Deal_sell, but they belong to the push
	 * group.
	 */
	public final static int SELL = 2;	//卖出
	public final static int Cancel = 3;	//取消
	public final static int Info = 4;	//通知

	/**
	 * Order types start at 0 like Comb_Buy and Comb_Sell, not at 1 like Deal_Buy and Deal_Sell.
	 */
	public static final int OrderType_buy = 0;	//订单-买入
	public static final int OrderType_sell = 1;	//订单-卖出
	
	/**
	 * Deal_Buy differs from Deal_buy only in case, and both are 1.
	 */
	public static final int Deal_Buy = 1;	//CombDeals 买卖信息-买入
	public static final int Deal_Sell = 2;	//CombDeals 买卖信息-卖出
	
	//订单状态
	public final static int Order_Un = 0; //待成交 不可撤单
	/**
	 * Order_Part is the only order state whose comment allows cancelling.
	 */
	public final static int Order_Part = 1; //部分成交 可撤单
	public final static int Order_Dealt = 2; //订单成交 不可撤单
	public final static int Order_Expired = 3; //已过期 不可撤单
	public final static int Order_Cancel = 4; //取消 不可撤单

	/**
	 * Deal_Del is 3, the same as Deal_bonusShares, so the meaning depends on which field holds it.
	 */
	public final static int Deal_Del=3; //删除 动账-删除
	


	
}
