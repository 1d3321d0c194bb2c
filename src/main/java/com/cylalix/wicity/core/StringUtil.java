/*
 * String checks shared across the app.
 */
package com.cylalix.wicity.core;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * @return 为null或空串时返回true
	 */
	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text such as "  " counts as non-empty.
		return str == null || str.length() == 0;
	}
}
