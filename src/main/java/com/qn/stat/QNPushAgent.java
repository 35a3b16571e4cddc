/*
 * Starts and stops the background PushThread and stores the user id. It also clears stored data or
 * triggers a visitor push through the shared dao that the constructor ensures exists. No thread is
 * started in inner mode.
 */
package com.qn.stat;

import android.content.Context;
import android.content.SharedPreferences;

import com.qn.stat.constant.StatPreference;
import com.qn.stat.tool.PushThread;

public class QNPushAgent extends Create {

    private PushThread push;
    private Context mContext;

    /**
     * 初始化推送信息
     */
    public QNPushAgent(Context context) {
        mContext = context;
        create(context);
    }

    /**
     * 停止推送
     */
    public void destroy() {
        // Calling this before enable, or in inner mode, does nothing because push is still null.
        if (push != null)
            push.stopThread();
    }

    /**
     * 开始推送
     */
    public void enable() {
        initTimer();
    }

    /**
     * 启动发送线程
     */
    private void initTimer() {
        // Inner mode skips creating the thread entirely, so no data is pushed.
        if (!QnInfo.isInner()) {
            push = new PushThread(mContext);
            push.start();
        }
    }

    /**
     * 删除所有数据
     */
    public void delAll() {
        if (dao != null)
            dao.delAll();
    }

    /**
     * 刷新id
     */
    public void pushVisitionData(final String userId) {
        if (dao != null) {
            if (mContext != null) {
                SharedPreferences share = mContext.getSharedPreferences(StatPreference.Pref_Visitor, Context.MODE_PRIVATE);
                // The user id is committed under Visitor_UserId before the push thread starts.
                share.edit().putString(StatPreference.Visitor_UserId, userId).commit();
            }
            // The push runs on a new thread, so this call returns immediately.
            new Thread() {
                @Override
                public void run() {
                    dao.pushVisitorData();
                }

            }.start();
        }
    }
}
