/*
 * Keeps root addresses for two ports and builds endpoint strings by joining a root with a relative
 * path. The nested VisitorStat class exposes the finished endpoints as compile-time constants.
 */
package com.qn.stat.constant;

/**
 * 类
 * 功能：统计接口
 * */
public class StatUrlTable {

    /**
     * 根Url
     * */
    private static final String URL_VIS = "http://stat.example:10080/api/";
    /**
     * These are alternative roots for the same port. VisitorStat builds its endpoints only from
     * URL_VIS and URL_Web.
     */
    private static final String URL_VIS_NW = "http://10.1.16.108:10080/api/";
    private static final String URL_VIS_ZS = "http://stat.example:10080/api/";

    /**
     * 接口Url
     * */
    private static final String URL_Web = "http://stat.example:6080/api/";
    /**
     * These are alternative roots for this port. They are not joined into any endpoint here.
     */
    private static final String URL_Web_NW = "http://10.1.16.108:6080/api/";
    private static final String URL_Web_ZS = "http://stat.example:6080/api/";

    /**
     * 统计使用接口
     * */
    public class VisitorStat{

        /**
         * 注册游客guid
         * */
        public static final String Gegistervisitorguid = URL_Web + "passport/registervisitorguid/";

        /**
         * 游客行为统计
         * */
        public static final String Visitoractionstat = URL_Web + "passport/visitoractionstat/";

        /**
         * 推送数据
         * */
        public static final String PushVisitorData = URL_VIS + "Stat/";
    }

    private static final boolean isInner = false;
}
