/*
 * Parses an arrival-time reply into a list of ArraivlTimeBean, one per vehicle entry in the
 * content array. It copies the position, station and distance fields as strings and the arrival
 * time as a double. It returns null when the text is not JSON or error is not "0". It returns an
 * empty list when the reply succeeds but has no content array.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusArraivlTimeManager extends
		AbstractWebLoadManager<List<ArraivlTimeBean>> {

	public SmartBusArraivlTimeManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<ArraivlTimeBean> paserJSON(String result) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(result);
		List<ArraivlTimeBean> list = null;
		if (jsonObject == null) {
			return list;
		} else {
			list = null;
			String error = jsonObject.optString("error");
			// Errors return null, which callers can tell apart from the empty list of a successful
			// reply with no entries.
			if (error == null || !"0".equals(error)) {
				return list;
			}else {
				list = new ArrayList<ArraivlTimeBean>();
			}
		}

		JSONArray contentArray = jsonObject.optJSONArray("content");
		if (contentArray != null) {
			for (int i = 0, length = contentArray.length(); i < length; i++) {
				JSONObject obj = contentArray.optJSONObject(i);
				ArraivlTimeBean bean = new ArraivlTimeBean();
				
				bean.setDeviceID(obj.optString("DeviceID"));
				bean.setVeNumber(obj.optString("VeNumber"));
				bean.setLongitude(obj.optString("Longitude"));
				bean.setLatitude(obj.optString("Latitude"));
				bean.setV_TeamNo(obj.optString("V_TeamNo"));
				bean.setPN_Name(obj.optString("PN_Name"));
				bean.setPN_Longitude(obj.optString("PN_Longitude"));
				bean.setPN_Latitude(obj.optString("PN_Latitude"));
				bean.setPN_Time(obj.optString("PN_Time"));
				bean.setCurr_station_distance(obj
						.optString("curr_station_distance"));
				bean.setDistance_sum(obj.optString("distance_sum"));
				bean.setDistance_num(obj.optString("distance_num"));
				bean.setDistance_avg(obj.optString("distance_avg"));
				bean.setDrive_to(obj.optString("drive_to"));
				bean.setReal_distance(obj.optString("real_distance"));
				// optDouble gives NaN when the key is missing or not numeric, while the string
				// fields read as empty strings in that case.
				bean.setArrivle_time(obj.optDouble("arrivle_time"));
				bean.setStationNum(obj.optString("station_num"));
				bean.setDistance(obj.optString("distance"));
				list.add(bean);
			}
		}
		return list;
	}
}
