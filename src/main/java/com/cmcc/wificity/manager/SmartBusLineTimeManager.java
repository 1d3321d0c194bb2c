/*
 * Parses the stations of a line with each station's state into a list of SmartBusLineTime. Once
 * the response code is "0", each element of the "content" array is copied field by field into a
 * new bean. The beans keep array order.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusLineTime;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusLineTimeManager extends AbstractWebLoadManager<List<SmartBusLineTime>> {

	public SmartBusLineTimeManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected List<SmartBusLineTime> paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		
		List<SmartBusLineTime> list = null;
		if (error != null && "0".equals(error)) {
			// The list exists only after success is confirmed, so a non-"0" code returns null
			// while an absent content array returns an empty list.
			list = new ArrayList<SmartBusLineTime>();
			JSONArray jsArray = jsonobj.optJSONArray("content");
			if (jsArray != null) {
				int count = jsArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = jsArray.optJSONObject(i);
					SmartBusLineTime bean = new SmartBusLineTime();
					
					bean.setStartingStation(obj.optString("StartingStation"));
					bean.setEndStation(obj.optString("EndStation"));
					bean.setLineID(obj.optString("LineID"));
					bean.setLineName(obj.optString("LineName"));
					bean.setLNodeId(obj.optString("LNodeId"));
					bean.setMinlongitude(obj.optString("Minlongitude"));
					bean.setMinlatitude(obj.optString("Minlatitude"));
					// This reads the lowercase "lineNumber" key, unlike the capitalised line keys
					// next to it.
					bean.setLineNumber(obj.optString("lineNumber"));
					bean.setFBackSign(obj.optString("FBackSign"));
					bean.setStationName(obj.optString("StationName"));
					
					// State is kept as the raw string from the response.
					bean.setState(obj.optString("State"));
					list.add(bean);
				}
			}
		}
		return list;
	}

}
