/*
 * Builds a SmartBusLineBean holding the ordered stations of a line together with its dispatch
 * state and timetable details. After the success check, the "content" object supplies three
 * independent parts. "lineStation" becomes the station list, "planDispatch" gives the state, and
 * "lineInfo" gives start time, end time and price. Each part is optional apart from content
 * itself.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusLineBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStationDetail;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusLineStationManager extends AbstractWebLoadManager<SmartBusLineBean> {


	public SmartBusLineStationManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusLineBean paserJSON(String json) {
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusLineBean result = null;
		if (error != null && "0".equals(error)) {
			JSONObject objContent=jsonobj.optJSONObject("content");
			// Even with a "0" code, a missing or non-object content yields null rather than an
			// empty bean.
			if (objContent == null)
				return null;
			result=new SmartBusLineBean();
			List<SmartBusStationDetail> list=new ArrayList<SmartBusStationDetail>();
			JSONArray jsArray=objContent.optJSONArray("lineStation");
			if (jsArray != null) {
				// Stations are added in array order, so the list keeps whatever sequence the
				// response uses.
				int count = jsArray.length();
				for (int i = 0; i < count; i++) {
					// Each station's LNodeSequential is stored as text, and the list is not
					// re-sorted by it.
					JSONObject obj = jsArray.optJSONObject(i);
					SmartBusStationDetail bean=new SmartBusStationDetail();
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
			// The list is set even when "lineStation" is absent, so callers get an empty list
			// instead of none.
			result.setListStations(list);
			// Without a "planDispatch" object setPdState is never called.
			JSONObject pdObj=objContent.optJSONObject("planDispatch");
			if(pdObj!=null)
			{
				result.setPdState(pdObj.optString("State"));
			}
			// Timetable and price fields are set only when "lineInfo" is an object, and they stay
			// unset otherwise.
			JSONObject infoObj=objContent.optJSONObject("lineInfo");
			if(infoObj!=null)
			{
				result.setStartTime(infoObj.optString("startTime"));
				result.setEndTime(infoObj.optString("endTime"));
				result.setPrice(infoObj.optString("price"));
			}
			
		}
		// The result is null for a non-"0" code.
		return result;
	}

}
