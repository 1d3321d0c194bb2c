/*
 * Reports whether the device runs API level 8 or later.
 */
package com.cylalix.wicity.core;

import android.os.Build;

/**
 * 设备信息
 */
public class Device {
    public static boolean isFroyoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
