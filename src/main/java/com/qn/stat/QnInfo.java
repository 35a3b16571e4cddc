/*
 * Holds the process-wide inner flag that the stat classes check to skip recording and sending, and
 * passes the debug switch through to StatLog.
 */
package com.qn.stat;

import com.qn.stat.tool.StatLog;

public class QnInfo {
    public static void setDebug(boolean isDebug) {
        StatLog.setDebug(isDebug);
    }

    private static boolean isInner = false;

    public static boolean isInner() {
        return isInner;
    }

    public static void setInner(boolean isInner) {
        QnInfo.isInner = isInner;
    }
}
