/*
 * Holds the application Context and three private storage paths in static fields, all filled by
 * init. The directory getters throw RuntimeException until init has run. getContext returns null
 * until then. init must therefore run before any directory is requested.
 */
package com.cylalix.wicity.core;

import android.content.Context;

/**
 * 
 * 功能描述：Wicity全局属性对象
 *
 */
public class Coreapi {
	/**
	 * Written only through init.
	 */
	private static Context mContext;
	private static void setContext( Context context ) {
		mContext = context;
	}
    public static Context getContext() {
        return mContext;
    }

    /**
     * 设置aix目录
     * 
     * @param context
     *            上下文
     */
    private static void setAixDirectory( Context context ) {
        // getDir creates the directory if it is missing.
        sAixDirectory = context.getDir("aix", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * @function 设置缓存目录
     * @param context 上下文
     */
    private static void setCacheDirectory( Context context ) {
        // The app's internal cache directory, which the system may clear when storage runs low.
        sCacheDirectory = context.getCacheDir().getAbsolutePath();
    }

    /**
     * @function 设置临时文件目录
     * @param context 上下文
     */
    private static void setTempDirectory( Context context ) {
        // getDir places this under the app's private data as "app_temp" and creates it if needed.
        sTempDirectory = context.getDir("temp", Context.MODE_PRIVATE).getAbsolutePath();
    }

    private static String sAixDirectory;
    private static String sCacheDirectory;
    private static String sTempDirectory;

    public static String getAixDirectory() {
        if (sAixDirectory == null) {
            // Fails fast so a missing init call shows up here and not as a null path later.
            throw new RuntimeException(
                    "exDirectory() not set.  If in a unit test, call Wicity.setAixDirectory(context) in setUp().");
        }

        return sAixDirectory;
    }

    public static String getCacheDirectory() {
        if (sCacheDirectory == null) {
            throw new RuntimeException(
                    "CacheDirectory not set.  If in a unit test, call Wicity.setCacheDirectory(context) in setUp().");
        }

        return sCacheDirectory;
    }

    public static String getTempDirectory() {
        if (sTempDirectory == null) {
            throw new RuntimeException(
                    "TempDirectory not set.  If in a unit test, call Wicity.setTempDirectory(context) in setUp().");
        }

        return sTempDirectory;
    }

    /**
     * @function 初始化上下文及各目录
     * 
     * @param context
     *            上下文
     */
    public static void init( Context context ) {
        // The context is stored first; the three directory setters do not depend on one another.
        setContext(context);
        setAixDirectory(context);
        setTempDirectory(context);
        setCacheDirectory(context);
    }

}
