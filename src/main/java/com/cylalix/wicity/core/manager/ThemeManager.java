/*
 * Keeps the application context in a static field for theme handling.
 */
package com.cylalix.wicity.core.manager;

import android.content.Context;

/**
 * 主题管理
 */
public class ThemeManager {
    private static Context mContext;

    public static void init( Context context ) {
        // Uses the application context so the static field does not retain an activity.
        mContext = context.getApplicationContext();
    }
}
