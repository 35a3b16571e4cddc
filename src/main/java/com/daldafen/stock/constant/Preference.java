/*
 * String keys grouped in blocks: news counts, open counts, indicator setups, user data, first-run
 * flags, account binding, trading, scores, config, tabs and the live room. Most values repeat the
 * field name exactly. The comments below point out the ones that don't, since the spelled value,
 * not the field name, is what other code receives.
 */
package com.daldafen.stock.constant;

public class Preference {
    /**
     * The Infos_ keys come first, with Infos_Upt_Ver and Infos_Tag_Ver kept as two separate
     * version entries.
     */
    public static final String Infos_Time = "Infos_Time";
    public static final String Infos_Count = "Infos_Count";
    public static final String Infos_Updatetime = "Infos_Updatetime";
    public static final String Infos_Upt_Ver = "Infos_Upt_Ver";
    public static final String Infos_Tag_Ver = "Infos_Tag_Ver";

    //各种打开次数
    public static final String Weibo_At_Count = "Weibo_At_Count";
    public static final String Weibo_Comment_Count = "Weibo_Comment_Count";
    public static final String Weibo_Favor_Count = "Weibo_Favor_Count";
    public static final String Weibo_Classic_Count = "Weibo_Classic_Count";
    public static final String Weibo_Expert_Count = "Weibo_Expert_Count";
    public static final String Weibo_Notice_Count = "Weibo_Notice_Count";

    /**
     * The value is Local_Contacts_, not the field name, and it is the only key here that ends in
     * an underscore.
     */
    public static final String Local_Recent_Contacts = "Local_Contacts_";

    /**
     * Seven keys, one for each indicator named in ChartType except volume, each value built from
     * that indicator's name.
     */
    public static final String Local_DMI_Config = "Local_DMI_Config";
    public static final String Local_OBV_Config = "Local_OBV_Config";
    public static final String Local_RSI_Config = "Local_RSI_Config";
    public static final String Local_WR_Config = "Local_WR_Config";
    public static final String Local_KDJ_Config = "Local_KDJ_Config";
    public static final String Local_MA_Config = "Local_MA_Config";
    public static final String Local_MACD_Config = "Local_MACD_Config";

    public static final String Local_Kline_FTIndex = "Local_Kline_FTIndex";
    /**
     * Stored under Local_IsCompare, which differs from the field name.
     */
    public static final String Local_Index_Compare = "Local_IsCompare";//跟某指数比较
    public static final String Local_IsStart_Timer = "Local_IsStart_Timer";//开始全局定时器
    public static final String Local_Latest_Version = "Local_Latest_Version";//最新版本
    public static final String Local_AD_Expert = "Local_AD_Expert";//广告显示次数
    public static final String Local_INotice_LastID = "Local_INotice_LastID";

    /**
     * Pref_Stock_Infos here and Pref_Stock_Info further down differ only by the final s and are
     * separate keys.
     */
    public static final String Pref_Weibo = "Pref_Weibo";
    public static final String Pref_Stock_Infos = "Pref_Stock_Infos";
    public static final String Pref_Local_Data = "Pref_Local_Data";

    /**
     * Pref_UserInfo is just UserInfo. The user entries that follow use lower-case values such as
     * user_userId, except user_Change, which keeps an upper-case C.
     */
    public static String Pref_UserInfo = "UserInfo";
    public static String User_Verify = "user_verify";
    public static String User_UserId = "user_userId";
    public static String User_Key = "user_key";
    public static String User_Nicname = "user_nicname";
    public static String User_Email = "user_email";
    public static String User_FaceImg = "user_faceImg";
    public static String User_Change = "user_Change";
    public static String User_Date = "user_date";
    public static String User_Intro = "user_intro";

    /**
     * Pref_First is PrefFirst with no underscore, and First_Index is First_Index_New, so search by
     * value when tracing these keys.
     */
    public static String Pref_First = "PrefFirst";
    public static String First_Index = "First_Index_New";
    public static String First_Stock = "First_Stock";
    public static String First_Stock_Count = "First_Stock_Count";
    public static String First_Stock_Info = "First_Stock_Info";
    public static String First_Score_Flag = "First_Score_Flag";
    public static String First_Comb = "First_Comb";
    public static String First_Comb_Info = "First_Comb_Info";
    public static String First_Comb_Profit = "First_Comb_Profit";
    public static String First_Wealth = "First_Wealth";
    public static String First_Sign = "First_Sign";
    /**
     * First_Add and First_Add_Stock hold the same value, so both names reach the same entry.
     */
    public static String First_Add = "First_Add_Stock";
    public static String First_Ope_Stock = "First_Ope_Stock";
    public static String First_Add_Stock = "First_Add_Stock";
    public static String First_Achieve = "First_Achieve";
    /**
     * PrefSpecial, and PrefLogout below, also drop the underscore seen in their field names.
     */
    public static String Pref_SpecialAttention = "PrefSpecial";
    public static String Special_Attention = "Special_Attention";
    public static String Attention_Count = "Attention_Count";

    public static String Pref_Logout = "PrefLogout";
    public static String Logout_Info = "Logout_Info";
    public static String Pref_Trade = "Pref_Trade";
    public static String Pref_Bind = "Pref_Bind";
    public static String Bind_Email = "Bind_Email";
    public static String Bind_Email_State = "Bind_Email_State";
    public static String Bind_Mobile = "Bind_Mobile";
    public static String Bind_Qq = "Bind_Qq";
    public static String Bind_Sina = "Bind_Sina";
    public static String Bind_Device = "Bind_Device";

    public static String Pref_Match = "Pref_Match";
    public static String Match_Date = "Match_Date";
    public static String Trade_Match = "Trade_Match";//交易账户

    public static String Pref_Login = "Pref_Login";

    public static String Login_Date = "Login_Date";
    public static String Login_DateStr = "Login_DateStr";

    public static String Open_Date = "Open_Date";//开户时间
    public static String Pref_Visitor = "Pref_Visitor";
    public static String Visitor_Id = "Visitor_Id";
    public static String Visitor_Date = "Visitor_Date";

    public static String Pref_Stock_Score = "Pref_Stock_Score";
    public static String Score_Index = "Score_Index";
    public static String Score_Def_Index = "Score_Def_Index";
    public static String Score_AVG_Yield = "Score_AVG_Yield";
    public static String Score_Rank = "Score_Rank";
    public static String Score_Profit = "Score_Profit";
    public static String Score_Profit_Old = "Score_Profit_Old";

    public static String Pref_Count = "Pref_Count";
    public static String Count_WeiBo = "Count_WeiBo";
    public static String Count_Msg_Guid = "Count_Msg_Guid";

    public static String Pref_Weibo_Info = "Pref_Weibo_Info";
    public static String Weibo_Info_Issue = "Weibo_Info_Issue";
    public static String Weibo_Info_Commend = "Weibo_Info_Commend";
    public static String Weibo_Commend_Sort = "Weibo_Commend_Sort";

    public static String Pref_Config = "Pref_Config";
    public static String Config_Version = "Config_Version";
    /**
     * Stock_Auto_Add_Num and Config_Add_Stock_Num are different keys despite their similar names,
     * as are Stock_AutoAdd_Code and User_AutoAdd_UserId.
     */
    public static String Stock_Auto_Add_Num = "Stock_Auto_Add_Num";
    public static String Config_Add_Stock_Num = "Config_Add_Stock_Num";
    public static String Sdk_Time = "Sdk_Time";
    public static String Stock_AutoAdd_Code = "Stock_AutoAdd_Code";
    public static String User_AutoAdd_UserId = "User_AutoAdd_UserId";
    public static String Stock_A_Tab_Config = "Stock_A_Tab_Config";
    public static String Stock_HK_Tab_Config = "Stock_HK_Tab_Config";
    public static String Start_Logo_AD = "Start_Logo_AD";
    public static String Favor_Stock_Ad_Top = "Favor_Stock_Ad_Top";
    public static String Chat_Refresh_TimeSpan = "Chat_Refresh_TimeSpan";

    ////////////////////StockInfo Tab/////////////
    public static String Pref_Stock_Info = "Pref_Stock_Info";
    /**
     * Stock_Tab_Index and Comb_Tab_Index are separate entries, listed under the Pref_Stock_Info
     * block.
     */
    public static String Stock_Tab_Index = "Stock_Tab_Index";
    public static String Comb_Tab_Index = "Comb_Tab_Index";

    ////////////////////NewsInfo Tab///////////
    public static String Pref_News_Info = "Pref_News_Info";
    public static String News_Info_Tab = "News_Info_Tab";

    ////////////////////直播教室///////////
    public static String Chat_Room_Pop = "Chat_Room_Pop";
    public static String Chat_Room_Flag = "Chat_Room_Flag";
    public static String Talk_Stock = "Talk_Stock";
    public static String Talk_Last_Time = "Talk_Last_Time";

}
