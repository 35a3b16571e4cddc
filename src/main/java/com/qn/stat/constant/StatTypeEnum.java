package com.qn.stat.constant;

/**
 * The numbers in the comments follow declaration order, so inserting a constant in the middle
 * shifts every later number.
 */
public enum StatTypeEnum {

    /**
     * 1.打开界面
     *
     * 参数：模块名称
     * */
    view_open,

    /**
     * 2.点击界面
     *
     * 参数：模块名称 ,点击事件
     * */
    view_click,

    /**
     * 3.游客产生
     * */
    guid_create,

    /**
     * 4.游客注册
     *
     * 参数：用户id
     * */
    vistor_regist,

    /**
     * 5.游客登陆
     *
     * 参数：用户id
     * */
    vistor_login,

    /**
     * 6.加股票
     *
     * 参数：用户ID 股票代码（多个）
     * */
    stock_add,

    /**
     * 7.系统加自选
     *
     * 参数：用户ID 股票代码（单个）
     * */
    stock_add_auto,

    /**
     * 8.删除股票
     *
     * 参数：用户ID 股票代码（多个）
     * */
    stock_del,

    /**
     * 9.清仓股票
     *
     * 参数：用户ID 股票代码（多个）
     * */
    stock_sell,

    /**
     * 10.自动买股票
     *
     * 参数：用户ID 股票代码（多个）
     * */
    stock_buy,

    /**
     * 11.添加好友
     *
     * 参数：被添加好友用户ID
     * */
    user_add,

    /**
     * 12.删除好友
     *
     * 参数：被删除好友用户ID
     * */
    user_del,

    /**
     * 13.加上策略时候
     *
     * 参数：策略代码 周期
     * */
    comb_add,

    /**
     * 14.除策略时候
     *
     * 参数：策略代码 周期
     * */
    comb_del,

    /**
     * 15.看涨
     *
     * 参数：股票代码 周期
     * */
    forecast_up,

    /**
     * 16.看跌
     * 参数：股票代码
     * */
    forecast_down,

    /**
     * 17.交易按钮
     *
     * 参数：股票代码
     * */
    sign_stock,

    /**
     * 18.交易按钮（系统点击）
     * 参数：股票代码
     * */
    sign_stock_auto,

    /**
     * 19.发微博
     *
     * 参数：布尔型
     * */
    send_weibo,

    /**
     * 20.发帖子
     *
     * 参数：布尔型
     * */
    send_comment,

    /**
     * 21.分享帖子
     *
     * 参数：分享次数
     * */
    send_comment_share,

    /**
     * 22.发私信
     *
     * 参数：发送用户ID
     * */
    send_letter,

    /**
     * 23.发房间消息
     *
     * 参数：房间
     * */
    send_room,

    /**
     * 24.分享
     *
     * 参数：分享类型
     * */
    share,

    /**
     * 25.会话
     * 参数：程序名称
     * */
    web_report,

    /**
     * 26.热点
     * 参数：程序名称 (类型)
     * */
    web_research
}
