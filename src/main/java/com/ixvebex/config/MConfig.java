/*
 * Holds a process-wide debug flag, which stays false until setDebug is called.
 */
package com.ixvebex.config;

public class MConfig {
    public static void setDebug(boolean isDebug) {
        MConfig.isDebug = isDebug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    private static boolean isDebug = false;

}
