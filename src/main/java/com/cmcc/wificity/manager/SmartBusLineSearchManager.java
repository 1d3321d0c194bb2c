/*
 * Turns a bus-line lookup response into one SmartBusBean that holds up to two directions of a
 * line. The JSON text is converted to an object, and only a success code leads on to building the
 * bean. The first entry of the "content" array fills the outbound SmartBusStation. A second entry,
 * when present, fills the return one. Every field is copied as a string taken from the matching
 * key.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusBean;
import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cylalix.wicity.core.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusLineSearchManager extends AbstractWebLoadManager<SmartBusBean> {

	public SmartBusLineSearchManager(Context context, String interfaceName) {
		super(context, interfaceName);
	}

	@Override
	protected SmartBusBean paserJSON(String json) {
		// The raw response is echoed to standard output before any check, so failed and malformed
		// responses are printed too.
		System.out.println("bus line is " + json );
		JSONObject jsonobj = null;
		jsonobj = DataUtils.stringToJsonObject(json);
		if (jsonobj == null)
			return null;
		String error = jsonobj.optString("error");
		SmartBusBean bean = null;
		// Only an "error" whose text is exactly "0" builds a bean. optString coerces a numeric 0
		// to "0" and turns a missing key into "", so a missing code ends with null being returned.
		if (error != null && "0".equals(error)) {
			
			bean = new SmartBusBean();
			bean.setError(error);
			
			// isValid is stored as the raw text from the response, with no conversion.
			bean.setIsValid(jsonobj.optString("isValid"));
			
			// The array holds one or two objects: index 0 is the outbound direction, index 1
			// the return direction.
			JSONArray jsArray = jsonobj.optJSONArray("content");
			if(jsArray != null){
				
				// optJSONObject returns null when the index is absent, so a one-element array
				// gives the outbound direction alone.
				JSONObject jsobjGo = jsArray.optJSONObject(0);
				JSONObject jsobjCome = jsArray.optJSONObject(1);
				
				SmartBusStation stationGo = new SmartBusStation();
				// The return-direction object is always created, but it is attached to the bean
				// only when a second array entry exists.
				SmartBusStation stationCome = new SmartBusStation();
				
				// optString yields "" for absent keys, so a partial object leaves empty strings
				// rather than nulls in the station.
				stationGo.setLineID(jsobjGo.optString("LineID"));
				stationGo.setLineNumber(jsobjGo.optString("LineNumber"));
				stationGo.setLineName(jsobjGo.optString("LineName"));
				stationGo.setLineStationNumber(jsobjGo.optString("LineStationNumber"));
				stationGo.setLinedescription(jsobjGo.optString("Linedescription"));
				stationGo.setLineDistance(jsobjGo.optString("LineDistance"));
				stationGo.setStartingStation(jsobjGo.optString("StartingStation"));
				stationGo.setEndStation(jsobjGo.optString("EndStation"));
				stationGo.setFBackSign(jsobjGo.optString("FBackSign"));
				stationGo.setStartTime(jsobjGo.optString("startTime"));
				stationGo.setEndTime(jsobjGo.optString("endTime"));
				stationGo.setPrice(jsobjGo.optString("price"));
				
				bean.setStationGo(stationGo);
				
				// For a one-element "content" array setStationCome is never called, and callers
				// must allow for that.
				if(jsobjCome != null){
					stationCome.setLineID(jsobjCome.optString("LineID"));
					stationCome.setLineNumber(jsobjCome.optString("LineNumber"));
					stationCome.setLineName(jsobjCome.optString("LineName"));
					stationCome.setLineStationNumber(jsobjCome.optString("LineStationNumber"));
					stationCome.setLinedescription(jsobjCome.optString("Linedescription"));
					stationCome.setLineDistance(jsobjCome.optString("LineDistance"));
					stationCome.setStartingStation(jsobjCome.optString("StartingStation"));
					stationCome.setEndStation(jsobjCome.optString("EndStation"));
					stationCome.setFBackSign(jsobjCome.optString("FBackSign"));
					stationCome.setStartTime(jsobjCome.optString("startTime"));
					stationCome.setEndTime(jsobjCome.optString("endTime"));
					stationCome.setPrice(jsobjCome.optString("price"));
					
					bean.setStationCome(stationCome);
				}
			}
		}
		// The result is null for a non-"0" code. When "content" is missing or is not an array, the
		// bean has its error and validity set but no stations.
		return bean;
	}

}
