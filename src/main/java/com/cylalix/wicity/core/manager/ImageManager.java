/*
 * Keeps the application context in a static field for image handling.
 */
package com.cylalix.wicity.core.manager;

import android.content.Context;

/**
 * 图片管理
 */
public class ImageManager {
    private static Context mContext;

    public static void init( Context context ) {
        // Uses the application context so the static field does not retain an activity.
        mContext = context.getApplicationContext();
    }
}
