/*
 * Lazily builds one VisitorDao that all subclasses share through the static field. The lock makes
 * the null check and the assignment one step, so concurrent first calls create only one instance.
 */
package com.qn.stat;

import android.content.Context;

import com.qn.stat.dao.VisitorDao;
import com.qn.stat.dao.impl.VisitorImpl;

/**
 * 创建dao
 *
 */
class Create {
    /**
     * 数据库处理
     */
    protected static VisitorDao dao = null;
    /**
     * 对象同步问题
     */
    private static Object lock = new Object();

    /**
     * 初始化dao
     *
     * @param context
     */
    protected static void create(Context context) {
        synchronized (lock) {
            if (dao == null) {
                dao = new VisitorImpl(context);
            }
        }
    }

}
