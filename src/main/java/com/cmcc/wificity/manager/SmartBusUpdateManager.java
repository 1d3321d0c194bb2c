/*
 * Turns a version-check reply into a single SmartBusUpdateBean. It returns null when the text is
 * not a JSON object, when the error field is not "0", or when no content object is present.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusUpdateBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

/**
 * 检测新版本
 * 
 */
public class SmartBusUpdateManager extends AbstractWebLoadManager<SmartBusUpdateBean> {


	public SmartBusUpdateManager(Context context, String url) {
		super(context, url);
	}
	
	@Override
	protected SmartBusUpdateBean paserJSON(String jsonstring) {
		SmartBusUpdateBean bean = null;
		JSONObject jsonobj = DataUtils.stringToJsonObject(jsonstring);
		if (jsonobj == null) {
			return null;
		}
		String error = jsonobj.optString("error");
		if (error != null && "0".equals(error)) {
			JSONObject contentObj = jsonobj.optJSONObject("content");
			if(contentObj != null){
				bean = new SmartBusUpdateBean();
				// Each field defaults to an empty string when its key is absent, so the setters
				// never receive null from here. needUpdate is kept as text rather than read as a
				// boolean.
				bean.setModel(contentObj.optString("model", ""));
				bean.setVersion(contentObj.optString("version", ""));
				bean.setContent(contentObj.optString("content", ""));
				bean.setTime(contentObj.optString("time", ""));
				bean.setUpdateURL(contentObj.optString("updateURL", ""));
				bean.setNeedUpdate(contentObj.optString("needUpdate", ""));
			}
		}
		return bean;
	}
}
