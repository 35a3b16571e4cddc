/*
 * Event name strings for counting user actions, each value spelled exactly like its field. They
 * cover clicks on banners, stock pages, weibo sending, rooms, ads and the add-stock button.
 */
package com.daldafen.stock.constant;

public class QNStatType {
    public static final String click_banner = "click_banner";
    public static final String click_stock_report = "click_stock_report";
    public static final String click_stock_img = "click_stock_img";
    public static final String click_stock_news = "click_stock_news";
    public static final String click_simu_hot = "click_simu_hot";
    public static final String click_send_weibo_simu = "click_send_weibo_simu";
    public static final String click_send_weibo_circle = "click_send_weibo_circle";
    public static final String click_activity = "click_activity";
    public static final String click_topic_talk = "click_topic_talk";
    /**
     * The room events are the sign-up button click, the marquee click and a successful sign-up,
     * alongside send_room.
     */
    public static final String room_btn_click = "room_btn_click";//专家房间点击报名按钮
    public static final String room_smarquee_click = "room_smarquee_click";//专家滚动字条点击
    public static final String send_room = "send_room";
    public static final String room_regist = "room_regist";//专家房间点击报名成功次数
    public static final String logout_out = "logout_out";//注销点击次数
    public static final String forecast_wait = "forecast_wait";//股神预测争霸赛 等到黑马
    public static final String follow_buy = "follow_buy";
    public static final String click_sec_im_msg = "click_sec_im_msg";
    public static final String click_add_stock = "click_add_stock";//自选股添加按钮点击次数
    public static final String click_advert = "click_advert"; //广告
}
