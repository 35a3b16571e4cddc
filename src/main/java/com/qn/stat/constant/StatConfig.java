package com.qn.stat.constant;

/**
 * 类 : 静态配置
 * */
public class StatConfig {

    /**
     * 条数
     * */
    public static final int MESSAGE_COUNT = 60000;

    /**
     * 延迟时间,默认10秒
     * */
    public static final int Msg_Delayed = 10000;

    /**
     * 最大执行次数，10分钟 一次
     * */
    public static final int SDK_MAX_TIME = 600000;

    /**
     * 最小执行次数，10秒 一次
     * */
    public static final int SDK_MIN_TIME = 10000;

    /**
     * 执行时间
     * */
    public static int SDK_TIME = SDK_MIN_TIME;

    /**
     * 默认提交结果
     * */
    public static final int Code = 0;
}
