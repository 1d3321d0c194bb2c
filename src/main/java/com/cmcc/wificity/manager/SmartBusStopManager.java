/*
 * Parses a server reply listing nearby bus stops into SmartBusStopBean objects, one for each
 * element of the reply's content array. paserJSON walks each stop object and copies its scalar
 * fields. It hands the stop's lineNumber, StartingStation, EndStation and lineInfo arrays to the
 * private helpers, each of which returns a new, non-null list. The reply counts as successful only
 * when its error field is the text "0".
 */
package com.cmcc.wificity.manager;

import android.content.Context;

import com.cmcc.wificity.smartbus.bean.SmartBusStation;
import com.cmcc.wificity.smartbus.bean.SmartBusStopBean;
import com.cylalix.wicity.core.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据当前位置，获取最近的公交站点信息
 * 
 */
public class SmartBusStopManager extends AbstractWebLoadManager<List<SmartBusStopBean>> {

	public SmartBusStopManager(Context context, String url) {
		super(context, url);
	}

	@Override
	protected List<SmartBusStopBean> paserJSON(String jsonstring) {
		// Stays null unless the reply reports success. Callers therefore get null for an
		// unparsable or failed reply, but a list, possibly empty, for a successful one (for
		// example when content is missing).
		List<SmartBusStopBean> lists = null;
		JSONObject jsonobj = DataUtils.stringToJsonObject(jsonstring);
		if (jsonobj == null) {
			return null;
		}
		// optString returns an empty string for a missing key, so a reply without an error field
		// fails the check below just like a non-zero code.
		String error = jsonobj.optString("error");
		if (error != null && "0".equals(error)) {
			lists = new ArrayList<SmartBusStopBean>();
			JSONArray jsArray = jsonobj.optJSONArray("content");
			if(jsArray != null){
				int count = jsArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = jsArray.optJSONObject(i);
					SmartBusStopBean bean = new SmartBusStopBean();
					bean.setLNodeId(obj.optString("LNodeId"));
					bean.setStationName(obj.optString("StationName"));
					bean.setFBackSign(obj.optString("FBackSign"));
					bean.setMinlongitude(obj.optString("Minlongitude"));
					bean.setMinlatitude(obj.optString("Minlatitude"));
					// optDouble turns a missing or non-numeric userDistance into NaN instead of
					// failing the parse.
					bean.setUserDistance(obj.optDouble("userDistance"));
					
					// Each helper accepts a null array and returns an empty list, so a stop that
					// lacks any of these arrays still gets non-null lists.
					JSONArray jsArrayLineNumber = obj.optJSONArray("lineNumber");
					bean.setListLineNumber(parserLineNumber(jsArrayLineNumber));
					
					JSONArray jsArrayStartingStation = obj.optJSONArray("StartingStation");
					bean.setStartingStation(parserStartingStation(jsArrayStartingStation));

					JSONArray jsArrayEndStation = obj.optJSONArray("EndStation");
					bean.setEndStation(parserEndStation(jsArrayEndStation));

					JSONArray jsArrayLineInfo = obj.optJSONArray("lineInfo");
					bean.setListLineInfo(parserLineInfo(jsArrayLineInfo));
					
					lists.add(bean);
				}
			}
		}
		return lists;
	}

	/**
	 * Copies each element as text; a JSON null element becomes the text "null", so the output keeps
	 * the input's length and order.
	 */
	private List<String> parserLineNumber(JSONArray jsArray) {
		List<String> list = new ArrayList<String>();
		String str = "";
		if(jsArray != null){
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				str = jsArray.optString(i);
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Same element-to-text copy as parserLineNumber, applied to the stop's starting stations; a
	 * null array gives an empty list.
	 */
	private List<String> parserStartingStation(JSONArray jsArray) {
		List<String> list = new ArrayList<String>();
		String str = "";
		if(jsArray != null){
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				str = jsArray.optString(i);
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Same copy again, for the stop's end stations.
	 */
	private List<String> parserEndStation(JSONArray jsArray) {
		List<String> list = new ArrayList<String>();
		String str = "";
		if(jsArray != null){
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				str = jsArray.optString(i);
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * Builds one SmartBusStation for each element that is a JSON object and skips any other
	 * element. The result can therefore be shorter than the input: an array of three entries with
	 * one plain string yields two stations.
	 */
	private List<SmartBusStation> parserLineInfo(JSONArray jsArray) {
		List<SmartBusStation> list = new ArrayList<SmartBusStation>();
		JSONObject obj;
		if(jsArray != null){
			int count = jsArray.length();
			for (int i = 0; i < count; i++) {
				obj = jsArray.optJSONObject(i);
				if(obj != null){
					SmartBusStation info = new SmartBusStation();
					// Missing keys become empty strings through optString rather than null.
					info.setLineNumber(obj.optString("lineNumber"));
					info.setLineID(obj.optString("LineID"));
					info.setLineName(obj.optString("LineName"));
					list.add(info);
				}
			}
		}
		return list;
	}

}
