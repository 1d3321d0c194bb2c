/*
 * Parses one notice's details from the "content" object of a successful response into a
 * SmartBusNotice, with title, author, time and body taken as strings.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusNotice;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class SmartBusNoticeDetailManager extends AbstractWebLoadManager<SmartBusNotice> {

	public SmartBusNoticeDetailManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusNotice paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusNotice result = null;
		if (error != null && "0".equals(error)) {
			JSONObject objContent=jsonobj.optJSONObject("content");
			// A "0" code with no content object returns null, the same as a failure code.
			if (objContent == null)
				return null;
			result=new SmartBusNotice();
			result.setTitle(objContent.optString("title"));
			result.setNoticePerson(objContent.optString("noticePerson"));
			result.setNoticeTime(objContent.optString("noticeTime"));
			result.setContent(objContent.optString("content"));
			
		}
		// The result is null whenever the response code is not "0".
		return result;
	}

}
