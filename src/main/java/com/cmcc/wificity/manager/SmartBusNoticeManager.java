/*
 * Parses a successful response's "content" object into a SmartBusNoticeBean with title, content
 * and date. It returns null when the code is not "0" or the object is missing.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusNoticeBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class SmartBusNoticeManager extends AbstractWebLoadManager<SmartBusNoticeBean> {

	public SmartBusNoticeManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusNoticeBean paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusNoticeBean result = null;
		if (error != null && "0".equals(error)) {
			JSONObject objContent=jsonobj.optJSONObject("content");
			// A missing content object ends parsing with null even though the code was "0".
			if (objContent == null)
				return null;
			result=new SmartBusNoticeBean();
			result.setTitle(objContent.optString("title"));
			result.setContent(objContent.optString("content"));
			result.setDate(objContent.optString("date"));
			
		}
		// The result is null for any code other than "0".
		return result;
	}

}
