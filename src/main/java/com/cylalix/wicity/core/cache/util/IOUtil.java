/*
 * Resolves a named folder inside the app's private cache directory.
 */
package com.cylalix.wicity.core.cache.util;

import android.content.Context;

import java.io.File;

/**
 * IO工具类
 */
public class IOUtil {
    /**
     * 获取磁盘缓存目录（应用缓存目录下的 uniqueName 子目录）
     */
    public static File getDiskCacheDir( Context context, String uniqueName ) {
        // Only builds the path; the directory is not created, so callers must create it before
        // writing.
        return new File(context.getCacheDir(), uniqueName);
    }
}
