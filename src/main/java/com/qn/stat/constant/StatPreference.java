package com.qn.stat.constant;

/**
 * 类 :
 * 功能：游客保存
 * */
public class StatPreference {

    /**
     * 游客文件夹名
     * */
    public static String Pref_Visitor = "Pref_Stat_Visitor";

    /**
     * 游客id
     * */
    public static String Visitor_Id = "Stat_Visitor_Id";

    /**
     * 游客用户id
     * */
    public static String Visitor_UserId = "Stat_Visitor_UserId";

    /**
     * 版本名称
     * */
    public static String Visitor_Ver = "Stat_Visitor_Ver";

    /**
     * 游客是否已绑定设备ID
     * */
    public static String Visitor_Bind = "Visitor_Bind";
}
