/*
 * Integer codes for notification categories, detailed notification types, app ids and notice
 * kinds.
 */
package com.daldafen.stock.constant;

public class NotifyType {
    public static final int Msg_Sys = 1;//系统消息
    public static final int Msg_Warn = 2;//策略预警
    public static final int Msg_Sec = 3;//二级市场

    /**
     * Most detailed types sit at a multiple of ten plus one, such as fans at 21 and chat at 101,
     * while the two At reminders use 1 and 2.
     */
    public static final int Type_IM = 91;//私信
    public static final int Type_AtOfTwitter = 1;//At提醒
    public static final int Type_AtOfComment = 2;//At提醒
    public static final int Type_CommentOfReceive = 11;//评论我的微博
    public static final int Type_Fans = 21;//粉丝
    public static final int Type_Simulate = 51;//模拟交易
    public static final int Type_Warning = 41;//策略预警
    public static final int Type_Sec = 61;//二级市场
    public static final int Type_TieZi = 81;//帖子
    public static final int Type_Tieba = 71;//贴吧
    public static final int Type_Chat = 101;//聊天

    public static final int AppIdEnum_Warn = 1;
    public static final int AppIdEnum_Simu = 2;
    public static final int AppIdEnum_Sec = 3;
    /**
     * Notify_NiuRen and Notify_ZiXun reuse 1 and 2, so the set a value belongs to comes from
     * context.
     */
    public static final int Notify_NiuRen = 1;//消息类型->牛人提醒
    public static final int Notify_ZiXun = 2;//消息类型->快讯精选

}
