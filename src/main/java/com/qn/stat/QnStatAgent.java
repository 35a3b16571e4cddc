package com.qn.stat;

import android.content.Context;

import com.qn.stat.constant.StatClass;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;

import java.util.Map;

/**
 * 数据统计入口
 *
 */
public class QnStatAgent extends Create {

    /**
     * 创建dao
     *
     * @param context
     */
    private static void createDao(Context context) {
        create(context);
    }

    /**
     * 整个app开始时调用，放在applicationcontext的onCreate方法
     *
     * @param context
     */
    public static void onAppStart(Context context) {
        saveAppStart(context, "");
    }

    /**
     * activity启动时统计,放在activity的onresume中
     *
     * @param parameter
     */
    private static void saveAppStart(Context context, Object parameter) {
        // Takes the class's simple name from Object.toString(), e.g. "pkg.StockInfoActivity@1a2b"
        // gives "StockInfoActivity"; if that parse fails the name stays empty.
        if (context != null && context.getApplicationInfo() != null) {
            String name = "";
            try {
                String str = context.toString();
                name = str.substring(str.lastIndexOf(".") + 1, str.indexOf("@"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String param = StatTool.toString(parameter);
            // These four screens are recorded only when a parameter is passed; a bare open is
            // skipped.
            if ((StatClass.StockInfoActivity.toString().equals(name)
                    || StatClass.PersonInfoActivity.toString().equals(name)
                    || StatClass.TradeAccountActivity.toString().equals(name)
                    || StatClass.CombRecordActivity.toString().equals(name))
                    && StatTool.isNull(param)
                    ) {

            } else {
                saveAction(context, StatTypeEnum.view_open, name, parameter);
            }

        }
    }

    /**
     * fragment启动时统计,放在fragment的onresume中
     *
     * @param name
     */
    public static void onPageStart(Context context, String name) {
        saveAction(context, StatTypeEnum.view_open, name, "");
    }

    /**
     * fragment关闭时统计
     *
     * @param name
     */
    public static void onPageEnd(Context context, String name) {
        // This records view_open, the same type as onPageStart, so opens and closes cannot be told
        // apart by type.
        saveAction(context, StatTypeEnum.view_open, name, "");
    }

    /**
     * 事件统计
     *
     * @param context
     * @param type
     */
    public static void onEvent(Context context, StatTypeEnum type) {
        saveAction(context, type, "", "");
    }

    /**
     * 事件统计
     *
     * @param context
     * @param type
     * @param value
     */
    public static void onEvent(Context context, StatTypeEnum type, String value) {
        saveAction(context, type, value, "");
    }

    /**
     * 事件统计点击量
     *
     * @param context
     * @param type
     * @param parameter
     */
    public static void onEvent(Context context, StatTypeEnum type, Map<String, Object> parameter) {
        saveAction(context, type, "", parameter);
    }

    /**
     * 事件统计点击量
     *
     * @param context
     * @param type
     * @param value
     * @param parameter
     */
    public static void onEvent(Context context, StatTypeEnum type, Object value, Object parameter) {
        saveAction(context, type, value, parameter);
    }

    /**
     * 新增统计点击   activity
     *
     * @param context
     * @param activity
     */
    public static void onEvent(Context context, String activity) {
        // The int passed on is the parameter kind: 0 none, 1 String, 2 int, 3 map.
        saveAction(context, activity, 0, "");
    }

    /**
     * 新增统计点击   String
     *
     * @param context
     * @param activity
     */
    public static void onEvent(Context context, String activity, String strParaml) {
        saveAction(context, activity, 1, strParaml);
    }

    /**
     * 新增统计点击   Int
     *
     * @param context
     * @param activity
     */
    public static void onEvent(Context context, String activity, int intParaml) {
        saveAction(context, activity, 2, intParaml);

    }

    /**
     * 新增统计点击   键值对
     *
     * @param context
     * @param activity
     * @param map
     */
    public static void onEvent(Context context, String activity, Map<String, Object> map) {
        saveAction(context, activity, 3, map);
    }

    /**
     * 新增统计点击   activity
     *
     * @param context
     * @param activity
     */
    public static void onEventDef(Context context, String activity) {
        saveActionDef(context, activity, 0, "");
    }

    /**
     * 新增统计点击   键值对
     *
     * @param context
     * @param activity
     * @param map
     */
    public static void onEventDef(Context context, String activity, Map<String, Object> map) {
        // The false flag is the only difference from onEvent; its meaning lies inside
        // dao.saveAction.
        saveActionDef(context, activity, 3, map);
    }

    /**
     * 统计事件数据
     *
     * @param context
     * @param type
     * @param value
     * @param parameter
     */
    private static void saveAction(Context context, StatTypeEnum type, Object value, Object parameter) {
        // In inner mode nothing is recorded and the dao is never created.
        if (!QnInfo.isInner()) {
            createDao(context);
            if (dao != null) {
                dao.saveAction(type, value, parameter);
            }
        }
    }

    /**
     * 统计新增统计数据
     *
     * @param context
     * @param activity
     */
    private static void saveAction(Context context, String activity, int type, Object obj) {
        if (!QnInfo.isInner()) {
            createDao(context);
            if (dao != null) {
                dao.saveAction(activity, type, obj, true);
            }
        }
    }

    /**
     * 统计新增统计数据默认保存
     *
     * @param context
     * @param activity
     */
    private static void saveActionDef(Context context, String activity, int type, Object obj) {
        if (!QnInfo.isInner()) {
            createDao(context);
            if (dao != null) {
                dao.saveAction(activity, type, obj, false);
            }
        }
    }

}
