/*
 * Singleton wrapper over one private SharedPreferences file for string and boolean settings. init
 * must run before getInstance, and each setter writes through immediately.
 */
package com.cmcc.wificity.smartbus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（自动刷新、当前版本、公告等），保存在SharedPreferences中，重启后仍然有效
 */
public class PreferenceUtils {

	private static final String PREFS_NAME = "smart_bus_setting";
	/**
	 * Replaced on every init call; only the last instance is returned.
	 */
	private static PreferenceUtils sInstance;
	private SharedPreferences mPreferences;

	private PreferenceUtils(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 在Application中初始化
	 */
	public static void init(Context context) {
		// The application context is kept so that the instance does not hold on to an activity
		// passed in by the caller.
		sInstance = new PreferenceUtils(context.getApplicationContext());
	}

	public static PreferenceUtils getInstance() {
		if (sInstance == null) {
			// Calling before init fails fast instead of returning null.
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	public String getSettingStr(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void SetSettingString(String key, String value) {
		// commit writes synchronously before returning, so the value is already stored when the
		// call ends.
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getSettingBool(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void SetSettingBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
