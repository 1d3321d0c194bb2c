/*
 * Parses a whole line's arrival times into a LineArraivlTime. It holds the line's start time, end
 * time and price, plus one ArraivlTimeBean per stop with its name, time, distances, arrival time
 * and node id. It returns null when the text is not JSON, error is not "0", or the content object
 * is missing. Otherwise the returned object always carries a list, possibly empty.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.ArraivlTimeBean;
import com.cmcc.wificity.smartbus.bean.LineArraivlTime;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusLineArraivlTimeManager extends
		AbstractWebLoadManager<LineArraivlTime> {

	public SmartBusLineArraivlTimeManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected LineArraivlTime paserJSON(String result) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(result);
		LineArraivlTime lineArraivlTime = null;
		if (jsonObject == null) {
			return lineArraivlTime;
		} else {
			lineArraivlTime = null;
			String error = jsonObject.optString("error");
			if (error == null || !"0".equals(error)) {
				return lineArraivlTime;
			} else {
				lineArraivlTime = new LineArraivlTime();
			}
		}
		JSONObject content = jsonObject.optJSONObject("content");
		// A successful reply with no content object also yields null, so callers cannot tell it
		// apart from a failure.
		if (content == null) {
			return null;
		}

		JSONObject lineInfo = content.optJSONObject("lineInfo");
		if (lineInfo != null) {
			// These fields default to an empty string when a key is absent; with no lineInfo
			// object they are not set at all.
			lineArraivlTime.setStartTime(lineInfo.optString("startTime", ""));
			lineArraivlTime.setEndTime(lineInfo.optString("endTime", ""));
			lineArraivlTime.setPrice(lineInfo.optString("price", ""));
		}

		// The list is set even when arrivleTime is absent; it is then empty.
		JSONArray contentArray = content.optJSONArray("arrivleTime");
		List<ArraivlTimeBean> list = new ArrayList<ArraivlTimeBean>();
		if (contentArray != null) {
			for (int i = 0, length = contentArray.length(); i < length; i++) {
				JSONObject obj = contentArray.optJSONObject(i);
				ArraivlTimeBean bean = new ArraivlTimeBean();
				bean.setStationName(obj.optString("StationName"));
				bean.setTime(obj.optString("Time"));
				bean.setReal_distance(obj.optString("real_distance"));
				bean.setArrivle_time(obj.optDouble("arrivle_time"));
				bean.setDelDistance(obj.optString("delDistance"));
				bean.setLNodeId(obj.optString("LNodeId"));
				bean.setStationNum(obj.optString("station_num"));
				list.add(bean);
			}
		}
		lineArraivlTime.setList(list);
		return lineArraivlTime;
	}
}
