/*
 * Configures stat collection. Debug and inner flags go to QnInfo, the send interval goes to the
 * static StatConfig.SDK_TIME, and the version and user id are stored in the Visitor preferences.
 * refreshId hands the user id to a new QNPushAgent, which stores it and pushes visitor data.
 */
package com.qn.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.qn.stat.constant.StatConfig;
import com.qn.stat.constant.StatPreference;

public class QnStatConfig {
    public QnStatConfig(Context context) {
        this.context = context;
        // share is still null when the constructor runs, so only a null context leaves it unset.
        // In that case setVersion and setUserId do nothing.
        if (context != null && share == null) {
            share = context.getSharedPreferences(
                    StatPreference.Pref_Visitor, Context.MODE_PRIVATE);
        }
    }

    private SharedPreferences share;
    private Context context;

    /**
     * debug模式
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        QnInfo.setDebug(isDebug);
    }

    /**
     * 内部环境，不记录和发送统计数据
     *
     * @param isinner
     */
    public void setInner(boolean isinner) {
        QnInfo.setInner(isinner);
    }

    /**
     * 设置发送间隔时间
     *
     * @param time
     */
    public void setSdkTime(int time) {
        // SDK_TIME is static, so the new interval applies process-wide.
        StatConfig.SDK_TIME = time;
    }

    /**
     * 设置版本号
     *
     * @param version
     */
    public void setVersion(String version) {
        if (share != null) {
            share.edit().putString(StatPreference.Visitor_Ver, version).commit();
        }
    }

    /**
     * 设置登陆用户
     *
     * @param userId
     */
    public void setUserId(String userId) {
        if (share != null) {
            // This is the same key that QNPushAgent.pushVisitionData writes.
            share.edit().putString(StatPreference.Visitor_UserId, userId).commit();
        }
    }

    /**
     * 设置id
     */
    public void refreshId(String userId) {
        // Each call builds a new agent, which also ensures the shared dao exists. Any exception is
        // printed and swallowed.
        try {
            QNPushAgent push = new QNPushAgent(context);
            push.pushVisitionData(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
