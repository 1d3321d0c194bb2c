/*
 * Parses the ordered stations of a line from content.lineStation into a list of
 * SmartBusStationDetail. After a "0" code, each array element is copied field by field into a new
 * bean in array order.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusStationDetailManager extends AbstractWebLoadManager<List<SmartBusStationDetail>> {

	public SmartBusStationDetailManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected List<SmartBusStationDetail> paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		
		List<SmartBusStationDetail> list = null;
		if (error != null && "0".equals(error)) {
			// Only the "lineStation" array is read from content, and other keys there are ignored.
			JSONObject contentObj=jsonobj.optJSONObject("content");
			// The list exists once success is confirmed, so an absent or empty "lineStation" array
			// returns an empty list.
			list = new ArrayList<SmartBusStationDetail>();
			JSONArray jsArray = contentObj.optJSONArray("lineStation");
			if (jsArray != null) {
				int count = jsArray.length();
				for (int i = 0; i < count; i++) {
					// Each element gives one bean, and the LNodeSequential text is stored without
					// re-sorting.
					JSONObject obj = jsArray.optJSONObject(i);
					SmartBusStationDetail bean = new SmartBusStationDetail();
					bean.setLNodeId(obj.optString("LNodeId"));
					bean.setLNodeSequential(obj.optString("LNodeSequential"));
					bean.setMinlongitude(obj.optString("Minlongitude"));
					bean.setMinlatitude(obj.optString("Minlatitude"));
					bean.setLineNumber(obj.optString("LineNumber"));
					bean.setLineName(obj.optString("LineName"));
					bean.setLineID(obj.optString("LineID"));
					bean.setFBackSign(obj.optString("FBackSign"));
					bean.setStationName(obj.optString("StationName"));
					list.add(bean);
				}
			}
		}
		// The result is null when the response code is not "0".
		return list;
	}

}
