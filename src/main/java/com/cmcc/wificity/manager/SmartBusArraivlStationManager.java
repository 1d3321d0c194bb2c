/*
 * Parses a line's real-time view into an ArraivlBusBean. It reads line info, the current station,
 * the dispatch state, the buses with their start and end stations, and the ordered station list.
 * Each station's index is matched by name to the current station and to every bus's start and end.
 * Buses sharing the same start and end indexes are then counted together.
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.ArraivlBusBean;
import com.cmcc.wificity.smartbus.bean.BusLocation;
import com.cmcc.wificity.smartbus.bean.BusStation;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBusArraivlStationManager extends
		AbstractWebLoadManager<ArraivlBusBean> {

	public SmartBusArraivlStationManager(Context context, String url) {
		super(context, url);

	}

	@Override
	protected ArraivlBusBean paserJSON(String result) {
		JSONObject jsonObject = DataUtils.stringToJsonObject(result);
		ArraivlBusBean bean = null;
		if (jsonObject == null) {
			return null;
		} else {
			bean = new ArraivlBusBean();
			String error = jsonObject.optString("error");
			// Any error value other than "0" yields an empty bean, unlike the null returned for
			// unparseable text or a missing content object.
			if (error == null || !"0".equals(error)) {
				return bean;
			}
		}

		JSONObject contentObj = jsonObject.optJSONObject("content");
		if (contentObj == null) {
			return null;
		}
		JSONObject lineInfoObj = contentObj.optJSONObject("lineInfo");
		if (lineInfoObj != null) {
			bean.setStartTime(lineInfoObj.optString("startTime"));
			bean.setEndTime(lineInfoObj.optString("endTime"));
			bean.setPrice(lineInfoObj.optString("price"));
			bean.setIsRing(lineInfoObj.optString("isRing"));
		}

		JSONObject curObj = contentObj.optJSONObject("currentStation");
		if (curObj != null) {
			bean.setCurrStationNodeId(curObj.optString("LNodeId"));
			bean.setCurrStationName(curObj.optString("stationName"));

		}

		JSONObject planObj = contentObj.optJSONObject("planDispatch");
		if (planObj != null) {
			bean.setPdState(planObj.optString("State"));

		}
		// 存起点和终点的集合
		List<BusLocation> busLocations = new ArrayList<BusLocation>();

		JSONArray busLocationArray = contentObj.optJSONArray("busLocation");
		if (busLocationArray != null) {
			for (int i = 0, length = busLocationArray.length(); i < length; i++) {
				JSONObject obj = busLocationArray.optJSONObject(i);

				BusLocation busLocation = new BusLocation();
				busLocation.setStartStation(obj.optString("startStation"));
				busLocation.setEndStation(obj.optString("endStation"));
				// -1 marks a station not found in stationList, and a count of -1 marks a bus
				// matched to no station.
				busLocation.setStartPosition(-1);
				busLocation.setEndPosition(-1);
				busLocation.setCount(-1);
				busLocation.setState(obj.optString("State"));
				busLocations.add(busLocation);

			}
		}

		List<BusStation> arriveBuses = new ArrayList<BusStation>();

		JSONArray arriveBusArray = contentObj.optJSONArray("stationList");
		if (arriveBusArray != null) {
			for (int i = 0, length = arriveBusArray.length(); i < length; i++) {
				JSONObject obj = arriveBusArray.optJSONObject(i);
				BusStation busStation = new BusStation();
				busStation.setLNodeId(obj.optString("LNodeId"));
				busStation.setMinlongitude(obj.optString("Minlongitude"));
				busStation.setMinlatitude(obj.optString("Minlatitude"));
				busStation.setLineNumber(obj.optString("LineNumber"));
				busStation.setFBackSign(obj.optString("FBackSign"));
				busStation.setStationName(obj.optString("StationName"));
				busStation.setLNodeSequential(obj.optString("LNodeSequential"));
				arriveBuses.add(busStation);
				// Matching is by station name, so if several stations share a name the last index
				// wins.
				if (busStation.getStationName().equals(
						bean.getCurrStationName())) {

					bean.setCurrStationPosition(i);

				}
				// 记录车辆起点和终点所在站点的位置
				if (busLocations != null && busLocations.size() > 0) {

					for (BusLocation temp : busLocations) {
						if (temp.getStartStation().equals(
								busStation.getStationName())) {

							temp.setStartPosition(i);
							temp.setCount(1);

						}
						if (temp.getEndStation().equals(
								busStation.getStationName())) {

							temp.setEndPosition(i);
							temp.setCount(1);

						}
					}

				}
			}
		}
		/**
		 * 起止位置相同的车辆，计数加一
		 */
		if (busLocations.size() > 1) {
			// Each bus gains one for every other bus with identical start and end positions.
			// Example: two buses both at positions 3 to 5 end with count 2 each. Two buses never
			// matched (both -1 to -1) go from -1 to 0.
			for(int i = 0; i < busLocations.size(); i++){
				BusLocation temp1 =  busLocations.get(i);
				
				for(int j = 0; j < busLocations.size();j ++){
					if(j != i){
						BusLocation temp2 = busLocations.get(j);
						if(temp2.getStartPosition() == temp1.getStartPosition()){
							if(temp2.getEndPosition() == temp1.getEndPosition()){
								busLocations.get(i).setCount(busLocations.get(i).getCount() +1 );
							}
						}
					}
				}
				
			}
			
		}

		bean.setBusLocations(busLocations);
		bean.setArriveBuses(arriveBuses);
		return bean;
	}
}
