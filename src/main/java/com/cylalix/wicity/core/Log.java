/*
 * Debug logger that forwards to android.util.Log.d only after init(…, true).
 */
package com.cylalix.wicity.core;

import android.content.Context;

/**
 * 日志工具类：只有在调试模式下才输出日志
 */
public class Log {
    /**
     * Stays false until init runs, so messages logged before that are dropped.
     */
    private static boolean sDebug;

    public static void init( Context context, boolean debug ) {
        sDebug = debug;
    }

    public static void d( String tag, String msg ) {
        if (sDebug) {
            android.util.Log.d(tag, msg);
        }
    }
}
