/*
 * Holds the shared settings for posts and notices: two regular expressions, the page size, and int
 * or string codes for notice kinds, relationships, pages, list kinds, push kinds and reply
 * targets. REGTEXTSTOCK matches a dollar sign, an optional asterisk, two to eight CJK characters,
 * Latin letters or digits, and an optional parenthesized code such as (sz123), so $ab12(sz123)
 * matches whole. REGTEXTAT matches an at sign and two to twenty such characters, also allowing
 * hyphen and underscore, and captures the name with its optional code in group 1.
 */
package com.daldafen.stock.constant;

public class WeiBoConstant {
    // 股票的正则
    public final static String REGTEXTSTOCK = "\\$\\*?[\u4E00-\u9FA5|a-zA-Z|\\d]{2,8}(\\((sh|sz|zs)?\\d+\\))?";
    // @功能的正则
    public final static String REGTEXTAT = "@([\u4E00-\u9FA5|a-zA-Z|\\d|\\-|_]{2,20}(\\((sh|sz|zs)?\\d+\\))?)";

    public final static int page_size = 10; //每一页的数量

    // 个人模拟页面的选择1个组合和模拟只能选一项
    public final static int Ability_Simulation = 0;

    /**
     * The other half of the one-of-two choice with Ability_Simulation.
     */
    public final static int Ability_Forecast = 1;


    /**
     * Notice codes run from 1 to 9 without gaps, each kind with its own value.
     */
    public final static int NoticeMessage = 1;//   1  消息
    public final static int NoticeAtTwitter = 2; // 2  微博
    public final static int NoticeFans = 3;      // 3  粉丝
    public final static int NoticeComment = 4;   // 4  评论


    public final static int NoticeLike = 5;     // 5  赞
    public final static int NoticeTwitter = 6;  //  6 转发
    public final static int NoticeAtComment = 7;// 7 评论

    public final static int NoticeSystem = 8;// 8 系统
    /**
     * Same name as TradeType.Comb_Profit but 9 here instead of 2, so qualify it by class.
     */
    public final static int Comb_Profit = 9; // 9 组合收益


    // 消息页面
    public final static int Notify_StocksMsg = 1; //股票消息
    public final static int Notify_StockInfoMsg = 2; //股票资讯消息
    public final static int Notify_PersonsMsg = 3; //人物消息格式
    public final static int Notify_PersonInfoMsg = 4; //人物资讯消息


    // 在转发的关系页面中
    public final static int IFollowHim = 2; // 我关注了她
    /**
     * These codes are not in declaration order: fans are 1 and following is 2.
     */
    public final static int HeIsMyFans = 1; // 他/she是我的粉丝
    public final static int FollowEachOther = 3; // 相互关注
    public final static int NoRelationship = 4; // 无关系
    public final static int Oneself = 5; // 自己


    // 跳转在类型设置
    public final static int Page_Weibo = 0; //微博页面
    public final static int Page_Comment = 1; //微博的评论页面
    /**
     * Page codes skip 2.
     */
    public final static int Page_Forecast = 3; //模拟预测单模拟
    // WeiboInfoBean的标记位
    public final static int community_new = 0; // 一号机new接口
    public final static int community_old = 1; // 一号机old接口


    public final static int Type_Attention = 0; //关注好友列表
    public final static int Type_Fans = 1; //粉丝列表


    // 推送类型
    public final static String Weibo_Stock = "Stock";      // 个股推荐
    public final static String Weibo_News = "News";      // 资讯
    public final static String Weibo_Phrase = "Phrase";      // 名人名言
    public final static String Weibo_Article = "Article";      // 精彩文章
    public final static String Weibo_Action = "Action";      // 精彩追加
    public final static String Weibo_Promotion = "Promotion";      // 推广广告
    public final static String Weibo_Html = "Html";         // 推广广告
    public final static String Weibo_Goods = "Article";       // G币商品


    // 自己的微博页面
    public final static String WeiboList_All = "1";//微博列表-全部
    public final static String WeiboList_Favor = "4";//收藏列表
    public final static String WeiboList_At = "5";//@列表-全部
    public final static String WeiboList_Issue = "6";// 我的发布信息列表
    public final static String WeiboList_Notify = "10"; // 个人消息信息列表
    public final static String WeiboList_Record = "11"; // 交易播报列表


    // 微博用的到的一些字段
    public final static String Reply_For_Twitter = "ForTwitter";//对weibo对话
    public final static String Reply_For_Comment = "ForComment";//对comment对话

    public final static String Notify_MSG_At = "SimStockAt";
    public final static String Notify_MSG_Post = "SimStockPost";
    public final static String Notify_MSG_Del = "SimStockDelete";
}
