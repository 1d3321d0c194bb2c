/*
 * Turns the reply to a submitted opinion into an error text. An empty string means success (error
 * is "0"). Otherwise it returns the server message, or a fixed failure text when the message is
 * missing or the reply is not JSON. A missing error key counts as failure.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class SmartBusAdviceManager extends AbstractWebLoadManager<String> {

	public SmartBusAdviceManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected String paserJSON(String result) {
		String resultValues = "";
		JSONObject jsonObject = DataUtils.stringToJsonObject(result);
		if (jsonObject == null) {
			resultValues = "提交意见失败";
		} else {
			String error = jsonObject.optString("error", "1");
			if (!"0".equals(error)) {
				resultValues = jsonObject.optString("message", "提交意见失败");
			}
		}
		return resultValues;
	}
}
