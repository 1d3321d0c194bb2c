/*
 * Parses server text into a JSONObject, returning null rather than throwing for anything that is
 * not one.
 */
package com.cylalix.wicity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据转换工具
 */
public class DataUtils {

	/**
	 * 把服务器返回的文本转换为JSONObject（去掉开头的BOM和首尾空白）
	 * @param str 文本
	 * @return 文本为空或不是JSON对象时返回null
	 */
	public static JSONObject stringToJsonObject(String str) {
		if (str == null) {
			return null;
		}
		// A leading U+FEFF byte-order mark would make JSONObject reject otherwise valid text.
		if (str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		str = str.trim();
		if (str.length() == 0) {
			return null;
		}
		try {
			// A JSON array or a bare value throws JSONException here, so "[1]" yields null as
			// well.
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}
}
