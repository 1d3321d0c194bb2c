/*
 * Parses a successful response's "content" object into a SmartBusQRBean carrying a station name
 * and its longitude and latitude. It returns null when the code is not "0" or content is absent.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusQRBean;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONObject;

public class SmartBusQRManager extends AbstractWebLoadManager<SmartBusQRBean> {

	public SmartBusQRManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusQRBean paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusQRBean result = null;
		if (error != null && "0".equals(error)) {
			JSONObject objContent=jsonobj.optJSONObject("content");
			if (objContent == null)
				return null;
			result=new SmartBusQRBean();
			// Coordinates are kept as text, with no numeric parsing or range check.
			result.setStationName(objContent.optString("stationName"));
			result.setStationLng(objContent.optString("stationLng"));
			result.setStationLat(objContent.optString("stationLat"));
			
		}
		// The result is null whenever the response code is not "0".
		return result;
	}

}
